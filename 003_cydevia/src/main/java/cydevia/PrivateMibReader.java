/*
 * Monitors one SNMP v2c device on a background thread and records changes in a vendor subtree to a
 * file and to the MibReaderFrame. run first checks that the device answers under 1.3.6.1.2.1.43.
 * It then gathers a header from describeDevice and readCycleCount and picks a subtree with
 * findEnterpriseNumber. It walks that subtree once to fill lastValues, then re-walks it at each
 * sampling interval and reports values that changed or appeared. Sampling continues while
 * mr.isReadingDevice() is true; after a stop, the file is closed and mr.finishPrivateRead(true) is
 * called. All helpers share the session and the one SnmpQuery that run sets up.
 */
package cydevia;

import java.io.File;
import java.io.FileWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import snmphelper.client.util.HexStringFormatter;
import snmphelper.client.util.SnmpQuery;
import snmphelper.client.util.SnmpResponse;
import uk.co.westhawk.snmp.stack.AsnInteger;
import uk.co.westhawk.snmp.stack.AsnObject;
import uk.co.westhawk.snmp.stack.AsnObjectId;
import uk.co.westhawk.snmp.stack.AsnOctets;
import uk.co.westhawk.snmp.stack.AsnUnsInteger;
import uk.co.westhawk.snmp.stack.AsnUnsInteger64;
import uk.co.westhawk.snmp.stack.SnmpContextv2c;
import uk.co.westhawk.snmp.stack.varbind;

/**
 * The constructor only stores settings; all network and file work happens in run.
 */
final class PrivateMibReader extends Thread implements Runnable
{
	private SnmpContextv2c session=null; //SNMP session
	/**
	 * The single query object used for every getNext; its retry intervals come from the static
	 * setRetryIntervals call in run.
	 */
	private SnmpQuery sq=new SnmpQuery(false);
	
	/**
	 * Column prefixes without an instance index: a getNext on one returns its first row, and that
	 * row's index is the OID's last component.
	 */
	private final static long[]oidMacAddress=new long[]{1,3,6,1,2,1,2,2,1,6};
	private final static long[]oidIfType=new long[]{1,3,6,1,2,1,2,2,1,3};
	private final static long[]oidPageCount=new long[]{1,3,6,1,2,1,43,10,2,1,4};
	private static SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	private File outputFile=null;
	private String host=null;
	private String community=null;
	private int[] timeouts;
	private MibReaderFrame mr;
	
	/**
	 * In seconds; the default is always replaced by the constructor argument, and run multiplies
	 * it by 1000, so 180 becomes 180000 ms.
	 */
	private int samplingInterval=180; //180 seconds
	/**
	 * When true, the initial walk's OID/value pairs are written into the header; in both modes
	 * later samples report only differences.
	 */
	private boolean showChangedOnly=false;

	//enterprise numbers probed when looking for a private MIB
	private final static long[]enterpriseIds=new long[]{18334,2590,2435,2385,2364,2001,1602,1347,1152,674,641,367,
			258,253,236,1129,279,22163,11,2136};
	
	public PrivateMibReader(File outputFile, String host, String community,
							 int[] timeouts, MibReaderFrame mr,
							 int samplingInterval, boolean showChangedOnly)
	{
		super();
		this.outputFile=outputFile;
		this.host=host;
		this.community=community;
		this.timeouts=timeouts;
		this.mr=mr;
		this.samplingInterval=samplingInterval;
		this.showChangedOnly=showChangedOnly;
		
	}

