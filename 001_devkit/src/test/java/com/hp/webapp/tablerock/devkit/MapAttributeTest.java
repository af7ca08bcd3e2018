/*
 * Checks that a MapAttribute shows an inner attribute's objects under the names from the model's
 * map file, passes their change events on, and handles dynamic mappings over SNMP as well as
 * copies of itself. The PML and SNMP attributes come from helpers imported from SNMPAttributeTest,
 * and each is destroyed afterwards. Kept, a small XMLAttribute subclass, records its last
 * duplicate so the second test can reach the inner attribute behind a map copy.
 */
package com.hp.webapp.tablerock.devkit;

import static com.hp.webapp.tablerock.devkit.pml.SNMPAttributeTest.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.hp.webapp.tablerock.devkit.pml.PMLAttribute;
import com.hp.webapp.tablerock.devkit.pml.SNMPAttribute;

/** The HP LaserJet 4000's printer objects under the names of its map file. */
class MapAttributeTest {

    @Test
    void showsObjectsUnderTheMapsNamesAndPassesTheirEventsOn() throws Exception {
        PMLAttribute pml = new PMLAttribute(device("127.0.0.1"), file("pml"));
        MapAttribute map = new MapAttribute(file("map"), pml);
        try {
            // Only the map's names are listed; the inner name Status reads as null through the
            // map.
            assertEquals(Arrays.asList("DoorOpen", "PaperOut", "PrinterStatus"), names(map));
            assertEquals("ready", map.getElement("PrinterStatus"));
            assertEquals(Boolean.FALSE, map.getElement("DoorOpen"));
            assertNull(map.getElement("Status"));

            List events = listen(map, "PrinterStatus", "DoorOpen");
            // Sets made through the map reach the PML objects and come back as events after the
            // 1.5 s wait for traps.
            map.setElement("PrinterStatus", "busy");
            map.setElement("DoorOpen", Boolean.TRUE);
            Thread.sleep(1500);
            assertEquals(Arrays.asList("PrinterStatus ready busy", "DoorOpen false true"), events);
            assertEquals(Integer.valueOf(2), pml.getElement("Alerts"));
        } finally {
            // Puts the shared objects back so later tests start from ready with no alerts.
            pml.setElement("Status", "ready");
            pml.setElement("Alerts", Integer.valueOf(0));
            pml.destroy();
        }

        // a dynamic mapping takes the objects the printer has
        SNMPAttribute snmp = new SNMPAttribute(device("127.0.0.1"), file("snmp"), file("snmpconfig"));
        map = new MapAttribute(file("map"), snmp);
        assertEquals(Long.valueOf(54321), map.getElement("TotalPages"));
        assertNull(map.getElement("InputTray3Level"));
        snmp.destroy();

        // A map file that does not exist fails construction with MapAttributeException.
        assertThrows(MapAttributeException.class, () -> new MapAttribute(file("nosuch"), snmp));
    }

    /** an XML attribute that keeps its last copy */
    static class Kept extends XMLAttribute {
        /**
         * Last copy made by duplicate, which the test uses to fire events from the map copy's
         * inner attribute.
         */
        Kept copy;
        Kept(String file) { super(file); }
        Kept(Kept that) { super(that); }
        public Attribute duplicate() { return copy = new Kept(this); }
    }

    @Test
    void aCopyListensAndUpdatesLikeTheOriginal() throws Exception {
        String xml = new File("src/test/resources/status.xml").getAbsolutePath();
        Kept inner = new Kept(xml);
        // After this duplicate, the test treats inner.copy as the inner attribute belonging to the
        // map copy.
        MapAttribute copy = (MapAttribute)new MapAttribute(file("map"), inner).duplicate();
        assertNull(copy.addElementChangeListener(e -> {}, Collections.singleton("PrinterStatus")));
        // An event from the copy's inner attribute is handed straight to elementChange, as the
        // inner attribute would deliver it.
        copy.elementChange(new ElementChangeEvent(inner.copy, "Status", "ready", "busy"));
        // an object added to the copy's own inner attribute reaches the copy's names
        inner.copy.fireElementChangeEvent(IDevKitConstants.InternalAddElement, null, Collections.singleton("PageCount"));
        assertTrue(names(copy).contains("TotalPages"));
        assertTrue(copy.update("Complete", xml));
    }
}
