/*
 * Reads a network printer over SNMP v2c on its own thread and reports the result to a
 * MibReaderFrame. run builds an address and a session, then readDevice checks that the agent
 * answers under the Printer MIB, reads system details, the supply table and the console lines, and
 * finally walks the MIB into the output file. Parsing and SNMP calls share one session field and
 * one SnmpQuery client. Progress and errors go to the listener's logStatus, and the listener's
 * isReadingDevice is polled so the table reads and the walk can be stopped early.
 */
package cydevia;

import java.io.File;
import java.io.FileWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.TreeSet;

import snmphelper.client.util.HexStringFormatter;
import snmphelper.client.util.SnmpQuery;
import snmphelper.client.util.SnmpResponse;
import uk.co.westhawk.snmp.stack.AsnObjectId;
import uk.co.westhawk.snmp.stack.SnmpContextv2c;
import uk.co.westhawk.snmp.stack.varbind;

/**
 * Started as a thread; all work happens in run, and the finished Device is handed to the listener
 * rather than returned.
 */
public class SnmpV2Reader extends Thread implements Runnable{

	/**
	 * Replaced on every run, so one reader object can be rerun against the same or a new host.
	 */
	private SnmpContextv2c session = null;
	private SnmpQuery client = new SnmpQuery(false);
	File outputFile = null;
	String host = null;
	String community=null;
	/**
	 * Retry intervals; when null the SnmpQuery defaults are left untouched.
	 */
	int[] timeouts = null;
	MibReaderFrame listener = null;
	
	/**
	 * Set by run from readDevice; stays null when the device is not read.
	 */
	Device result = null;

	static final long[] IF_PHYS_ADDRESS_OID = new long[] { 1, 3, 6, 1, 2, 1, 2,
			2, 1, 6};

	static final long[] IF_TYPE_OID = new long[] { 1, 3, 6, 1, 2, 1, 2, 2, 1,
			3 };

	static final long[] SUPPLY_DESCRIPTION_OID = new long[] { 1, 3, 6, 1, 2, 1, 43, 11, 1, 1, 6};

	static final long[] SUPPLY_UNIT_OID = new long[] { 1, 3, 6, 1, 2, 1, 43, 11, 1, 1, 7};

	static final long[] SUPPLY_MAX_CAPACITY_OID = new long[] { 1, 3, 6, 1, 2, 1, 43, 11, 1, 1, 8};

	static final long[] SUPPLY_LEVEL_OID = new long[] { 1, 3, 6, 1, 2, 1, 43, 11, 1, 1, 9};

	static final long[] CONSOLE_DISPLAY_LINE1_OID = new long[] { 1, 3, 6, 1, 2, 1, 43, 18, 1, 1, 7};

	static final long[] CONSOLE_DISPLAY_LINE2_OID = new long[] { 1, 3, 6, 1, 2, 1, 43, 18, 1, 1, 8};

	static {
		new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}

	// Private enterprise numbers probed under 1.3.6.1.4.1 by findEnterpriseNumber
	public static final long VENDOR_ENTERPRISE_IDS[] = new long[] {
		18334,
		2590,
		2435,
		2385,
		2364,
		2001,
		1602,
		1347,
		1152,
		674,
		641,
		367,
		258,
		253,
		236,
		1129,
		279,
		22163,
		11,
		2136
	};

	public SnmpV2Reader(File out, String host_, String comm, int[] timeouts_, MibReaderFrame listener_){
		this.outputFile = out;
		this.host = host_;
		this.community = comm;
		this.timeouts = timeouts_;
		this.listener = listener_;
	}

