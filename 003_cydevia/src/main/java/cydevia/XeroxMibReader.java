/*
 * Polls a network printer over SNMPv2c on its own thread and records page counters to a
 * tab-separated text file and to the owning frame's status log. run resolves the host and opens a
 * context on port 161. It then probes the 1.3.6.1.2.1.43 subtree and writes a header built by
 * readDeviceInfo and readMacAddress. After that it loops while the frame reports that reading is
 * active. Each sample reads the lifetime count and walks three ranges under one enterprise counter
 * subtree, labelling each value by its last sub-identifier. Every read goes through one SnmpQuery
 * whose query returns the object after the given OID, which is what lets the walks advance by
 * re-querying the OID just returned.
 */
package cydevia;

import java.io.File;
import java.io.FileWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;

import snmphelper.client.util.SnmpQuery;
import snmphelper.client.util.SnmpResponse;
import uk.co.westhawk.snmp.stack.AsnInteger;
import uk.co.westhawk.snmp.stack.AsnObject;
import uk.co.westhawk.snmp.stack.AsnObjectId;
import uk.co.westhawk.snmp.stack.AsnUnsInteger;
import uk.co.westhawk.snmp.stack.AsnUnsInteger64;
import uk.co.westhawk.snmp.stack.SnmpContextv2c;
import uk.co.westhawk.snmp.stack.varbind;

/**
 * The owner starts it with start(). All work happens in run, and the owning frame decides how long
 * the poll loop lasts.
 */
final class XeroxMibReader extends Thread implements Runnable
{
    /**
     * Built or rebuilt at the start of run and passed explicitly to every helper.
     */
    private SnmpContextv2c session = null;
    private SnmpQuery snmpQuery = new SnmpQuery(false);
    /**
     * Column OIDs that are read with next-queries: physical addresses by interface index,
     * interface types, and the marker lifetime count.
     */
    private static final long[] macAddressOid = { 1L, 3L, 6L, 1L, 2L, 1L, 2L, 2L, 1L, 6L };
    private static final long[] ifTypeOid = { 1L, 3L, 6L, 1L, 2L, 1L, 2L, 2L, 1L, 3L };
    private static final long[] lifetimeCountOid = { 1L, 3L, 6L, 1L, 2L, 1L, 43L, 10L, 2L, 1L, 4L};
    /**
     * Shared by the header timestamp, each sample's time and the termination message.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private File outputFile = null;
    private String hostName = null;
    private String community = null;
    /**
     * When null, run leaves SnmpQuery's retry intervals unchanged; otherwise they are set through
     * a static setter on that class.
     */
    private int[] timeouts = null;
    /**
     * Supplies the stop signal (isReadingDevice) and receives every status line and the
     * finishXeroxRead notice.
     */
    private MibReaderFrame view = null;
    /**
     * The constructor always replaces this default. Values below 10 act like 10, because the poll
     * loop sleeps 10 seconds per pass.
     */
    private int intervalSeconds = 180;

    /**
     * Only stores the settings. No network work happens until the thread runs.
     */
    public XeroxMibReader(File outputFile, String ipAddress, String community, int[] timeouts, MibReaderFrame owner, int intervalSeconds, boolean append)
    {
        this.outputFile = outputFile;
        hostName = ipAddress;
        this.community = community;
        this.timeouts = timeouts;
        this.view = owner;
        this.intervalSeconds = intervalSeconds;
    }
    
