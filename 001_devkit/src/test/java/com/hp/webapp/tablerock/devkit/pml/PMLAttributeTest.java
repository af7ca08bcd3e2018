/*
 * Reads and writes the model's PML objects through the native library found on java.library.path,
 * and checks that changes come back to listeners as traps. Two attributes on the same device act
 * as separate handles: one writes and the other listens. Errors are reported through getLastError
 * rather than thrown. destroy returns the handle and stops the traps thread, so many attributes
 * can be made one after another.
 */
package com.hp.webapp.tablerock.devkit.pml;

import static com.hp.webapp.tablerock.devkit.pml.SNMPAttributeTest.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The HP LaserJet 4000's PML objects through the native PML library (the stand-in
 *  stubs/native/lib/libPMLJNI.so, found through java.library.path), with traps. */
public class PMLAttributeTest {

    @Test
    void readsAndWritesPmlObjectsWithTraps() throws Exception {
        PMLAttribute attr = new PMLAttribute(device("127.0.0.1"), file("pml"));
        PMLAttribute other = new PMLAttribute(device("127.0.0.1"), file("pml"));
        try {
            assertEquals(Arrays.asList("Alerts", "DeviceName", "HardwareAddress", "ModelName",
                                       "SleepDelay", "Status", "TonerDensity"), names(attr));
            assertEquals("HP LaserJet 4000", attr.getElement("ModelName"));
            assertEquals(Float.valueOf(1.5f), attr.getElement("TonerDensity"));
            // HardwareAddress comes back as a six-byte array rather than a string.
            assertEquals(6, ((byte[])attr.getElement("HardwareAddress")).length);
            assertEquals("ready", attr.getElement("Status"));

            // a change made through another handle comes back as a trap
            List events = listen(attr, "Status", "Alerts#tonerLow", "SleepDelay");
            other.setElement("Status", "error");
            other.setElement("Alerts#tonerLow", Boolean.TRUE);
            other.setElement("SleepDelay", Integer.valueOf(30));
            other.setElement("DeviceName", "Front desk");
            // Traps arrive on their own thread; the wait lets all three reach the list.
            Thread.sleep(1500);
            assertEquals(Arrays.asList("Status ready error", "Alerts#tonerLow false true", "SleepDelay 15 30"), events);
            assertEquals("Front desk", attr.getElement("DeviceName"));
            // Setting the tonerLow flag changes the whole Alerts value too.
            assertEquals(Integer.valueOf(4), attr.getElement("Alerts"));
            assertNull(attr.getLastError());
        } finally {
            // Resets the objects through the other handle so later tests start from the usual
            // values.
            other.setElement("Status", "ready");
            other.setElement("Alerts", Integer.valueOf(0));
            other.setElement("SleepDelay", Integer.valueOf(15));
            other.setElement("DeviceName", "Office printer");
            // the traps thread started while the attribute was made is stopped
            attr.destroy();
            other.destroy();
        }
    }

    @Test
    void errorPaths() throws Exception {
        PMLAttribute attr = new PMLAttribute(device("127.0.0.1"), file("pml"));
        assertNull(attr.getElement("Tray3Level"));
        assertTrue(attr.getLastError().contains("does not exist"));
        // A String for an Integer object and a Double for a Float object are refused with an error
        // message, and the stored value stays 15.
        attr.setElement("SleepDelay", "30");
        assertTrue(attr.getLastError().contains("Wrong Integer type"));
        attr.setElement("TonerDensity", Double.valueOf(2));
        assertTrue(attr.getLastError().contains("Wrong Float type"));
        assertEquals(Integer.valueOf(15), attr.getElement("SleepDelay"));
        attr.destroy();

        // destroy gives the handle back: more attributes in turn than the library has handles
        for (int i = 0; i < 70; i++) {
            attr = new PMLAttribute(device("127.0.0.1"), file("pml"));
            assertEquals("HP LaserJet 4000", attr.getElement("ModelName"), "attribute " + i);
            attr.destroy();
        }
    }
}
