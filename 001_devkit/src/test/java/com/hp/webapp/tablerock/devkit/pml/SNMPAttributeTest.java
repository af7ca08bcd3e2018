package com.hp.webapp.tablerock.devkit.pml;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.hp.webapp.tablerock.devkit.Attribute;
import com.hp.webapp.tablerock.devkit.Device;

/** The HP LaserJet 4000's printer objects over SNMP, with polling.
 *  Needs the printer SNMP stand-in (stubs/printer/snmpd.sh) on udp 127.0.0.1:161. */
public class SNMPAttributeTest {

    static final String HP = "1.3.6.1.4.1.11.2.3.9.4.2.1.1.2.";

    /** The model's files under the module folder, the document path holding devices.xml. */
    public static String file(String kind) {
        // Builds the working directory's devices folder path to the model's file of the given
        // kind, so kind snmp gives its -snmp.xml file.
        return System.getProperty("user.dir") + "/devices/HP_LaserJet_4000-" + kind + ".xml";
    }

    public static Device device(String address) throws Exception {
        // Device at the given address on port 8080, connection type Network, with the working
        // directory as document path.
        return new Device("HP LaserJet 4000", address, "8080", System.getProperty("user.dir"), "Network", null, null);
    }

    static SNMPAttribute snmp() throws Exception {
        return new SNMPAttribute(device("127.0.0.1"), file("snmp"), file("snmpconfig"));
    }

    public static List names(Attribute attr) {
        List names = new ArrayList();
        // getNameIterator(null) lists every top-level name, the form the tests compare against.
        for (Iterator it = attr.getNameIterator(null); it.hasNext();)
            names.add(it.next());
        return names;
    }

    static void snmpset(String oid, String value) throws Exception {
        // Appends oid to the HP prefix and sets an integer value on the agent with community
        // public over v2c; a non-zero exit fails the test.
        assertEquals(0, new ProcessBuilder("snmpset", "-v2c", "-c", "public", "127.0.0.1", HP + oid, "i", value)
                         .inheritIO().start().waitFor());
    }

    /** collects the change events as "name old new" */
    public static List listen(Attribute attr, String... names) throws Exception {
        List events = new ArrayList();
        // addElementChangeListener returns the current values of the watched names; one entry per
        // name is expected, so an unknown name would make the map smaller.
        Map current = attr.addElementChangeListener(
            e -> events.add(e.getElemName() + " " + e.getOldValue() + " " + e.getNewValue()),
            new HashSet(Arrays.asList(names)));
        assertEquals(names.length, current.size());
        return events;
    }

    @Test
    void readsAndWritesPrinterObjects() throws Exception {
        SNMPAttribute attr = snmp();
        try {
            // the dynamic object the printer lacks is left out
            assertEquals(Arrays.asList("Alerts", "DisplayMessage", "PageCount", "SerialNumber", "Status"), names(attr));
            assertEquals("CNBJ471102", attr.getElement("SerialNumber"));
            assertEquals(Long.valueOf(54321), attr.getElement("PageCount"));
            assertEquals("Ready", attr.getElement("DisplayMessage"));
            assertEquals("ready", attr.getElement("Status"));
            assertEquals(Boolean.FALSE, attr.getElement("Alerts#doorOpen"));

            // Setting the doorOpen flag changes the whole Alerts value to 2 while the other flags
            // stay false.
            attr.setElement("Status", "busy");
            attr.setElement("Alerts#doorOpen", Boolean.TRUE);
            assertEquals("busy", attr.getElement("Status"));
            assertEquals(Integer.valueOf(2), attr.getElement("Alerts"));
            assertEquals(Boolean.TRUE, attr.getElement("Alerts#doorOpen"));
            assertEquals(Boolean.FALSE, attr.getElement("Alerts#paperOut"));
            assertNull(attr.getLastError());
        } finally {
            // Clearing the status and the flag brings Alerts back to 0 for later tests.
            attr.setElement("Status", "ready");
            attr.setElement("Alerts#doorOpen", Boolean.FALSE);
            assertEquals(Integer.valueOf(0), attr.getElement("Alerts"));
            attr.destroy();
        }
    }