    public final void 
    run()
    {
    	if(timeouts != null) SnmpQuery.setRetryIntervals(timeouts);
        byte[] bytes = new byte[4];
        InetAddress internetaddress = null;
        // Splits on literal dots; a plain host name usually yields a part count other than four.
        String[] parts = hostName.split("[.]");
        try
        {
            // Exactly four parts are packed as an IPv4 literal with no name lookup. For example,
            // 200 becomes the byte -56, whose bit pattern is still 200. A non-numeric part throws
            // NumberFormatException, which the outer catch only prints, so the thread ends
            // silently.
            if(parts.length == 4)
            {
                bytes[0] = (byte) Short.parseShort(parts[0]);
                bytes[1] = (byte) Short.parseShort(parts[1]);
                bytes[2] = (byte) Short.parseShort(parts[2]);
                bytes[3] = (byte) Short.parseShort(parts[3]);
                internetaddress = InetAddress.getByAddress(bytes);
            }
            else internetaddress = InetAddress.getByName(hostName);
            try
            {
                // Any earlier context is destroyed before a new one is built. The community falls
                // back to "private" when none was supplied.
                if(session == null)
                {
                    session = new SnmpContextv2c(internetaddress.getHostAddress(), 161);
                    if(community != null) session.setCommunity(community);
                    else session.setCommunity("private"); 
                }
                else
                {
                    session.destroy();
                    session = new SnmpContextv2c(internetaddress.getHostAddress(), 161);
                    if(community != null) session.setCommunity(community);
                    else session.setCommunity("private");
                }
                // Collects the header so the same text goes to the status log and then to the
                // file.
                StringBuilder s = new StringBuilder();
                FileWriter fout = null;
                s.append("IP address\t" + internetaddress.getHostAddress() + "\n");
                s.append("Starting at\t" + dateFormat.format(new Date()) + "\n");
                s.append("Sampling interval\t" + intervalSeconds + " seconds\n");
                s.append("Recording main Xerox page counts\n");
                // CHECK THAT THE DEVICE MIB CAN BE READ
                try
                {
                	// A next-query on this base must return an object inside it. Otherwise, or on
                	// any exception, the frame is told the read finished and the thread ends
                	// before the file is opened.
                	final AsnObjectId oid = new AsnObjectId("1.3.6.1.2.1.43");
                	final SnmpResponse response = new SnmpResponse(snmpQuery.query(session, oid));
                	if(!response.isInSubtree(oid))
                	{
                		view.finishXeroxRead(true);
                		view.logStatus("Private MIB read terminated- cannot read MIB. Wrong address?\n", false);
                		return;
                	}
                }
                catch (Exception e)
                {
                	e.printStackTrace();
                	view.finishXeroxRead(true);
                	view.logStatus("Read terminated due to an error- cannot read MIB. Wrong address?\n", false);
                	return;
                }
                // SHOW DEVICE INFO
                s.append(readDeviceInfo(session));
                view.logStatus(s.toString(), false);
                try
                {
                	// Opening without an append flag replaces any existing content in the file.
                	fout = new FileWriter(outputFile);
                	fout.append(s.toString());
                	fout.flush();
                	// Emptied only after the header reached the file; the builder is not used
                	// again in the loop.
                	s.delete(0, s.length());
                } 
                catch (Exception e) { e.printStackTrace(); }
                // Milliseconds between samples, e.g. 180 seconds gives 180000.
                long delay = intervalSeconds * 1000;
                // TIME OF LAST READ
                long readtime = System.currentTimeMillis() - delay;   
                // The stop flag is checked once per pass. A stop request is therefore noticed
                // after the current sleep of up to 10 seconds, plus the time taken by any queries
                // in progress.
                while(view.isReadingDevice())
                {
                	// NEW READ TIME
                	if(System.currentTimeMillis() >= (readtime + delay))
                	{
                		readtime = System.currentTimeMillis();
                		// READ LIFETIME COUNT
                		int reading = readLifetimeCount(session);
                		// Passing the long to format works because DateFormat accepts a Number as
                		// milliseconds.
                		view.logStatus("\nLifetime impression count: " + reading + "\nTime: " + dateFormat.format(readtime) + "\n", false);
                		view.logStatus("\nOID\tValue\n", false);
                		try
                		{
                			// File errors here are swallowed so the status log keeps receiving
                			// samples.
                			fout.append("\nLifetime impression count: " + reading + "\nTime: " + dateFormat.format(readtime) + "\n");
                			fout.append("\nOID\tValue\n");
                		}
                		catch (Exception e) {}
                		// Caps how many objects each walk visits, so a device that keeps answering
                		// cannot loop forever.
                		int count = 0;
                		// READ 8860 TIER VALUES
                		AsnObjectId oidEnd = SnmpQuery.toOid(tier8860Oid);
                		AsnObjectId oidBase = SnmpQuery.toOid(xeroxCountersOid);
                		try
                		{
                			varbind t1 = snmpQuery.query(session, oidEnd);
                			// The walk runs only while returned OIDs still start with the shared
                			// counter prefix.
                			if(t1 != null && t1.getOid().startsWith(oidBase))
                			{
                				long lastsub;
                				// Stops after ten objects, after the entry ending in 92 has been
                				// handled, or when the next object leaves the prefix. For example,
                				// 90, 91, 92 gives three passes, although one more query is still
                				// sent after 92.
                				do
                				{
	                				lastsub = t1.getOid().getElementAt(t1.getOid().getSize() - 1);
	                				reading = getIntValue(t1);
                					// Only the final sub-identifier is checked. Objects with other
                					// endings are skipped but still count toward the cap.
                					switch((int) lastsub)
                					{
                						case 90:
                							view.logStatus("8860 tier 1\t" + reading + "\n");
                							fout.append("8860 tier 1\t" + reading + "\n");
                							break;
                						case 91:
                							view.logStatus("8860 tier 2\t" + reading + "\n");
                							fout.append("8860 tier 2\t" + reading + "\n");
                							break;
                						case 92:
                							view.logStatus("8860 tier 3\t" + reading + "\n");
                							fout.append("8860 tier 3\t" + reading + "\n");
                							break;
                					}
                					t1 = snmpQuery.query(session, t1.getOid());
                				} while(++count < 10 && lastsub < 92 && t1 != null && t1.getOid().startsWith(oidBase));
                			}
                		}
                		catch (Exception e) 
                		{
                			// Logs only the top two stack frames before the fallback message.
                			view.logStatus(e.getStackTrace()[0].toString() + "\n" + e.getStackTrace()[1].toString());
                			view.logStatus("\nNo data found for the Xerox 8860 Tier MIB\n");
                		}
                		count = 0;
                		// READ QUBE VALUES
                		oidEnd = SnmpQuery.toOid(qubeTierOid);
                		try
                		{
                			varbind t2 = snmpQuery.query(session, oidEnd);
                			if(t2 != null && t2.getOid().startsWith(oidBase))
                			{
                				long lastsub;
                				do
                				{
                					lastsub = t2.getOid().getElementAt(t2.getOid().getSize() - 1);
                					reading = getIntValue(t2);
                					switch((int) lastsub)
                					{
                						case 80:
                							view.logStatus("QUBE tier 1\t" + reading + "\n");
                							fout.append("QUBE tier 1\t" + reading + "\n");
                							break;
                						case 81:
                							view.logStatus("QUBE tier 2\t" + reading + "\n");
                							fout.append("QUBE tier 2\t" + reading + "\n");
                							break;
                						case 82:
                							view.logStatus("QUBE tier 3\t" + reading + "\n");
                							fout.append("QUBE tier 3\t" + reading + "\n");
                							break;
                					}
                					t2 = snmpQuery.query(session, t2.getOid());
                				} while(++count < 10 && lastsub < 82 && t2 != null && t2.getOid().startsWith(oidBase));
                			}
                		}
                		catch (Exception e) 
                		{
                			view.logStatus(e.getStackTrace()[0].toString() + "\n" + e.getStackTrace()[1].toString());
                			view.logStatus("\nNo data found for the Xerox QUBE Tier MIB\n");
                		}
                		// SET UP LIMITS FOR STANDARD MIB VALUES
                		AsnObjectId begin = SnmpQuery.toOid(xeroxCountersOid);
                		AsnObjectId end = SnmpQuery.toOid(xeroxCountersOid);
                		count = 0;
                		// READ STANDARD XEROX COUNTER VALUES
                		try
                		{
                			varbind t = snmpQuery.query(session, end);
                			if(t != null && t.getOid().startsWith(begin))
                			{
                				long lastsub;
                				// Ends after 72 objects, after any object whose last
                				// sub-identifier is 72 or more, or when the walk leaves the
                				// prefix. So after 71 (Faxes), one more object is fetched, handled
                				// and ends the walk.
                				do
                				{
                					lastsub = t.getOid().getElementAt(t.getOid().getSize() - 1);
                					reading = getIntValue(t);
                					// Maps known last sub-identifiers to labels. The log and file
                					// writes differ in order between cases but always carry the
                					// same line.
                					switch((int) lastsub) 
                					{
                						case 1:
                							view.logStatus("Lifetime imps\t" + reading + "\n");
                							fout.append("Lifetime imps\t" + reading + "\n");
                							break;
                						case 2:
                							view.logStatus("Power up imps\t" + reading + "\n");
                							fout.append("Power up imps\t" + reading + "\n");
                							break;
                						case 7:
                							fout.append("Mono print imps\t" + reading + "\n");
                							view.logStatus("Mono print imps\t" + reading + "\n");
                							break;
                						case 9:
                							fout.append("Mono duplexes\t" + reading + "\n");
                							view.logStatus("Mono duplexes\t" + reading + "\n");
                							break;
                						case 29:
                							fout.append("Colour print imps\t" + reading + "\n");
                							view.logStatus("Colour print imps\t" + reading + "\n");
                							break;
                						case 31:
                							fout.append("Colour duplex\t" + reading + "\n");
                							view.logStatus("Colour duplex\t" + reading + "\n");
                							break;
                						case 33:
                							fout.append("Colour imps\t" + reading + "\n");
                							view.logStatus("Colour imps\t" + reading + "\n");
                							break;
                						case 34:
                							view.logStatus("Black imps\t" + reading + "\n");
                							fout.append("Black imps\t" + reading + "\n");
                							break;
                						case 39:
                							fout.append("Duplex cycles\t" + reading + "\n");
                							view.logStatus("Duplex cycles\t" + reading + "\n");
                							break;
                						case 43:
                							fout.append("Large colour imps\t" + reading + "\n");
                							view.logStatus("Large colour imps\t" + reading + "\n");
                							break;
                						case 44:
                							fout.append("Large black imps\t" + reading + "\n");
                							view.logStatus("Large black imps\t" + reading + "\n");
                							break;
                						case 47:
                							view.logStatus("Large imps\t" + reading + "\n");
                							fout.append("Large imps\t" + reading + "\n");
                							break;
                						case 71:
                							fout.append("Faxes\t" + reading + "\n");
                							view.logStatus("Faxes\t" + reading + "\n");
                							break;
                					}
                					t = snmpQuery.query(session, t.getOid());
                				} while(++count < 72 && lastsub < 72 && t != null && t.getOid().startsWith(begin));
                			}
                		}
                		catch (Exception e) 
                		{
                			view.logStatus(e.getStackTrace()[0].toString() + "\n" + e.getStackTrace()[1].toString());
                			view.logStatus("\nNo data found for the Xerox standard MIB\n");
                		}
                	}
                	// Fixed 10-second pause per pass. Sampling happens on the first pass at or
                	// after the interval, so a 180-second interval gives gaps of roughly 180 to
                	// 190 seconds.
                	try { sleep(10000);	} catch(Exception exc) { }
                }
                try
                {
                	// Runs only after the frame stops reading. It releases the file before
                	// finishXeroxRead reports completion.
                	fout.flush();
                	fout.close();
                }
                catch (Exception e) { e.printStackTrace(); }
                view.finishXeroxRead(true);
                view.logStatus("Private MIB read terminated by user at " + dateFormat.format(new Date(System.currentTimeMillis())) + "\n", false);
            }
            catch(Exception exc) { exc.printStackTrace(); }
        }
        catch(UnknownHostException exc) { exc.printStackTrace(); }
        catch(Exception exc) { exc.printStackTrace(); }
    }
    
