/*
 * Checks that XMLAttribute and PropAttribute read their elements from files, and that polling an
 * XMLAttribute fires element change events to its listeners. Preferences are loaded once before
 * any test runs. The names helper turns iterators into lists so that the order of the names can be
 * compared with List.of. The polling test works on a copy of the status fixture in a temporary
 * folder, so it can rewrite the file without touching src/test/resources.
 */
package com.hp.webapp.tablerock.devkit;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Attributes from XML and properties files, element change events. */
class AttributeTest {

    @BeforeAll
    static void preferences() {
        PreferencesTest.load();
    }

    /**
     * Drains the iterator into a list in iteration order, so the asserts check the order of the
     * names as well as the names themselves.
     */
    static List names(Iterator iter) {
        List list = new ArrayList();
        while (iter.hasNext())
            list.add(iter.next());
        return list;
    }

    @Test
    void xmlAttributeFromFileUnderHomePath() {
        XMLAttribute attr = new XMLAttribute("src/test/resources/status.xml");
        assertEquals("2", attr.getElement("Version"));
        assertEquals("HP LaserJet 4000", attr.getElement("model"));
        assertEquals("10", attr.getElement("Tray[2].Level"));
        assertEquals("2", attr.getElement("Tray[2].id"));
        assertEquals("Toner low & paper jam", attr.getElement("Alert"));
        // The prefix form also yields TrayCount and the indexed Tray[2] names, while the exact
        // form on the next assert keeps only the unindexed Tray names.
        assertEquals(List.of("Tray.Level", "Tray.id", "TrayCount", "Tray[2].Level", "Tray[2].id"),
                     names(attr.getNameIterator("Tray")));
        assertEquals(List.of("Tray.Level", "Tray.id"), names(attr.getExactNameIterator("Tray")));
        // A null prefix iterates every name, eight in the fixture.
        assertEquals(8, names(attr.getNameIterator(null)).size());

        // A missing file gives an attribute that has no elements, not an exception.
        assertNull(new XMLAttribute("no-such-file.xml").getElement("Version"));
    }

    @Test
    void propAttributeFromFile() {
        PropAttribute attr = new PropAttribute("src/test/resources/printer.properties");
        assertEquals("HP LaserJet 4000", attr.getElement("Model"));
        assertEquals("1234", attr.getElement("Pages"));
        // load reports a missing file by returning false.
        assertFalse(attr.load("no-such-file.properties"));
    }

    @Test
    void pollingFiresChangeEventsToListeners(@TempDir Path dir) throws Exception {
        File file = dir.resolve("status.xml").toFile();
        Files.copy(new File("src/test/resources/status.xml").toPath(), file.toPath());
        XMLAttribute attr = new XMLAttribute(file.getPath());
        List events = new ArrayList();
        ElementChangeListener listener = new ElementChangeListener() {
            public void elementChange(ElementChangeEvent evt) {
                events.add(evt);
            }
        };
        Set watched = Collections.singleton(IDevKitConstants.AllAlerts);
        // The first registration returns null; an empty set of watched names is refused with an
        // exception.
        assertNull(attr.addElementChangeListener(listener, watched));
        assertThrows(ElementChangeListenerException.class,
                     () -> attr.addElementChangeListener(listener, Collections.EMPTY_SET));

        PollingTimerTask task = new PollingTimerTask(file.getPath(), attr);
        // Each of the two runs adds one event under AllAlerts. The second event carries the
        // attribute from before and after the rewrite, and the new one has no TrayCount because
        // the rewritten file holds only Version.
        task.run();
        Files.writeString(file.toPath(), "<?xml version=\"1.0\"?><DeviceStatus><Version>3</Version></DeviceStatus>");
        task.run();
        assertEquals(2, events.size());
        ElementChangeEvent second = (ElementChangeEvent)events.get(1);
        assertEquals(IDevKitConstants.AllAlerts, second.getElemName());
        assertEquals("2", ((Attribute)second.getOldValue()).getElement("Version"));
        assertEquals("3", ((Attribute)second.getNewValue()).getElement("Version"));
        assertNull(((Attribute)second.getNewValue()).getElement("TrayCount"));

        // Once the listener is removed, a further run adds no event, so the count stays at 2.
        attr.removeElementChangeListener(listener);
        task.run();
        assertEquals(2, events.size());
    }
}