	@Override
	public void run() {
			
			byte[] ip = new byte[4];
			InetAddress deviceaddr = null;
			
			if (timeouts != null) {
				SnmpQuery.setRetryIntervals(timeouts);
			}
			// A host with exactly four dot-separated parts is treated as a dotted IPv4 address;
			// the byte cast wraps values above 127 (192 becomes -64), which getByAddress reads
			// back as the octet 192.
			String[] parts = host.split("[.]");
		
			try {
				if (parts.length == 4) {
				ip[0] =  (byte) Short.parseShort(parts[0]);
				ip[1] =  (byte) Short.parseShort(parts[1]);
				ip[2] =  (byte) Short.parseShort(parts[2]);
				ip[3] =  (byte) Short.parseShort(parts[3]);
				deviceaddr = InetAddress.getByAddress(ip);
				
				} else {
					deviceaddr = InetAddress.getByName(host);
				}
				// Any earlier session is destroyed before a new one is opened on UDP port 161; the
				// community defaults to "public" when none was given.
				if (session == null) {
					session = new SnmpContextv2c(deviceaddr.getHostAddress(), 161);
					if (community != null) {
						session.setCommunity(community);
					} else {
						session.setCommunity("public");
					}
					
				} else {
					session.destroy();
					session = new SnmpContextv2c(deviceaddr.getHostAddress(), 161);
					if (community != null) {
						session.setCommunity(community);
					} else {
						session.setCommunity("public");
					}
				}
				
				result = readDevice(outputFile, deviceaddr);
				
				// A successful read returns here, so "Read operation complete" is logged only
				// after a failure or a null result.
				if (result != null)  {
					listener.logStatus("Finished reading device: " + result.getHostName() + "\n");
					listener.showDevice(result);
					return;
				}

			} catch (UnknownHostException e) {
				e.printStackTrace();
				listener.logStatus("Device not found at " + host);
			} catch (Exception x) {
				x.printStackTrace();
				listener.logStatus("Error communicating with device "+ host);
				listener.logStatus("Message given: "+x.toString());
			}
			listener.logStatus("Read operation complete");
	}
	

