/*
 * Reads a printer over SNMPv3 on its own thread and reports progress and the resulting Device to
 * the listener inherited from SnmpV2Reader. run turns the host into an address, builds a fresh v3
 * context with the user, privacy, authentication and context-name settings, then calls readDevice.
 * readDevice first checks that the printer MIB subtree answers, then gathers general info, walks
 * the supply and console-display columns row by row, and finally walks the whole tree from "1"
 * into the output file. Every stage uses the shared walker and session, and each walk moves
 * forward by feeding the previous response OID back into the next query.
 */
package cydevia;

import java.io.File;
import java.io.FileWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.TreeSet;

import snmphelper.client.util.HexStringFormatter;
import snmphelper.client.util.SnmpQuery;
import snmphelper.client.util.SnmpResponse;
import uk.co.westhawk.snmp.stack.AsnObjectId;
import uk.co.westhawk.snmp.stack.SnmpContextv3;
import uk.co.westhawk.snmp.stack.varbind;

/**
 * Reads a device over SNMP; meant to be run on its own thread.
 */
public final class SnmpV3Reader extends SnmpV2Reader implements Runnable
{
	/**
	 * Replaced on every run; any existing context is destroyed before the new one is made.
	 */
	private SnmpContextv3 session = null;
	private SnmpQuery walker = new SnmpQuery(false);
	private String userName = null;
	private String privacyPassword = null;
	private String authPassword = null;

	/**
	 * Null or empty passwords switch off the matching security feature in run rather than failing.
	 */
	public SnmpV3Reader(File outputFile, String host, String community, String user_name, String privacy_pwd, String auth_pwd, int[] timeouts, MibReaderFrame mib_reader_frame)
	{
		super(outputFile,host,community,timeouts,mib_reader_frame);
		userName = user_name;
		privacyPassword = privacy_pwd;
		authPassword = auth_pwd;
	}
	
	@Override
	public final void run()
	{
		// Intervals are set through a static call before any query is sent, and only when given.
		if( timeouts != null ) { SnmpQuery.setRetryIntervals(timeouts); }
		byte[] ipv4_address_array = new byte[4];
		String[] ipv4_address_string_array = host.split("[.]");
		try 
		{ 
			if( ipv4_address_string_array.length == 4 ) 
			{
				// The byte cast keeps the low eight bits, so 200 becomes -56, which is the same
				// octet on the wire.
				ipv4_address_array[0] = (byte)Short.parseShort(ipv4_address_string_array[0]);
				ipv4_address_array[1] = (byte)Short.parseShort(ipv4_address_string_array[1]); 
				ipv4_address_array[2] = (byte)Short.parseShort(ipv4_address_string_array[2]);
				ipv4_address_array[3] = (byte)Short.parseShort(ipv4_address_string_array[3]);
			}
			else // treat it as a hostname and resolve it
			{
				ipv4_address_array = InetAddress.getByName(host).getAddress();
			}
			// getByAddress accepts both the four bytes parsed above and whatever length the
			// resolver returned.
			InetAddress address = InetAddress.getByAddress(ipv4_address_array);
			// 161 is the standard SNMP agent port.
			if(session == null) { session = new SnmpContextv3(address.getHostAddress(), 161); }
			else { session.destroy(); session = new SnmpContextv3(address.getHostAddress(), 161); }
			if( userName != null ) { session.setUserName(userName); } // setting user name
			if( privacyPassword != null && privacyPassword.length() > 0 ) 
			{ 
				session.setUserPrivacyPassword(privacyPassword); 
				session.setUsePrivacy(true); 
			}
			else { session.setUsePrivacy(false); }
			if( authPassword != null && authPassword.length() > 0 )
			{
				session.setUserAuthenticationPassword(authPassword);
				session.setUseAuthentication(true);
			}
			else { session.setUseAuthentication(false); }
			// The community setting doubles as the v3 context name; null becomes an empty context.
			if( community == null ) { session.setContextName(""); }
			else { session.setContextName(community); }

			// On success the return skips the closing "Read operation complete" message; a null
			// result, or any exception, falls through to it.
			result = readDevice(outputFile,address);
			if( result != null ) 
			{ 
				listener.logStatus("Finished reading device: "+result.getHostName()+"\n");
				listener.showDevice(result);
				return;
			}
		} 
		catch (UnknownHostException e) 
		{ 
			e.printStackTrace(); 
			listener.logStatus("Device not found at "+host);
		}
		catch( Exception e )
		{ 
			e.printStackTrace();
			listener.logStatus("Error communicating with device "+host);
			listener.logStatus("Message given: "+e.toString());
		}
		listener.logStatus("Read operation complete");
	}
	