    /**
     * Next-queries the lifetime count column, so the first row under it is read, and parses its
     * text as an int. A missing value, non-numeric text or any exception gives -1.
     */
    private int
    readLifetimeCount(SnmpContextv2c session)
    {
        try
        {
        	varbind t = snmpQuery.query(session, SnmpQuery.toOid(lifetimeCountOid));
        	return(Integer.parseInt(SnmpResponse.valueText(t)));
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        	return(-1);
        }
    }
    
    /**
     * Each field sits in its own try so one failed read does not drop the others. A null from
     * readStringValue prints as the word null, except for the serial number, which is written only
     * when non-empty.
     */
    private String 
    readDeviceInfo(SnmpContextv2c session)
    {
        StringBuilder message = new StringBuilder();
        try { message.append("First line of MIB: " + readStringValue(session , "1.3.6.1.2.1.1.1") + "\n"); } catch (Exception e) { e.printStackTrace(); }
        try { 
        	message.append("Host name: " + readStringValue(session, "1.3.6.1.2.1.1.5") + "\n"); 
        } 
        catch (Exception e) { e.printStackTrace(); }
        try { 
        	message.append("MAC: " + readMacAddress(session) + "\n");
        } catch (Exception e) { e.printStackTrace(); }
        try {
        	String s = readStringValue(session, "1.3.6.1.2.1.43.5.1.1.17");
        	if(s != null && s.length() > 0)
        		message.append("Standard serial number: " + s + "\n"); 
        }
        catch (Exception e) { e.printStackTrace(); }
        try { 
        	message.append("Description: " + readStringValue(session , "1.3.6.1.2.1.25.3.2.1.3") + "\n"); } catch (Exception e) { e.printStackTrace(); }
        	return(message.toString());
    }
    