	private  Device readDevice(File out_, InetAddress host_) throws Exception {
		Device d = new Device();
			try {
				
				// The first varbind after 1.3.6.1.2.1.43 must still lie in that subtree; otherwise
				// the agent is taken to have no Printer MIB and null is returned.
				AsnObjectId oid_ = new AsnObjectId("1.3.6.1.2.1.43");
				try {
					  SnmpResponse snmpresponse = new SnmpResponse(client.getNext(session, oid_));
					  if (snmpresponse.startsWith(oid_)) {
					  } else {
						  listener.logStatus("Failed to retrieve OID " + "- check IP/hostname and community settings and if the device specified a printer.\n");
						  return null;
					  }
					} 
					
					catch (Exception e1) {
			        e1.printStackTrace();
					listener.logStatus("Failed to retrieve OID " +
									"because:\n" +
									e1.toString() + "\n");
					return null;
				}
					
					// Replaces the empty Device made above, so d holds only what readSystemInfo
					// found plus the address.
					d = readSystemInfo(session);
					d.setInetAddress(host_);
				
				
			} catch (Exception x) {
				x.printStackTrace();
				listener.logStatus("Failed to retrieve data because:\n" +
									x.toString() + "\n");
				return null;
			}
			

			// Reads the supply table one row at a time by asking for the next entry of four
			// columns at once; the row index is the last OID element, e.g. ...43.11.1.1.6.1.2
			// gives index 2.
			if (listener.isReadingDevice()){
				AsnObjectId[] oids2 = new AsnObjectId[4];
				oids2[0] = SnmpQuery.toOid(SUPPLY_DESCRIPTION_OID);
				oids2[1] = SnmpQuery.toOid(SUPPLY_UNIT_OID);
				oids2[2] = SnmpQuery.toOid(SUPPLY_MAX_CAPACITY_OID);
				oids2[3] = SnmpQuery.toOid(SUPPLY_LEVEL_OID);

				varbind[] v2 = client.getNextRow( session,oids2);
				
				final AsnObjectId SUPPLY_DESCRIPTION_ROOT_OID = SnmpQuery.toOid(SUPPLY_DESCRIPTION_OID);
				final AsnObjectId SUPPLY_UNIT_ROOT_OID = SnmpQuery.toOid(SUPPLY_UNIT_OID);
				final AsnObjectId SUPPLY_MAX_CAPACITY_ROOT_OID = SnmpQuery.toOid(SUPPLY_MAX_CAPACITY_OID);
				final AsnObjectId SUPPLY_LEVEL_ROOT_OID = SnmpQuery.toOid(SUPPLY_LEVEL_OID);
				
				// Stops once the description column leaves its subtree, which marks the end of the
				// table.
				while ((v2 != null) && (v2.length == 4) && (v2[0] != null) && v2[0].getOid().startsWith( SUPPLY_DESCRIPTION_ROOT_OID ) ) {
					ConsumableLevel m = new ConsumableLevel();
					m.setIndex((int) v2[0].getOid().getElementAt(v2[0].getOid().getSize()-1));
					m.setDescription(SnmpResponse.valueText(v2[0]));
					
					// Unit, capacity and level are set only while their column is still in its own
					// subtree. Integer.parseInt on non-numeric text throws out of readDevice, and
					// run's catch reports it.
					if (v2[1].getOid().startsWith(SUPPLY_UNIT_ROOT_OID)) {
						m.setUnitCode(Integer.parseInt(SnmpResponse.valueText(v2[1])));
					}
					
					if (v2[2].getOid().startsWith(SUPPLY_MAX_CAPACITY_ROOT_OID)) {
						m.setMaxCapacity(Integer.parseInt(SnmpResponse.valueText(v2[2])));
					}
					
					if (v2[3].getOid().startsWith(SUPPLY_LEVEL_ROOT_OID)) {
						m.setLevel(Integer.parseInt(SnmpResponse.valueText(v2[3])));
					}
					
					d.addSupply(m);
					
					// Each column continues from the OID it just returned, which moves the row
					// request on by one.
					for (int x =0; x<4; x++) {
						oids2[x] = v2[x].getOid();
					}
					v2 = client.getNextRow( session,oids2);
				}
				
			
			}
			
			if (listener.isReadingDevice()){
				AsnObjectId[] oids2 = new AsnObjectId[2];
				oids2[0] = SnmpQuery.toOid(CONSOLE_DISPLAY_LINE1_OID);
				oids2[1] = SnmpQuery.toOid(CONSOLE_DISPLAY_LINE2_OID);

				varbind[] v2 = client.getNextRow( session,oids2);
				
				final AsnObjectId CONSOLE_DISPLAY_LINE1_ROOT_OID = SnmpQuery.toOid(CONSOLE_DISPLAY_LINE1_OID);
				
				while ((v2 != null) && (v2.length == 2) && (v2[0] != null) && v2[0].getOid().startsWith( CONSOLE_DISPLAY_LINE1_ROOT_OID ) ) {
					
					d.addExtraEntry(
							SnmpResponse.valueText(v2[0]), 
							SnmpResponse.valueText(v2[1])
							);
					
						oids2[0] = v2[0].getOid();
						oids2[1] = v2[1].getOid();
					v2 = client.getNextRow( session,oids2);
				}
				
			
			}
			
			// The walk starts at OID 1; i counts the varbinds of the current pass and repeats
			// counts passes, so at most two passes run.
			int i = 0;
	        varbind response = null;
	        AsnObjectId lastOID = null;
	        AsnObjectId startOID = new AsnObjectId("1");
			AsnObjectId treeTop = startOID;
			

	        lastOID = new AsnObjectId(treeTop.getValue());

	        int repeats = 0;

	        FileWriter fw;
			try {
				fw = new FileWriter(out_);

				// Enterprise OIDs are kept sorted and without duplicates for the page count step
				// after the walk.
				TreeSet<String> istruct = new TreeSet<String>();

					// SNMP walk
				RepeatsLoop:
					while ((repeats < 2))  {

						i = 0;
						response = client.getNext( session,treeTop);
						// the walk ends when the agent returns the previous OID again
						while (
								  (listener.isReadingDevice()) &&
						 ((response != null) &&
							(!response.getOid().equals(lastOID)))) {
							i++;

							// check for supports enterprise OID
							if (response.getOid().toString().startsWith("1.3.6.1.4.1")){
								istruct.add(response.getOid().toString());

								// The device flag is set once any enterprise OID falls under
								// branch 367.
								if (!d.ricohDevice && response.getOid().toString().startsWith("1.3.6.1.4.1.367")){
									d.ricohDevice = true;
								}

							}


							// Each varbind is written as OID, tab, bracketed type, tab, value
							// text.
							fw.write(response.getOid().toString() + "\t[" + response.getValue().getRespTypeString() +
									"]\t" + SnmpResponse.valueText(response) + "\n");


							listener.logStatus(response.getOid().toString() + " " +
										"[" + response.getValue().getRespTypeString() + "] = " +
										SnmpResponse.valueText(response) + "\n");
							// Values shaped like colon-separated hex with at least three octets
							// are kept as MIB entries: "00:1A:2B" matches, "00:1A" does not.
							if (SnmpResponse.valueText(response).matches("([A-Fa-f0-9]{2}:){2,}[A-Fa-f0-9]{2}")) {
								d.addMibEntry(response.getOid().toString(), SnmpResponse.valueText(response));
							}

							// Remembered so the loop can tell when the agent hands back the same
							// OID again.
							lastOID = response.getOid();
							response = client.getNext( session,response.getOid());
						}
						repeats++;

						// a short pass restarts the walk at the Printer MIB
						if (i>50) {
							
							break RepeatsLoop;
						} 
						
						fw.write("\n*** MIB seems too short, restarting read at Printer MIB ***\n\n");
						listener.logStatus("\n*** MIB seems too short, restarting read at Printer MIB ***\n\n");

						treeTop = new AsnObjectId("1.3.6.1.2.1.43");
						
						// Reset so the first response of the new pass is compared with the new
						// start point, not with the last OID of the previous pass.
						lastOID = new AsnObjectId(treeTop.getValue());
					}

				fw.close();

				// Runs only after a walk without an exception; any exception in the walk is
				// printed and d is still returned.
				d.setPageCount(HexStringFormatter.format(istruct.iterator()));
				

			} catch (Exception x) {
				x.printStackTrace();
			}
			

			return d;
	}

	
	/**
	 * Each value is fetched in its own try block so one failing OID leaves the other fields filled
	 * in; fields whose read fails or returns nothing stay as the new Device has them.
	 */
	private  Device readSystemInfo(SnmpContextv2c session) {
		Device d = new Device();

		try {
			d.setSystemDescription(getStringOid(session, "1.3.6.1.2.1.1.1"));
		} catch (Exception x) {
			x.printStackTrace();
		}

		try {
			d.setSystemName(getStringOid(session, "1.3.6.1.2.1.1.5"));
		} catch (Exception x) {
			x.printStackTrace();
		}

		try {
			String mac = findMacAddress(session);
			d.setMacAddress(mac);
		} catch (Exception x) {
			x.printStackTrace();
		}
		
		try {
			// Serial number is read under the Printer MIB branch 43.5.1.1.17, and the host
			// resource device description under 25.3.2.1.3.
			String sn = getStringOid(session, "1.3.6.1.2.1.43.5.1.1.17");
			d.setSerialNumber(sn);
		} catch (Exception x) {
			x.printStackTrace();
		}
		
		try {
			findEnterpriseNumber(session);
		} catch (Exception x) {
			x.printStackTrace();
		}
		
		try {
			getStringOid(session, "1.3.6.1.2.1.1.4");
		} catch (Exception x) {
			x.printStackTrace();
		}
		
		try {
			String device = getStringOid(session, "1.3.6.1.2.1.25.3.2.1.3");
			d.setHrDeviceDescription(device);
		} catch (Exception x) {
			x.printStackTrace();
		}
		
		try {
			getStringOid(session, "1.3.6.1.2.1.1.6");
		} catch (Exception x) {
			x.printStackTrace();
		}
		
		return d;
	}

