/*
 * Builds a Device from a text dump of SNMP OID/value lines. loadFromFile parses each line into a
 * sorted OID-to-value table, then reads identity fields, walks the supply and alert columns, and
 * passes colon-hex values to Device.addMibEntry. findEntry and findNextEntry both search that
 * table and depend on loadFromFile having filled it first. Problems are reported through the
 * Device's model field rather than thrown.
 */
package cydevia;

import snmphelper.client.util.HexStringFormatter;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public final class DeviceReader
{
    /**
     * Recreated at the start of each load; keys are sorted as strings, so "…6.1.10" comes before
     * "…6.1.2".
     */
    private TreeMap mibTable;
    private TreeSet oidSet;
    
    public DeviceReader() {
        this.mibTable = null;
        this.oidSet = null;
    }
    
    public final Device loadFromFile(final File file) {
        final Device device = new Device();
        if (file.exists()) {
            try (final BufferedReader bufferedReader = new BufferedReader(new FileReader(file))) {
                this.mibTable = new TreeMap();
                this.oidSet = new TreeSet();
                while (bufferedReader.ready()) {
                    // a line is either "oid = value" or "oid<TAB>value"
                    int separator = 61;
                    final String line;
                    // Lines with both separators, with neither, or with the separator at position
                    // 0 are skipped.
                    if ((line = bufferedReader.readLine()).indexOf(61) > 0 && line.indexOf(9) < 0) {
                        separator = 61;
                    }
                    else {
                        if (line.indexOf(9) <= 0 || line.indexOf(61) >= 0) {
                            continue;
                        }
                        separator = 9;
                    }
                    final int index;
                    if ((index = line.indexOf(separator)) > 0) {
                        String oid = line.substring(0, index).trim();
                        String value;
                        try {
                            value = line.substring(index + 1).trim();
                            // For typed values the text after the next separator is kept; it is
                            // not trimmed again, so a leading space may remain.
                            if (value.startsWith("[ASN_")) {
                                final int index2;
                                if ((index2 = value.indexOf(separator)) > 0) {
                                    value = value.substring(index2 + 1);
                                }
                            }
                        }
                        catch (Exception ex2) {
                            value = "";
                        }
                        // Trailing ".0" suffixes are removed repeatedly, e.g. "1.3.6.1.2.1.1.5.0"
                        // becomes "1.3.6.1.2.1.1.5".
                        while (oid.endsWith(".0")) {
                            oid = oid.substring(0, oid.length() - 2);
                        }
                        // Only enterprise-subtree OIDs go into oidSet, which later feeds the page
                        // count.
                        if (oid.startsWith("1.3.6.1.4.1")) {
                            this.oidSet.add(oid);
                            if (!device.ricohDevice && oid.startsWith("1.3.6.1.4.1.367")) {
                                device.ricohDevice = true;
                            }
                        }
                        // A repeated OID overwrites the earlier value.
                        this.mibTable.put(oid, value);
                    }
                }
                // A file has no network address, so both fields get fixed marker text.
                device.setHostName("Device read from file");
                device.setIpAddress("Device read from file");
                String[] entry;
                if ((entry = this.findEntry("1.3.6.1.2.1.1.1")) != null) {
                    device.setSystemDescription(entry[1]);
                }
                String[] entry2;
                if ((entry2 = this.findEntry("1.3.6.1.2.1.1.5")) != null) {
                    device.setSystemName(entry2[1]);
                }
                if ((entry2 = this.findEntry("1.3.6.1.2.1.25.3.2.1.3")) != null) {
                    device.setHrDeviceDescription(entry2[1]);
                }
                if ((entry2 = this.findEntry("1.3.6.1.2.1.2.2.1.6")) != null) {
                    device.setMacAddress(entry2[1]);
                }
                if ((entry2 = this.findEntry("1.3.6.1.2.1.43.5.1.1.17")) != null) {
                    device.setSerialNumber(entry2[1]);
                }
                if (this.findEntry("1.3.6.1.2.1.43.11.1.1.6") != null) {
                    String[] descriptionEntry = this.findEntry("1.3.6.1.2.1.43.11.1.1.6");
                    String[] unitEntry = this.findEntry("1.3.6.1.2.1.43.11.1.1.7");
                    String[] maxCapacityEntry = this.findEntry("1.3.6.1.2.1.43.11.1.1.8");
                    String[] levelEntry = this.findEntry("1.3.6.1.2.1.43.11.1.1.9");
                    // Walks the supply table row by row, stopping once the next description key
                    // leaves the column.
                    while (descriptionEntry != null && descriptionEntry[0].startsWith("1.3.6.1.2.1.43.11.1.1.6")) {
                        final ConsumableLevel consumableLevel = new ConsumableLevel();
                        // The row index is the last OID component, e.g.
                        // "1.3.6.1.2.1.43.11.1.1.6.1.3" gives 3; non-numeric text throws and ends
                        // the load in the catch block.
                        consumableLevel.setIndex(Integer.parseInt(descriptionEntry[0].substring(descriptionEntry[0].lastIndexOf(".") + 1)));
                        consumableLevel.setDescription(descriptionEntry[1]);
                        if (unitEntry != null && unitEntry[0].startsWith("1.3.6.1.2.1.43.11.1.1.7")) {
                            consumableLevel.setUnitCode(Integer.parseInt(unitEntry[1]));
                        }
                        if (maxCapacityEntry != null && maxCapacityEntry[0].startsWith("1.3.6.1.2.1.43.11.1.1.8")) {
                            consumableLevel.setMaxCapacity(Integer.parseInt(maxCapacityEntry[1]));
                        }
                        if (levelEntry != null && levelEntry[0].startsWith("1.3.6.1.2.1.43.11.1.1.9")) {
                            consumableLevel.setLevel(Integer.parseInt(levelEntry[1]));
                        }
                        device.addSupply(consumableLevel);
                        descriptionEntry = this.findNextEntry(descriptionEntry[0]);
                        // Columns advance independently and are paired by position, not by
                        // matching index.
                        unitEntry = (unitEntry != null) ? this.findNextEntry(unitEntry[0]) : null;
                        maxCapacityEntry = (maxCapacityEntry != null) ? this.findNextEntry(maxCapacityEntry[0]) : null;
                        levelEntry = (levelEntry != null) ? this.findNextEntry(levelEntry[0]) : null;
                    }
                }
                if (this.findEntry("1.3.6.1.2.1.43.18.1.1.7") != null) {
                    String[] line1Entry = this.findEntry("1.3.6.1.2.1.43.18.1.1.7");
                    String[] line2Entry = this.findEntry("1.3.6.1.2.1.43.18.1.1.8");
                    while (line1Entry[0].startsWith("1.3.6.1.2.1.43.18.1.1.7")) {
                        // A missing description column is padded with placeholder text.
                        if (line2Entry == null) {
                            line2Entry = new String[] { "", "Null description" };
                        }
                        device.addExtraEntry(line1Entry[1], line2Entry[1]);
                        line1Entry = this.findNextEntry(line1Entry[0]);
                        if (line2Entry != null) {
                            line2Entry = this.findNextEntry(line2Entry[0]);
                        }
                    }
                }
                final Iterator<String> iterator = ((Set<String>)this.mibTable.keySet()).iterator();
                while (iterator.hasNext()) {
                    final String key = iterator.next();
                    final String value;
                    // Only values made wholly of three or more colon-separated hex pairs qualify,
                    // e.g. "0A:1B:2C" but not "0A:1B".
                    if ((value = (String)this.mibTable.get(key)).matches("([A-Fa-f0-9]{2}:){2,}[A-Fa-f0-9]{2}")) {
                        device.addMibEntry(key, value);
                    }
                }
                // If the formatter returns null, getPageCount reports its fallback text.
                device.setPageCount(HexStringFormatter.formatPageCount(this.oidSet.iterator()));
            }
            catch (Exception ex) {
                ex.printStackTrace();
                device.setModel("Error reading file: " + ex.toString());
            }
        }
        else {
            device.setModel("File does not exist");
        }
        return device;
    }
    
    /**
     * Tries an exact key first, then the first key in sorted order that starts with the given
     * text; returns {key, value} or null.
     */
    private String[] findEntry(final String oid) {
        if (this.mibTable.get(oid) != null) {
            return new String[] { oid, (String)this.mibTable.get(oid) };
        }
        for (final String key : (Set<String>)this.mibTable.keySet()) {
            if (key.startsWith(oid)) {
                return new String[] { key, (String)this.mibTable.get(key) };
            }
        }
        return null;
    }
    
    /**
     * Finds the first key with the given prefix and returns the key sorted right after it with its
     * value, or null if there is none.
     */
    private String[] findNextEntry(final String prefix) {
        final Iterator<String> iterator = ((Set<String>)this.mibTable.keySet()).iterator();
        while (iterator.hasNext()) {
            if (iterator.next().startsWith(prefix)) {
                if (iterator.hasNext()) {
                    final String oid;
                    return new String[] { oid = iterator.next(), (String)this.mibTable.get(oid) };
                }
                return null;
            }
        }
        return null;
    }
}