    @Test
    void pollingFiresChangeEventsWhenWatchedObjectsChange() throws Exception {
        SNMPAttribute attr = snmp();
        List events = listen(attr, "Status", "Alerts#paperOut");
        // a poll request without a rate does not start polling
        attr.setElement(":::PollRequest", "Status");
        attr.setElement(":::PollingState", ":::StartPolling");
        // Setting the rate alone does not start polling either; StartPolling must be sent again
        // after it.
        attr.setElement(":::PollRate", Integer.valueOf(200));
        attr.setElement(":::PollingState", ":::StartPolling");
        try {
            // Changes the agent directly; polling every 200 ms, the one-second wait lets the
            // attribute see both changes.
            snmpset("1.0", "3");
            snmpset("7.0", "1");
            Thread.sleep(1000);
        } finally {
            // Puts the agent back while polling continues, so the return to ready shows up as the
            // last two events.
            snmpset("1.0", "1");
            snmpset("7.0", "0");
        }
        Thread.sleep(1000);
        // Stops polling before asserting, so no thread keeps running after the test.
        attr.setElement(":::PollingState", ":::StopPolling");
        assertEquals(Arrays.asList("Status ready error", "Alerts#paperOut false true",
                                   "Status error ready", "Alerts#paperOut true false"), events);
        attr.destroy();
    }

    @Test
    void errorPaths(@TempDir Path dir) throws Exception {
        SNMPAttribute attr = snmp();
        assertNull(attr.getElement("Tray3Level"));
        assertTrue(attr.getLastError().contains("does not exist"));
        // Each refused set leaves its own message in getLastError: a Java type the object does not
        // take, a type that does not fit the object, or a read-only object.
        attr.setElement("Status", Integer.valueOf(2));
        assertTrue(attr.getLastError().contains("string required"));
        attr.setElement("DisplayMessage", Integer.valueOf(2));
        assertTrue(attr.getLastError().contains("incompatible with the object data type"));
        attr.setElement("SerialNumber", "X");
        assertTrue(attr.getLastError().contains("has not write access"));
        assertEquals("CNBJ471102", attr.getElement("SerialNumber"));
        // a set that cannot be sent (too big for a packet) is reported
        attr.setElement("DisplayMessage", "x".repeat(2000));
        assertTrue(attr.getLastError().contains("Packet size"));
        // The failed oversized set leaves the value as it was.
        assertEquals("Ready", attr.getElement("DisplayMessage"));
        attr.destroy();

        // the config file is read: the write community may set a Printer-MIB object (prtGeneralReset)
        Path objects = dir.resolve("objects.xml"), config = dir.resolve("config.xml");
        Files.writeString(objects, "<SnmpObject><Regular><Object name='Reset' oid='1.3.6.1.2.1.43.5.1.1.3.1' access='3' syntax='3'/></Regular></SnmpObject>");
        Files.writeString(config, "<SnmpConfig><Version>2</Version><Community>private</Community></SnmpConfig>");
        Device dev = device("127.0.0.1");
        // With the model's config the write fails with an SNMPException; with the temporary config
        // and its community the same write succeeds.
        attr = new SNMPAttribute(dev, objects.toString(), file("snmpconfig"));
        attr.setElement("Reset", Integer.valueOf(3));
        assertTrue(attr.getLastError().contains("SNMPException"));
        attr.destroy();
        attr = new SNMPAttribute(dev, objects.toString(), config.toString());
        attr.setElement("Reset", Integer.valueOf(3));
        assertNull(attr.getLastError());
        attr.destroy();
        // with no Version (nor Authentication/Privacy) v2c then v1 are tried with the file's community
        Files.writeString(config, "<SnmpConfig><Community>private</Community></SnmpConfig>");
        attr = new SNMPAttribute(dev, objects.toString(), config.toString());
        attr.setElement("Reset", Integer.valueOf(3));
        assertNull(attr.getLastError());
        attr.destroy();
        // no agent at the address
        assertThrows(SNMPException.class, () -> new SNMPAttribute(device("127.0.0.2"), file("snmp"), file("snmpconfig")));
    }
}