	/**
	 * Uses getNext from the column OID, so "1.3.6.1.2.1.1.1" yields its first instance such as
	 * ...1.1.1.0; returns null when the next OID falls outside the given prefix or any exception
	 * occurs.
	 */
	private String getStringOid(SnmpContextv2c session, String oidString) {
		try {
			SnmpResponse snmpResponse = new SnmpResponse(client.getNext(session, new AsnObjectId(oidString)));
			if (snmpResponse.startsWithOidString(oidString)) {
				return snmpResponse.getValueString();
			} else {
				return null;
			}
			
		} catch (Exception x) {
			x.printStackTrace();
			return null;
		}
	}

	/**
	 * Finds the first interface with ifType 6 among at most 20 rows of the ifType column, then
	 * scans ifPhysAddress for that same ifIndex and returns a 12-character upper-case address, or
	 * null.
	 */
	private String findMacAddress(SnmpContextv2c session) {
		
		String mac = null;
		SnmpResponse snmpResponse = null;
		int type_ = -1;
		
		try {
			
			AsnObjectId targetOID = SnmpQuery.toOid(IF_TYPE_OID);
			snmpResponse = new SnmpResponse(client.getNext(session, targetOID));
			int cnt =0;


			// index of the first interface whose ifType is 6 (ethernetCsmacd)
			if (snmpResponse.startsWith(targetOID)){

				do {
					if (snmpResponse.getIntValue() == 6) {
						// The interface index is the last OID element; only an index above 0 goes
						// on to the address lookup.
						type_ = (int) snmpResponse.getOid().getElementAt(snmpResponse.getOid().getSize() - 1);
						break;
					} else {
						snmpResponse = new SnmpResponse(client.getNext(session, snmpResponse.getOid()));
						cnt++;
					}
					
				}  while ((cnt < 20) && (snmpResponse.startsWith(targetOID)));
			}
			if (type_ > 0) {
				targetOID = SnmpQuery.toOid(IF_PHYS_ADDRESS_OID);
				snmpResponse = new SnmpResponse(client.getNext(session, targetOID));
				cnt = 0;
				mac = null;
				while (snmpResponse.startsWith(targetOID)){
					
					if (snmpResponse.getOid().getElementAt(snmpResponse.getOid().getSize() - 1) == type_) {

						mac = snmpResponse.getValueString().toUpperCase();
					}
					
					// A colon form such as "00:1a:2b:3c:4d:5e" (17 characters) becomes
					// "001A2B3C4D5E"; anything not exactly 12 characters afterwards is discarded
					// and the scan continues.
					if ((mac != null) && (mac.length() > 12 )&& (mac.indexOf(":") >= 0)) {
						mac = mac.replaceAll(":", "");
					}
					
					if ((mac != null) && (mac.length() == 12 )) {

						return mac;
					} else {
						mac = null;
					}
					
					snmpResponse = new SnmpResponse(client.getNext(session, snmpResponse.getOid()));
					cnt++;
					// Gives up after 20 address rows without a match.
					if (cnt >= 20) {
						
						return null;
					}
					
				}
  
			} else {

				return null;
			}

		} catch (Exception x) {
			x.printStackTrace();
			return null;
		}
		
		return null;
	}