	/**
	 * Method gets the device data.
	 * @param file
	 * @param address
	 * @return
	 */
	private Device readDevice(File file, InetAddress address)
	{
		Device device = new Device();
		try
		{
			// A query from the subtree root must land inside the subtree; otherwise the device is
			// not treated as a printer and reading stops with null.
			AsnObjectId printerMibOid = new AsnObjectId("1.3.6.1.2.1.43"); // the printer MIB subtree to be checked
			
			try // jump to the next available OID after the printer MIB, just to check the device supports that
			{				
				SnmpResponse resp = new SnmpResponse( walker.query(session,printerMibOid) );
				if( ! resp.isUnder(printerMibOid) ) 
				{ 
					listener.logStatus("Failed to retrieve OID - check IP/hostname and community settings and if the device specified a printer.\n"); 
					return null; 
				}
			}
			catch( Exception e )
			{ 
				e.printStackTrace();
				listener.logStatus("Failed to retrieve OID because:\n"+e.toString()+"\n"); 
				return null; 
			}
			
			// reading general data about device
			device = readDeviceInfo(this.session);
			device.setInetAddress(address);
		}
		catch( Exception e ) { e.printStackTrace(); listener.logStatus("Failed to retrieve data because:\n"+e.toString()+"\n"); return null; }	
			
		// reading consumable data (printers only)
		if( listener.isReadingDevice() )
		{
			// All four columns go in one request; the OIDs of each response row become the next
			// request, so the columns advance together one row at a time. The walk ends when the
			// description column leaves its subtree or the answer is not four varbinds.
			AsnObjectId[] oid_array = new AsnObjectId[4];
			oid_array[0] = SnmpQuery.toOid(SUPPLY_DESCRIPTION_OID);
			oid_array[1] = SnmpQuery.toOid(SUPPLY_UNIT_OID);
			oid_array[2] = SnmpQuery.toOid(SUPPLY_MAX_CAPACITY_OID);
			oid_array[3] = SnmpQuery.toOid(SUPPLY_LEVEL_OID);
			varbind[] result = walker.query(session,oid_array);
			AsnObjectId supply_description = SnmpQuery.toOid(SUPPLY_DESCRIPTION_OID);
			AsnObjectId supply_unit = SnmpQuery.toOid(SUPPLY_UNIT_OID);
			AsnObjectId supply_max_capacity = SnmpQuery.toOid(SUPPLY_MAX_CAPACITY_OID);
			AsnObjectId supply_level = SnmpQuery.toOid(SUPPLY_LEVEL_OID);
			while( result != null && result.length == 4 && result[0] != null && result[0].getOid().startsWith(supply_description) )
			{
				ConsumableLevel consumable = new ConsumableLevel();
				// The last OID component is the table row index, for example 3 for a row ending in
				// ".1.3".
				consumable.setIndex((int)result[0].getOid().getElementAt(result[0].getOid().getSize()-1));
				consumable.setDescription(SnmpResponse.valueText(result[0]));
				// The other columns are checked one by one, since a column can run out before the
				// description column does.
				if( result[1].getOid().startsWith(supply_unit) )
				{ 
					consumable.setUnitCode(Integer.parseInt(SnmpResponse.valueText(result[1]))); // check if value is an integer!
				}
				if( result[2].getOid().startsWith(supply_max_capacity) ) 
				{ 
					consumable.setMaxCapacity(Integer.parseInt(SnmpResponse.valueText(result[2]))); // check if value is an integer!
				}
				if( result[3].getOid().startsWith(supply_level) ) 
				{ 
					consumable.setLevel(Integer.parseInt(SnmpResponse.valueText(result[3]))); // check if value is an integer!
				}
				device.addSupply(consumable);
				
				oid_array[0] = result[0].getOid();
				oid_array[1] = result[1].getOid(); 
				oid_array[2] = result[2].getOid();
				oid_array[3] = result[3].getOid();
				result = walker.query(session,oid_array);
			}
		}
		
		// reading data on "extra entries"
		if( listener.isReadingDevice() )
		{
			// Same lockstep walk with two columns; only the first column's prefix decides when it
			// stops.
			AsnObjectId[] label_oid_array = new AsnObjectId[2];
			label_oid_array[0] = SnmpQuery.toOid(CONSOLE_DISPLAY_LINE1_OID);
			label_oid_array[1] = SnmpQuery.toOid(CONSOLE_DISPLAY_LINE2_OID);
			AsnObjectId oid_prefix = SnmpQuery.toOid(CONSOLE_DISPLAY_LINE1_OID);
			varbind[] result = walker.query(session,label_oid_array);
			while( result != null && result.length == 2 && result[0] != null && result[0].getOid().startsWith(oid_prefix) )
			{				
				device.addExtraEntry(SnmpResponse.valueText(result[0]), SnmpResponse.valueText(result[1]));
				label_oid_array[0] = result[0].getOid();
				label_oid_array[1] = result[1].getOid();
				result = walker.query(session,label_oid_array);
			}
		}
		
		// walking the whole MIB tree and logging every OID into the output file
		AsnObjectId root = new AsnObjectId("1");
		varbind result = walker.query(session,root);
		try 
		{
			FileWriter output = new FileWriter(file);
			AsnObjectId lastOid = new AsnObjectId("1");
			// Sorted, duplicate-free set of enterprise-subtree OIDs, passed to HexStringFormatter
			// after the walk.
			TreeSet<String> objectIds = new TreeSet<String>();
			while( listener.isReadingDevice() && result != null && !result.getOid().equals(lastOid) )
			{
				lastOid = result.getOid();
				if( lastOid.toString().startsWith("1.3.6.1.4.1") )
				{ 
					objectIds.add(lastOid.toString());
					// The flag is set once, on the first OID under that prefix, and is never
					// cleared.
					if( ! device.ricohDevice )
					{
						if( lastOid.toString().startsWith("1.3.6.1.4.1.367") )
						{
							device.ricohDevice = true;
						}
					}
				}					
				String value = SnmpResponse.valueText(result);
				output.write(lastOid.toString()+"\t["+result.getValue().getRespTypeString()+"]\t"+value+"\n");
				listener.logStatus(lastOid.toString()+" ["+result.getValue().getRespTypeString()+"] = "+value+"\n");
				// Matches colon-separated hex bytes with at least three bytes: "00:1A:2B" matches,
				// "00:1A" does not.
				if( value.matches("([A-Fa-f0-9]{2}:){2,}[A-Fa-f0-9]{2}") )
				{ 
					device.addMibEntry(lastOid.toString(),value); 
				}	
				result = walker.query(session,result.getOid());
			}
			output.close();
			// The page count is derived only after the whole walk, from the collected enterprise
			// OIDs.
			device.setPageCount(HexStringFormatter.format(objectIds.iterator()));
		} 
		catch( Exception e ) { e.printStackTrace(); }
		return device;
	}
	
