package cydevia;

import java.io.File;
import java.io.FileWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.TreeSet;

import snmphelper.client.util.HexStringFormatter;
import snmphelper.client.util.SnmpQuery;
import snmphelper.client.util.SnmpResponse;
import uk.co.westhawk.snmp.d.N;
import uk.co.westhawk.snmp.d.T;
import uk.co.westhawk.snmp.d.l;

/**
 * Reads a device over SNMP; meant to be run on its own thread.
 */
public final class SnmpV3Reader extends SnmpV2Reader implements Runnable
{
	private N session = null;
	private SnmpQuery walker = new SnmpQuery(false);
	private String readCommunity = null;
	private String writeCommunity = null;
	private String authPassword = null;

	public SnmpV3Reader(File outputFile, String host, String community, String read_community, String write_community, String auth_pwd, int[] indices, MibReaderFrame mib_reader_frame)
	{
		super(outputFile,host,community,indices,mib_reader_frame);
		readCommunity = read_community;
		writeCommunity = write_community;
		authPassword = auth_pwd;
	}
	
	@Override
	public final void run()
	{
		if( indexes != null ) { SnmpQuery.reset(indexes); }
		byte[] ipv4_address_array = new byte[4];
		String[] ipv4_address_string_array = host.split("[.]");
		try 
		{ 
			if( ipv4_address_string_array.length == 4 ) 
			{
				ipv4_address_array[0] = (byte)Short.parseShort(ipv4_address_string_array[0]);
				ipv4_address_array[1] = (byte)Short.parseShort(ipv4_address_string_array[1]); 
				ipv4_address_array[2] = (byte)Short.parseShort(ipv4_address_string_array[2]);
				ipv4_address_array[3] = (byte)Short.parseShort(ipv4_address_string_array[3]);
			}
			else // treat it as a hostname and resolve it
			{
				ipv4_address_array = InetAddress.getByName(host).getAddress();
			}
			InetAddress address = InetAddress.getByAddress(ipv4_address_array);
			if(session == null) { session = new N(address.getHostAddress(), 161); }
			else { session.d(); session = new N(address.getHostAddress(), 161); }
			if( readCommunity != null ) { session.a(readCommunity); } // setting community name
			if( writeCommunity != null && writeCommunity.length() > 0 ) 
			{ 
				session.c(writeCommunity); 
				session.b(true); 
			}
			else { session.b(false); }
			if( authPassword != null && authPassword.length() > 0 )
			{
				session.b(authPassword);
				session.a(true);
			}
			else { session.a(false); }
			if( community == null ) { session.d(""); }
			else { session.d(community); }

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
			l printerMibOid = new l("1.3.6.1.2.1.43"); // the printer MIB subtree to be checked
			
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
			l[] oid_array = new l[4];
			oid_array[0] = new l(SUPPLY_DESCRIPTION_OID);
			oid_array[1] = new l(SUPPLY_UNIT_OID);
			oid_array[2] = new l(SUPPLY_MAX_CAPACITY_OID);
			oid_array[3] = new l(SUPPLY_LEVEL_OID);
			T[] result = walker.query(session,oid_array);
			l supply_description = new l(SUPPLY_DESCRIPTION_OID);
			l supply_unit = new l(SUPPLY_UNIT_OID);
			l supply_max_capacity = new l(SUPPLY_MAX_CAPACITY_OID);
			l supply_level = new l(SUPPLY_LEVEL_OID);
			while( result != null && result.length == 4 && result[0] != null && result[0].a().a(supply_description) )
			{
				ConsumableLevel consumable = new ConsumableLevel();
				consumable.setIndex((int)result[0].a().b(result[0].a().a()-1));
				consumable.setDescription(result[0].b().toString());
				if( result[1].a().a(supply_unit) )
				{ 
					consumable.setUnitCode(Integer.parseInt(result[1].b().toString())); // check if value is an integer!
				}
				if( result[2].a().a(supply_max_capacity) ) 
				{ 
					consumable.setMaxCapacity(Integer.parseInt(result[2].b().toString())); // check if value is an integer!
				}
				if( result[3].a().a(supply_level) ) 
				{ 
					consumable.setLevel(Integer.parseInt(result[3].b().toString())); // check if value is an integer!
				}
				device.addSupply(consumable);
				
				oid_array[0] = result[0].a();
				oid_array[1] = result[1].a(); 
				oid_array[2] = result[2].a();
				oid_array[3] = result[3].a();
				result = walker.query(session,oid_array);
			}
		}
		
		// reading data on "extra entries"
		if( listener.isReadingDevice() )
		{
			l[] label_oid_array = new l[2];
			label_oid_array[0] = new l(CONSOLE_DISPLAY_LINE1_OID);
			label_oid_array[1] = new l(CONSOLE_DISPLAY_LINE2_OID);
			l oid_prefix = new l(CONSOLE_DISPLAY_LINE1_OID);
			T[] result = walker.query(session,label_oid_array);
			while( result != null && result.length == 2 && result[0] != null && result[0].a().a(oid_prefix) )
			{				
				device.addExtraEntry(result[0].b().toString(), result[1].b().toString());
				label_oid_array[0] = result[0].a();
				label_oid_array[1] = result[1].a();
				result = walker.query(session,label_oid_array);
			}
		}
		
		// walking the whole MIB tree and logging every OID into the output file
		l root = new l("1");
		T result = walker.query(session,root);
		try 
		{
			FileWriter output = new FileWriter(file);
			l lastOid = new l("1");
			TreeSet<String> objectIds = new TreeSet<String>();
			while( listener.isReadingDevice() && result != null && !result.a().equals(lastOid) )
			{
				lastOid = result.a();
				if( lastOid.toString().startsWith("1.3.6.1.4.1") )
				{ 
					objectIds.add(lastOid.toString());
					if( ! device.ricohDevice )
					{
						if( lastOid.toString().startsWith("1.3.6.1.4.1.367") )
						{
							device.ricohDevice = true;
						}
					}
				}					
				String value = result.b().toString();
				output.write(lastOid.toString()+"\t["+result.b().g()+"]\t"+value+"\n");
				listener.logStatus(lastOid.toString()+" ["+result.b().g()+"] = "+value+"\n");
				if( value.matches("([A-Fa-f0-9]{2}:){2,}[A-Fa-f0-9]{2}") )
				{ 
					device.addMibEntry(lastOid.toString(),value); 
				}	
				result = walker.query(session,result.a());
			}
			output.close();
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
	private Device readDeviceInfo( N session )
	{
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
	private String getOidString( N session, String oid )
	{
		try 
		{ 
			SnmpResponse result = new SnmpResponse( walker.query(session,new l(oid)) );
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
	private String getMacAddress(N session)
	{
		int if_type_index = -1;
		String mac_address = null;
		// IF-MIB::ifType should be in the SYNTAX  INTEGER {... ethernetCsmacd(6), ..., gigabitEthernet(117), ... }
		try
		{
			l if_type_oid = new l(IF_TYPE_OID);
			SnmpResponse result = new SnmpResponse(walker.query(session,if_type_oid)); 
			if( result.isUnder(if_type_oid) )
			{
				int attempt_count = 0; 
				do
				{
					if( result.getType() == 6) // 6 = ethernetCsmacd
					{ if_type_index = (int)result.getOid().h(); break; }
					attempt_count++;
					result = new SnmpResponse(walker.query(session,result.getOid()));
				} while(attempt_count < 20 && result.isUnder(if_type_oid));
			}
			// IF-MIB::ifPhysAddress should be in the SYNTAX PhysAddress (OCTET STRING(SIZE(0..128)))
			if( if_type_index > 0 )
			{
				l if_phys_address_oid = new l(IF_PHYS_ADDRESS_OID);
				result = new SnmpResponse(walker.query(session,if_phys_address_oid));
				int attempt_count = 0;
				while( result.isUnder(if_phys_address_oid) )
				{
					if( result.getOid().h() == if_type_index ) { mac_address = result.getValue().toUpperCase(); }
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
	private long getEnterpriseNumber(N session)
	{
		try 
		{
			l internet_folder_oid = new l("1.3.6.1.4.1");		
			l private_folder_oid = new l("1.3.6.1.4.1.11");
			SnmpResponse result = new SnmpResponse( walker.query(session,private_folder_oid) );
			if( result.isUnder(internet_folder_oid) )
			{
				for( int a = 0; a < 20; a++ )
				{
					private_folder_oid = new l("1.3.6.1.4.1."+SnmpV2Reader.VENDOR_ENTERPRISE_IDS[a]);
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
