/*
 * Holds everything gathered about one device: identity strings, a sorted set of supply levels,
 * alert code/description pairs, and three text buffers that addMibEntry grows in step. Setters
 * treat null differently: setModel and setSerialNumber ignore it, setHostName, setMacAddress and
 * setHrDeviceDescription store EMPTY instead, and the rest store it as given. Getters hand back
 * the live TreeSet, Vector and StringBuilder fields, so callers that change them change the
 * device. Equality compares host name, address and MAC, and the hash is built from the address
 * bytes.
 */
package cydevia;

import java.io.Serializable;
import java.net.InetAddress;
import java.util.TreeSet;
import java.util.Vector;

public final class Device implements Serializable
{
    /**
     * Shared default for the string fields; it is assigned in the static block at the end of the
     * class.
     */
    private static String EMPTY;
    
    private String ipAddress;
    private String model;
    private String serialNumber;
    private String macAddress;
    private String systemDescription;
    private InetAddress inetAddress;
    private String hostName;
    private String hrDeviceDescription;
    /**
     * Uses natural ordering, so ConsumableLevel elements must be mutually comparable, and an
     * element that compares equal to one already present is not added.
     */
    private TreeSet supplies;
    private String pageCount;
    /**
     * Each element is a two-element String array of alert code then alert description, added by
     * addExtraEntry.
     */
    private Vector extraEntries;
    /**
     * mibLines, asciiDump and oidLines each get exactly one line per addMibEntry call, so line n
     * of each buffer describes the same OID.
     */
    private StringBuilder mibLines;
    private StringBuilder asciiDump;
    private StringBuilder oidLines;
    private String systemName;
    /**
     * Public and mutable; DeviceReader sets it while parsing OIDs.
     */
    public boolean ricohDevice;
    
    public Device() {
        this.ipAddress = Device.EMPTY;
        this.model = Device.EMPTY;
        this.serialNumber = Device.EMPTY;
        this.macAddress = Device.EMPTY;
        this.systemDescription = Device.EMPTY;
        this.inetAddress = null;
        this.hostName = Device.EMPTY;
        this.hrDeviceDescription = Device.EMPTY;
        this.supplies = new TreeSet();
        this.pageCount = null;
        this.extraEntries = new Vector();
        this.mibLines = new StringBuilder();
        this.asciiDump = new StringBuilder();
        this.oidLines = new StringBuilder();
        this.systemName = Device.EMPTY;
        this.ricohDevice = false;
    }
    
    public final String getIpAddress() {
        return this.ipAddress;
    }
    
    public final void setIpAddress(final String ipAddress) {
        this.ipAddress = ipAddress;
    }
    
    public final String getSystemName() {
        return this.systemName;
    }
    
    public final void setSystemName(final String systemName) {
        this.systemName = systemName;
    }
    
    /**
     * Returns the model field, which DeviceReader fills with an error message when loading fails
     * or the file is missing.
     */
    public final String getLoadError() {
        return this.model;
    }
    
    public final void setModel(final String model) {
        if (model != null) {
            this.model = model;
        }
    }
    
    /**
     * A null address changes nothing; otherwise the IP and host name are both taken from the
     * address, and getHostName may perform a reverse lookup.
     */
    public final void setInetAddress(final InetAddress inetAddress) {
        if (inetAddress != null) {
            this.setIpAddress((this.inetAddress = inetAddress).getHostAddress());
            this.setHostName(inetAddress.getHostName());
        }
    }
    
    public final void setHostName(final String hostName) {
        if (hostName == null) {
            this.hostName = Device.EMPTY;
            return;
        }
        this.hostName = hostName;
    }
    
    public final String getHostName() {
        return this.hostName;
    }
    
    public final void setSerialNumber(final String serialNumber) {
        if (serialNumber != null) {
            this.serialNumber = serialNumber;
        }
    }
    
    /**
     * Null or empty values give a fixed explanatory text instead.
     */
    public final String getSerialNumber() {
        if (this.serialNumber != null && this.serialNumber.length() != 0) {
            return this.serialNumber;
        }
        return "Not found, may be in private MIB";
    }
    
    public final void setMacAddress(final String macAddress) {
        if (macAddress == null) {
            this.macAddress = Device.EMPTY;
            return;
        }
        this.macAddress = macAddress;
    }
    
    public final String getMacAddress() {
        return this.macAddress;
    }
    
    public final void setHrDeviceDescription(final String hrDeviceDescription) {
        if (hrDeviceDescription == null) {
            this.hrDeviceDescription = Device.EMPTY;
            return;
        }
        this.hrDeviceDescription = hrDeviceDescription;
    }
    
    public final String getHrDeviceDescription() {
        return this.hrDeviceDescription;
    }
    
    public final void addSupply(final ConsumableLevel consumableLevel) {
        this.supplies.add(consumableLevel);
    }
    
    public final StringBuilder getMibLines() {
        return this.mibLines;
    }
    
    public final StringBuilder getAsciiDump() {
        return this.asciiDump;
    }
    
    public final StringBuilder getOidLines() {
        return this.oidLines;
    }
    
    public final void setPageCount(final String pageCount) {
        this.pageCount = pageCount;
    }
    
    public final String getPageCount() {
        if (this.pageCount == null) {
            return "No count information";
        }
        return this.pageCount;
    }
    
    /**
     * Records the OID and hex text and renders the bytes as characters: each colon-separated pair
     * is parsed as base 16, kept if in 32..126, else shown as '?'. For "41:0A", 0x41 is 65 giving
     * 'A', and 0x0A is 10 giving '?', so "A?" is appended. A pair that is not valid hex throws
     * NumberFormatException after oidLines and mibLines were already extended.
     */
    public final void addMibEntry(final String oid, final String hexValue) {
        if (hexValue != null && oid != null) {
            this.oidLines.append(oid + "\n");
            this.mibLines.append(hexValue + "\n");
            final String[] split = hexValue.split(":");
            for (int i = 0; i < split.length; ++i) {
                final int code;
                if ((code = Integer.parseInt(split[i], 16)) > 31 && code < 127) {
                    this.asciiDump.append((char)code);
                }
                else {
                    this.asciiDump.append("?");
                }
            }
            this.asciiDump.append("\n");
        }
    }
    
    public final TreeSet getSupplies() {
        return this.supplies;
    }
    
    public final void addExtraEntry(final String alertCode, final String alertDescription) {
        this.extraEntries.add(new String[] { alertCode, alertDescription });
    }
    
    public final Vector getExtraEntries() {
        return this.extraEntries;
    }
    
    @Override
    public final int hashCode() {
        int hash = 42;
        if (this.inetAddress != null) {
            final byte[] address = this.inetAddress.getAddress();
            for (int i = 0; i < address.length; ++i) {
                hash += address[i];
            }
        }
        return hash;
    }
    
    @Override
    public final boolean equals(final Object o) {
        boolean b = false;
        if (o instanceof Device) {
            final Device device;
            // Returns true only when host name, address and MAC all match and are non-null on this
            // side.
            if (this.hostName != null && this.hostName.equals((device = (Device)o).hostName) && this.inetAddress != null && this.inetAddress.equals(device.inetAddress) && this.macAddress != null && this.macAddress.equals(device.macAddress)) {
                b = true;
            }
        }
        return b;
    }
    
    public final String getSystemDescription() {
        return this.systemDescription;
    }
    
    public final void setSystemDescription(final String systemDescription) {
        this.systemDescription = systemDescription;
    }
    
    static {
        Device.EMPTY = "";
    }
}