	/**
	 * 
	 * @param session
	 * @return
	 */
	private Device readDeviceInfo( SnmpContextv3 session )
	{
		// Each field is read in its own try, so one failing OID leaves only that field unset.
		Device device = new Device();
		try { device.setSystemDescription(getOidString(session,"1.3.6.1.2.1.1.1")); }
		catch( Exception e ) { e.printStackTrace(); }
		try { device.setSystemName(getOidString(session,"1.3.6.1.2.1.1.5")); }
		catch( Exception e ) { e.printStackTrace(); }
		try { device.setMacAddress(getMacAddress(session)); }
		catch( Exception e ) { e.printStackTrace(); }
		try { device.setSerialNumber(getOidString(session,"1.3.6.1.2.1.43.5.1.1.17")); }
		catch( Exception e ) { e.printStackTrace(); }
		try { getEnterpriseNumber(session); }
		catch( Exception e ) { e.printStackTrace(); }
		try { getOidString(session,"1.3.6.1.2.1.1.4"); }
		catch( Exception e ) { e.printStackTrace(); }
		try { device.setHrDeviceDescription(getOidString(session,"1.3.6.1.2.1.25.3.2.1.3")); }
		catch( Exception e ) { e.printStackTrace(); }
		try { getOidString(session,"1.3.6.1.2.1.1.6"); }
		catch( Exception e ) { e.printStackTrace(); }
		return device;
	}
	
	/**
	 * Method finds an SNMP object via the specified OID and if exists, return its String value.
	 * @param session SNMP communication layer wrapper
	 * @param oid dot-decimal representation of an SNMP object.
	 * @return
	 */
	private String getOidString( SnmpContextv3 session, String oid )
	{
		try 
		{ 
			// Queries from the given OID and accepts the answer only if it lies under it, e.g.
			// "1.3.6.1.2.1.1.1" answered by "1.3.6.1.2.1.1.1.0"; otherwise the result is null.
			SnmpResponse result = new SnmpResponse( walker.query(session,new AsnObjectId(oid)) );
			if( result.isUnder(oid)) { return result.getValue(); }
		}
		catch( Exception e ) { e.printStackTrace(); }
		return null;
	}
	