    /**
     * Next-queries the given OID and returns the value only if the returned object lies under it.
     * It returns null when the device has no such object or the query throws.
     */
    private String
    readStringValue(SnmpContextv2c session, String value)
    {
    	try
    	{
    		SnmpResponse response = new SnmpResponse(snmpQuery.query(session, new AsnObjectId(value)));
    		if(!response.isInSubtree(value)) return(null);
    		return(response.getValue());
    	}
    	catch(Exception exc)
    	{
    		exc.printStackTrace();
    		return(null);
    	}
    }
    
    /**
     * Two walks run in sequence. The first looks through up to 20 interface-type rows for one
     * where getType() returns 6 and takes its index from the row OID's last sub-identifier. The
     * second looks through up to 20 physical-address rows for that index. Null means no suitable
     * row was found within the limits.
     */
    private String
    readMacAddress(SnmpContextv2c session)
    {
    	try
    	{
    		// Stays -1 unless a matching interface row is found, and the second walk runs only for
    		// a positive index.
    		int ifIndex = -1;
    		String mac = null;
    		// get an ifIndex for a MAC address
    		AsnObjectId ifTypeBase = SnmpQuery.toOid(ifTypeOid); 
    		SnmpResponse response = new SnmpResponse(snmpQuery.query(session, ifTypeBase));
    		if(response.isInSubtree(ifTypeBase))
    		{
    			int cnt = 0;
    			do
    			{
    				if(response.getType() == 6) 
    				{
    					ifIndex = (int) response.getNextOid().getElementAt(response.getNextOid().getSize() - 1);  
    					break;
    				}
    				// Advances to the next row. The do-while caps the search at 20 rows or ends it
    				// on leaving the column.
    				response = new SnmpResponse(snmpQuery.query(session, response.getNextOid()));
    				++cnt;
    			} while(cnt < 20 && response.isInSubtree(ifTypeBase));
    		}
    		// now get a MAC address for the ifIndex just retrieved.
    		if(ifIndex > 0)
    		{
    			AsnObjectId macBase = SnmpQuery.toOid(macAddressOid);
    			response = new SnmpResponse(snmpQuery.query(session, macBase));
    			int cnt = 0;
    			// A row's value is kept only when its index equals ifIndex. It is upper-cased,
    			// with colons removed when longer than 12 characters, so 00:1a:2b:3c:4d:5e (17
    			// characters) becomes 001A2B3C4D5E. It is returned only if exactly 12 characters
    			// remain.
    			while(response.isInSubtree(macBase))
    			{
    				// check if IF index matches
    				if(response.getNextOid().getElementAt(response.getNextOid().getSize() - 1) == ifIndex) mac = response.getValue().toUpperCase();
    				// remove : in string
    				if(mac != null && mac.length() > 12 && mac.indexOf(":") >= 0) mac = mac.replaceAll(":","");
    				// test for correct length
    				if(mac != null && mac.length() == 12) return(mac);
    				// Cleared so a value from a rejected row cannot carry into the next check.
    				mac = null;
    				++cnt;
    				response = new SnmpResponse(snmpQuery.query(session, response.getNextOid()));
    				// Gives up after 20 rows or once the walk leaves the address column.
    				if(cnt >= 20 || !(response.isInSubtree(macBase)))
    					return(null);
    			}
    		}
    		return(null);
    	}
    	catch(Exception exc) 
    	{
    		exc.printStackTrace();
    		return(null);
    	}
    }
    