	/**
	 * Returns the first enterprise number from VENDOR_ENTERPRISE_IDS under which the agent has
	 * data, or -1 when none is found or any query fails.
	 */
	private long findEnterpriseNumber(SnmpContextv2c session) {
		AsnObjectId enterpriseOid;
		try {
			enterpriseOid = new AsnObjectId("1.3.6.1.4.1");
			SnmpResponse snmpResponse = new SnmpResponse(client.getNext(session, new AsnObjectId("1.3.6.1.4.1.11")));
			if (!snmpResponse.startsWith(enterpriseOid)) {
				// No enterprise containers found 
				return -1;
			}

		} catch (Exception x) {
			x.printStackTrace();
			return -1;
		}
		// The bound 20 matches the number of entries in VENDOR_ENTERPRISE_IDS.
		for (int i = 0; i< 20; i++) {
			try {
				SnmpResponse snmpResponse = new SnmpResponse(client.getNext(session, new AsnObjectId("1.3.6.1.4.1." +  VENDOR_ENTERPRISE_IDS[i]) ));
				if (snmpResponse.startsWith(enterpriseOid)) {
					// For an OID such as 1.3.6.1.4.1.367.3.2, element 6 counted from zero is 367;
					// if the agent has nothing under the probed number, getNext lands in another
					// branch, the element differs, and the next id is tried.
					if (snmpResponse.getOidElements().length >= 8) {
						// Collect vendor oid branch
						long enterpriseNumber = snmpResponse.getOidElement(6);
						if (enterpriseNumber == VENDOR_ENTERPRISE_IDS[i]) { 
							return enterpriseNumber;
						}
						
					} 
				}
			} catch (Exception x) {
				x.printStackTrace();
				return -1;
			}
		}


		return -1;
	}
	
}