	/**
	 * Method tries to find the MAC of the DUT
	 * This is done by getting the interface index under which the type "6" is stored then, we search for the MAC via the index.
	 * @return
	 */
	private String getMacAddress(SnmpContextv3 session)
	{
		// -1 means no matching interface was found; the later check requires an index above zero.
		int if_type_index = -1;
		String mac_address = null;
		// IF-MIB::ifType should be in the SYNTAX  INTEGER {... ethernetCsmacd(6), ..., gigabitEthernet(117), ... }
		try
		{
			AsnObjectId if_type_oid = SnmpQuery.toOid(IF_TYPE_OID);
			SnmpResponse result = new SnmpResponse(walker.query(session,if_type_oid)); 
			if( result.isUnder(if_type_oid) )
			{
				int attempt_count = 0; 
				// Scans at most 20 ifType rows; the first row of type 6 gives the interface index
				// from its last OID component.
				do
				{
					if( result.getType() == 6) // 6 = ethernetCsmacd
					{ if_type_index = (int)result.getOid().getElementAt(result.getOid().getSize() - 1); break; }
					attempt_count++;
					result = new SnmpResponse(walker.query(session,result.getOid()));
				} while(attempt_count < 20 && result.isUnder(if_type_oid));
			}
			// IF-MIB::ifPhysAddress should be in the SYNTAX PhysAddress (OCTET STRING(SIZE(0..128)))
			if( if_type_index > 0 )
			{
				AsnObjectId if_phys_address_oid = SnmpQuery.toOid(IF_PHYS_ADDRESS_OID);
				result = new SnmpResponse(walker.query(session,if_phys_address_oid));
				int attempt_count = 0;
				// Only the ifPhysAddress row whose index equals the ifType index is taken.
				// "00:1a:2b:3c:4d:5e" (17 chars) becomes "001A2B3C4D5E" and is returned; any other
				// value is dropped and the walk goes on, for at most 20 rows.
				while( result.isUnder(if_phys_address_oid) )
				{
					if( result.getOid().getElementAt(result.getOid().getSize() - 1) == if_type_index ) { mac_address = result.getValue().toUpperCase(); }
					if( mac_address != null && mac_address.length() > 12 && mac_address.indexOf(":") >= 0 ) { mac_address = mac_address.replaceAll(":",""); }
					if( mac_address != null && mac_address.length() == 12 ) { return mac_address; }
					else { mac_address = null; }
					attempt_count++;
					result = new SnmpResponse(walker.query(session,result.getOid()));
					if( attempt_count >= 20 ) { return null; }
				}
				return null;
			}
		}
		catch( Exception e ) { e.printStackTrace(); }
		return null;
	}
	
	/**
	 * Method tries to find out the enterprise number that follows "1.3.6.1.4.1."
	 * by probing the known vendor enterprise numbers.
	 * Example: "1.3.6.1.4.1.(enterprise).1.1.1.0"
	 * @return the enterprise number found, or -1
	 */
	private long getEnterpriseNumber(SnmpContextv3 session)
	{
		try 
		{
			AsnObjectId internet_folder_oid = new AsnObjectId("1.3.6.1.4.1");		
			AsnObjectId private_folder_oid = new AsnObjectId("1.3.6.1.4.1.11");
			// The first probe only checks that the agent answers anything under the enterprises
			// subtree.
			SnmpResponse result = new SnmpResponse( walker.query(session,private_folder_oid) );
			if( result.isUnder(internet_folder_oid) )
			{
				// Probes the first 20 entries of VENDOR_ENTERPRISE_IDS, so that array needs at
				// least 20. For "1.3.6.1.4.1.X...", components 0 to 5 are the fixed prefix and
				// component 6 is X. The first ID whose answer stays in its own subtree is
				// returned.
				for( int a = 0; a < 20; a++ )
				{
					private_folder_oid = new AsnObjectId("1.3.6.1.4.1."+SnmpV2Reader.VENDOR_ENTERPRISE_IDS[a]);
					result = new SnmpResponse( walker.query(session,private_folder_oid) );
					if( result.isUnder(internet_folder_oid) && result.getOidComponents().length >= 8 )
					{
						long enterprise_number = result.getComponent(6); // the 6th index stores a component of the OID that follows "1.3.6.1.4.1."
						if( enterprise_number == SnmpV2Reader.VENDOR_ENTERPRISE_IDS[a] )
						{ 
							return enterprise_number; 
						}
					}
				}
			}
		}
		catch( Exception e ) { e.printStackTrace(); }
		return -1;
	}

}