	public final void run()
	{
		// A null array leaves SnmpQuery's retry settings as they were.
		if(timeouts!=null) SnmpQuery.setRetryIntervals(timeouts);

		byte[] host2=new byte[4];
		InetAddress host_addr=null;
		String[] hostParts=host.split("[.]");
		try
		{
			if(hostParts.length==4)
			{
				host2[0]=(byte)Short.parseShort(hostParts[0]);
				host2[1]=(byte)Short.parseShort(hostParts[1]);
				host2[2]=(byte)Short.parseShort(hostParts[2]);
				host2[3]=(byte)Short.parseShort(hostParts[3]);
				host_addr=InetAddress.getByAddress(host2);
			}
			else host_addr=InetAddress.getByName(host);
			// The first run creates the context; running again on the same object destroys the old
			// context first. Port 161 is the standard SNMP agent port, and a null community falls
			// back to "private".
			if(session==null)
			{
				session=new SnmpContextv2c( host_addr.getHostAddress() , 161 );
				if (community!=null) session.setCommunity(community);
				else session.setCommunity( "private" );
			}
			else
			{
				session.destroy();
				session=new SnmpContextv2c( host_addr.getHostAddress() , 161 );
				if (community!=null) session.setCommunity(community);
				else session.setCommunity( "private" );
			}

			//build the report header
			HashMap<String,String> lastValues=new HashMap<String,String>();
			StringBuilder sb=new StringBuilder();
			FileWriter fw=null;
			AsnObjectId nextOid;
			varbind nextValue;
			// The first re-walk is timed from this point, not from the end of the initial walk.
			long startTime=System.currentTimeMillis();
			sb.append("IP address\t"+host_addr.getHostAddress()+"\n");
			sb.append("Starting at\t"+df.format(new Date(startTime))+"\n");
			sb.append("Sampling interval\t"+this.samplingInterval+" seconds"+"\n");
			sb.append("Recording changed levels only (after initial read)\n");
			//check if a standard MIB exists
			try
			{
				// If a getNext from this prefix lands outside it, the device has nothing there, so
				// the frame is told to finish and the read stops; a query exception takes the same
				// exit.
				nextOid=new AsnObjectId("1.3.6.1.2.1.43");
				nextValue=sq.getNext( session, nextOid);
				SnmpResponse sr=new SnmpResponse(nextValue);
				if(!sr.isUnder(nextOid))
				{
					mr.finishPrivateRead(true);
					mr.logStatusAsync("Private MIB read terminated- cannot read MIB. Wrong address?\n",false);
					return;
				}
			}
			catch (Exception e2)
			{
				e2.printStackTrace();
				mr.finishPrivateRead(true);
				mr.logStatusAsync("Read terminated due to an error- cannot read MIB. Wrong address?\n",false);
				return;
			}

			sb.append(describeDevice(session));
			sb.append("Initial engine cycle count\t"+readCycleCount(session)+"\n");
			AsnObjectId tree;
			//check which private MIB to use
			long eid=findEnterpriseNumber(session);
			// eid is -1 when no listed enterprise subtree was found or the probe failed.
			if(eid<0) {mr.logStatusAsync("Private MIB read terminated- cannot find a private MIB. Wrong address?\n",false); return;}
			tree=new AsnObjectId("1.3.6.1.4.1."+eid);
		
			nextValue=sq.getNext( session, tree);
			if(showChangedOnly) sb.append("OID\tValue\n"); //print a new header
			
			// Repeated getNext walks the subtree until the returned OID leaves it or the query
			// gives null; every value is kept in lastValues, keyed by OID text, as the baseline
			// for later samples.
			while(nextValue!=null && nextValue.getOid().startsWith(tree))
			{
				//for enterprise 253 only read entries up to sub-id 55
				if(eid==253 && nextValue.getOid().getElementAt(8)>55) break;

				String oid=nextValue.getOid().toString();
				// Octet strings become hex-formatted text and numbers become decimal text, so
				// stored and later values compare as strings of the same form.
				String value=formatValue(nextValue);
				if(showChangedOnly) sb.append(oid+"\t"+value+"\n");
				lastValues.put(oid, value);
				
				nextValue = sq.getNext( session, nextValue.getOid());
			}
			
			mr.logStatusAsync(sb.toString(), false); //display initial MIB data
			try
			{
				// If the file cannot be opened, the exception is printed and fw stays null; sb is
				// cleared only after a successful write.
				fw=new FileWriter(outputFile);
				fw.append(sb.toString()); //write initial MIB data to file
				fw.flush();
				sb.delete(0, sb.length());
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			// Converted to milliseconds by int multiplication before widening, e.g. 60 seconds
			// gives 60000.
			long interval=samplingInterval*1000; //in millis
			//now sample the device at the sampling interval, unless told to stop
			while(mr.isReadingDevice())
			{
				//read data once the sampling interval has passed since the last read
				if(System.currentTimeMillis()>startTime+interval)
				{
					//read cycle count and record it
					startTime=System.currentTimeMillis();
					// A failed counter read comes back as -1 and is logged as-is.
					int cycleCount=readCycleCount(session);
					mr.logStatusAsync("\nLifetime impression count: "+cycleCount+"\nTime: "+df.format(startTime)+"\n", false);
					mr.logStatusAsync("\nOID\tValue\tPrevious\n", false);
					try
					{
						fw.append("\nLifetime impression count: "+cycleCount+"\nTime: "+df.format(startTime)+"\n");
						fw.append("\nOID\tValue\tPrevious\n");
					}
					catch (Exception e)
					{
						//ignored
					}
					try
					{
						// Each sample walks the whole subtree from the top again, with the same
						// enterprise-253 cutoff.
						nextValue=sq.getNext( session, tree);
						while(nextValue!=null && nextValue.getOid().startsWith(tree))
						{
							//for enterprise 253 only read entries up to sub-id 55
							if(eid==253 && nextValue.getOid().getElementAt(8)>55) break;
							String oid=nextValue.getOid().toString();
							String value=formatValue(nextValue);
							// Unchanged values are skipped, changed ones are written as OID, new
							// value and previous value and then stored, and OIDs not seen before
							// are marked New. An OID that disappears from the device is never
							// reported, since only returned OIDs are examined.
							if(lastValues.containsKey(oid)) //exists
							{
								if(!lastValues.get(oid).equals(value)) //values differ
								{
									fw.append(oid+"\t"+value+"\t"+lastValues.get(oid)+"\n");
									fw.flush();
									mr.logStatusAsync(oid+"\t"+value+"\t"+lastValues.get(oid)+"\n", false);
									lastValues.put(oid, value); //update the stored value
								}
								//else nothing: value is the same
							}
							else //does not exist- a new value that has not been read before
							{
								fw.append(oid+"\t"+value+"\tNew"+"\n");
								fw.flush();
								mr.logStatusAsync(oid+"\t"+value+"\tNew"+"\n", false);
								lastValues.put(oid, value);
							}
							
							nextValue = sq.getNext( session, nextValue.getOid());
						}
					}
					catch (Exception e2)
					{
						// An error mid-walk ends only this sample; the outer loop continues, and
						// the next sample restarts from the top.
						e2.printStackTrace();
					}
				}
				//wait 10 seconds for next read attempt
				try
				{
					// The 10-second sleep sets how often the loop checks. A sample starts at the
					// first check after the interval has passed, so with 60 seconds, samples come
					// about 60 to 70 s apart plus walk time. A stop request is noticed within
					// about 10 s.
					sleep(10000);
				}
				catch (Exception e)
				{
					//ignored
				}
			}
			//continuous monitoring was stopped by the user
			try
			{
				// Reached once the frame stops reading; closing pushes out anything still
				// buffered.
				fw.flush();
				fw.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			mr.finishPrivateRead(true);
			mr.logStatusAsync("Private MIB read terminated by user at "+df.format(new Date(System.currentTimeMillis()))+"\n", false);
		}
	
		catch (UnknownHostException e4)
		{
			e4.printStackTrace();
		}
		catch ( Exception ei )
		{
			ei.printStackTrace();
		}	
	}
	
	/**
	 * Takes the first row under the page-count column with one getNext and parses its text as an
	 * int; any failure, such as non-numeric text, yields -1.
	 */
	private int readCycleCount(SnmpContextv2c session)
	{
		//try reading page counter after connecting
		try
		{
			AsnObjectId tree=SnmpQuery.toOid(oidPageCount);
			varbind nextValue = sq.getNext( session, tree);
			int pages=Integer.parseInt(SnmpResponse.valueText(nextValue));
			return pages;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return -1;
		}
			
	}
	
	/**
	 * Each item has its own try, so one failing read does not drop the others. readValue returns
	 * null on failure, which is appended as the text "null". Building the header this way means
	 * findEnterpriseNumber runs here and again later in run.
	 */
	private String describeDevice(SnmpContextv2c session)
	{
		StringBuilder sb=new StringBuilder();
		try
		{
			sb.append("First line of MIB: "+readValue(session, "1.3.6.1.2.1.1.1")+"\n");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		try
		{
			sb.append("Host name: "+readValue(session, "1.3.6.1.2.1.1.5")+"\n");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		try
		{
			sb.append("MAC: "+readMacAddress(session)+"\n");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		try
		{
			// The serial-number line is added only when non-empty text came back.
			String serialNumberStr=readValue(session, "1.3.6.1.2.1.43.5.1.1.17");
			if(serialNumberStr!=null && serialNumberStr.length()>0)
				sb.append("Standard serial number: "+serialNumberStr+"\n");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		try
		{
			long pen=findEnterpriseNumber(session);
			// Prints -1 when no listed enterprise matched.
			sb.append("Manufacturer code: "+(int)(pen)+"\n");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		try
		{
			sb.append("Description: "+readValue(session, "1.3.6.1.2.1.25.3.2.1.3")+"\n");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return sb.toString();		
	}
	
	/**
	 * Uses getNext, so callers pass the object or column OID without its instance suffix; e.g.
	 * "1.3.6.1.2.1.1.5" yields the value at 1.3.6.1.2.1.1.5.0. Returns null if the next OID falls
	 * outside the prefix or the query fails.
	 */
	private String readValue(SnmpContextv2c session, String oid)
	{
		try
		{
			SnmpResponse sr=new SnmpResponse(sq.getNext( session, new AsnObjectId(oid)));
			if(!sr.isUnder(oid)) return null; 
			return sr.getValueString();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
			
	}
	
	/**
	 * Makes two walks of at most 20 rows each. The first, over the interface-type column, takes
	 * the index of the first row whose value is 6. The second, over the physical-address column,
	 * looks for the row with that index. Returns null if no such row exists, the index is not
	 * positive, or the text does not normalize to 12 characters.
	 */
	private String readMacAddress(SnmpContextv2c session)
	{
		int addrIndex=-1;
		String macAddressStr=null;
		
		try
		{
			//first find the correct interface
			AsnObjectId eid2=SnmpQuery.toOid(oidIfType);
			SnmpResponse sr=new SnmpResponse(sq.getNext( session, eid2));
			if(!sr.isUnder(eid2)) return null;
			int addrLoop=0;
			do
			{
				if(sr.getIntValue()==6)
				{
					addrIndex=(int)sr.getOid().getElementAt(sr.getOid().getSize() - 1);
					break;
				}
				sr=new SnmpResponse(sq.getNext( session, sr.getOid()));
				addrLoop++;
			}
			while(addrLoop<20 && sr.isUnder(eid2) );
			
			if(addrIndex>0)
			{
				//now we can read the MAC address
				eid2=SnmpQuery.toOid(oidMacAddress);
				sr=new SnmpResponse(sq.getNext( session, eid2));
				addrLoop=0;
				while(sr.isUnder(eid2)) //read at most 20 entries
				{
					if(sr.getOid().getElementAt(sr.getOid().getSize() - 1)==addrIndex) macAddressStr=sr.getValueString().toUpperCase();
					// The text is uppercased, and colons are stripped only when it is longer than
					// 12: "00:1a:2b:3c:4d:5e" (17 chars) becomes "001A2B3C4D5E", which passes the
					// 12-character check below.
					if(macAddressStr!=null && macAddressStr.length()>12 && macAddressStr.indexOf(":")>=0)
					{
						//try to remove colons
						macAddressStr=macAddressStr.replaceAll(":", "");
					}
					//check if the mac address format is OK
					if(macAddressStr!=null && macAddressStr.length()==12) return macAddressStr;
					else macAddressStr=null;
					// The walk ends after 20 rows or at the end of the column.
					addrLoop++;
					sr=new SnmpResponse(sq.getNext( session, sr.getOid()));
					if(addrLoop>=20 || !sr.isUnder(eid2) ) break;	
				}
				
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
		return null;			
		
	}
	
	/**
	 * Probes the enterpriseIds entries in array order, each with a getNext from 1.3.6.1.4.1.<id>.
	 * If the device has that subtree, the next OID lies inside it, so its component at index 6
	 * equals the id. The first match in array order wins: a device with both 18334 and 11 subtrees
	 * yields 18334. The loop bound of 20 equals the array length.
	 */
	private long findEnterpriseNumber(SnmpContextv2c session)
	{
		long privateEid=-1;
		//enterprise base OID is 1.3.6.1.4.1
		try
		{
			AsnObjectId eid1=new AsnObjectId("1.3.6.1.4.1");
			AsnObjectId eid2=new AsnObjectId("1.3.6.1.4.1.11"); //we start with some common vendor
			// Quick exit: if nothing under the enterprises prefix follows .11, -1 is returned
			// without probing the list.
			SnmpResponse sr=new SnmpResponse(sq.getNext( session, eid2));
			if(!sr.isUnder(eid1)) return -1; 
			int loopCount=0;
			do
			{
				eid2=new AsnObjectId("1.3.6.1.4.1."+enterpriseIds[loopCount]);
				sr=new SnmpResponse(sq.getNext( session, eid2));
				// Eight components are needed so that index 6 exists and the OID goes below the
				// enterprise number itself.
				if(sr.isUnder(eid1) && sr.getOidParts().length>=8)
				{
					long readId=sr.getOidPart(6);
					if(readId==enterpriseIds[loopCount])
					{
						privateEid=readId;
						break;
					}
				}
				loopCount++;
			}
			while(loopCount<20);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return -1;
		}
			
		return privateEid;
	}
	
	/**
	 * Returns null on any exception, such as a null varbind.
	 */
	private static String formatValue(varbind v)
	{
		try
		{
			AsnObject m=v.getValue();
			// Any non-octet type goes through valueToInt, so unsupported types come out as
			// "-999999".
			if(m instanceof AsnOctets) return HexStringFormatter.format(SnmpResponse.valueText(v));
			else return ""+valueToInt(v);
		}
		catch (Exception e)
		{
			return null;
		}
	}
	
	/**
	 * Unsigned values are narrowed by a cast, so a 32-bit value of 3000000000 becomes -1294967296;
	 * -999999 marks any other type or an exception.
	 */
	private static int valueToInt(varbind v)
	{
		try
		{
			AsnObject m=v.getValue();
			if(m instanceof AsnInteger) return ((AsnInteger) m).getValue();
			else if(m instanceof AsnUnsInteger) return (int)((AsnUnsInteger) m).getValue();
			else if(m instanceof AsnUnsInteger64) return (int)((AsnUnsInteger64) m).getValue();
			else return -999999;
		}
		catch (Exception e)
		{
			return -999999;
		}
	}
}