    /**
     * Converts the three integer ASN types to int. The unsigned forms are cast, which keeps only
     * the low 32 bits. Any other type or an exception gives -999999, which is distinct from the -1
     * used by readLifetimeCount.
     */
    private static int 
    getIntValue(varbind t)
    {
    	try
    	{
    		AsnObject value;
    		if((value = t.getValue()) instanceof AsnInteger) return(((AsnInteger) value).getValue());
    		else if(value instanceof AsnUnsInteger) return((int) ((AsnUnsInteger) value).getValue());
    		else if(value instanceof AsnUnsInteger64) return((int) ((AsnUnsInteger64) value).getValue());
    		else return(-999999);
    	}
    	catch (Exception e) 
    	{
    		return(-999999);
    	}
    }
    
    /**
     * Walk start points under enterprise subtree 1.3.6.1.4.1.253, each one below the first
     * sub-identifier wanted (79 before 80, 89 before 90).
     */
    private static final long[] qubeTierOid = new long[] { 1L, 3L, 6L, 1L, 4L, 1L, 253L, 8L, 53L, 13L, 2L, 1L, 6L, 1L, 20L, 79};
    private static final long[] tier8860Oid = new long[] { 1L, 3L, 6L, 1L, 4L, 1L, 253L, 8L, 53L, 13L, 2L, 1L, 6L, 1L, 20L, 89};
    /**
     * Shared prefix for all three counter walks. A walk stops as soon as a returned OID no longer
     * starts with it.
     */
    private static final long[] xeroxCountersOid = new long[] { 1L, 3L, 6L, 1L, 4L, 1L, 253L, 8L, 53L, 13L, 2L, 1L, 6L, 1L, 20 };
}
