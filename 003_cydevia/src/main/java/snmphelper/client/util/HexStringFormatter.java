package snmphelper.client.util;

import java.util.Iterator;
import java.util.Vector;

import cydevia.VendorData;

/**
 * Formats SNMP values for display: colon-hex octet strings as text, and the
 * enterprise OIDs met in a walk as the "Page count information" text.
 */
public final class HexStringFormatter
{
    /**
     * Turns colon-hex octets ("52:69:63:6F:68") into the text they hold when
     * every octet is printable, a tab, CR/LF or a NUL (NULs are dropped).
     * Other text, and octets that are not text (a MAC address), pass through.
     */
    public static String format(String value)
    {
        if(value == null || !value.matches("([A-Fa-f0-9]{2}:)+[A-Fa-f0-9]{2}"))
            return value;
        String[] octets = value.split(":");
        StringBuilder text = new StringBuilder();
        for(int i = 0; i < octets.length; i++)
        {
            int c = Integer.parseInt(octets[i], 16);
            if(c > 31 && c < 127 || c == 9 || c == 10 || c == 13)
                text.append((char) c);
            else if(c != 0)
                return value;
        }
        return text.toString();
    }

    /**
     * Makes the page count text from the enterprise OIDs (1.3.6.1.4.1.*) met in a
     * walk, using the table in VendorData. The hash of VendorData.oidHashes could
     * not be identified, so a row is matched by vendor prefix and length: an OID
     * is a page-count OID when it lies under the row's vendor OID and, written as a
     * scalar (trailing ".0"s dropped, as the file loader does, and one ".0" added),
     * its dotted string is as long as the row's weight (HP's total page count
     * 1.3.6.1.4.1.11.2.3.9.4.2.1.4.1.2.5.0 has 36 characters). A walk and the file
     * it wrote so give the same vendors.
     * @return the vendors and their page-count OIDs, or null when none is found
     */
    public static String format(Iterator<String> oids)
    {
        Vector<String> found = new Vector<String>();
        while(oids.hasNext())
            found.add(oids.next());
        StringBuilder text = new StringBuilder();
        for(int v = 0; v < VendorData.vendorNames.length; v++)
        {
            String prefix = VendorData.vendorOids[v];
            StringBuilder lines = new StringBuilder();
            for(int i = 0; i < found.size(); i++)
            {
                String oid = found.get(i);
                if(!oid.equals(prefix) && !oid.startsWith(prefix + "."))
                    continue;
                String scalar = oid;
                while(scalar.endsWith(".0"))
                    scalar = scalar.substring(0, scalar.length() - 2);
                scalar = scalar + ".0";
                for(int r = 0; r < VendorData.vendorIndexes.length; r++)
                {
                    int weight = VendorData.vendorWeights[r];
                    if(VendorData.vendorIndexes[r] == v && scalar.length() == weight)
                    {
                        lines.append(oid + "\n");
                        break;
                    }
                }
            }
            if(lines.length() > 0)
                text.append("Page count OIDs found for " + VendorData.vendorNames[v] + ":\n" + lines + "\n");
        }
        if(text.length() == 0)
            return null;
        return text.toString();
    }

    public static String formatPageCount(Iterator oids)
    {
        return format((Iterator<String>) oids);
    }
}
