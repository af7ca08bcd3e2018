package com.hp.webapp.tablerock.devkit;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.hp.webapp.tablerock.devkit.proxy.EIOConnectionStream;

/** A device from its definition file; a printer page through a DynXMLAttribute, with polling.
 *  Needs the printer web stand-in (stubs/printer/web.sh) on 127.0.0.1:8080. */
public class DeviceTest {

    /**
     * Model name passed to every Device here; isModel also accepts it in lower case with
     * underscores for spaces, as the first test asserts.
     */
    static final String Model = "HP LaserJet 4000";

    /** The document path: the module folder, which holds devices.xml. */
    static String docPath() {
        // user.dir is the JVM's working directory, so the tests must run from the module folder
        // for devices.xml and the devices folder to resolve.
        return System.getProperty("user.dir");
    }

    @BeforeAll
    public static void preferences() {
        PreferencesTest.load();
    }

    /**
     * Builds a Device for the model on localhost at the given HTTP port with connection type
     * Network; the last two constructor arguments are left null.
     */
    public static Device device(String port) throws Exception {
        return new Device(Model, "127.0.0.1", port, docPath(), "Network", null, null);
    }

    @Test
    void deviceLoadsItsObjectsOnFirstUseAndUnloadsThem() throws Exception {
        Device dev = device("8080");
        // Four top-level names before any object is used; the same list must come back after
        // ParseUnload.
        List before = AttributeTest.names(dev.getNameIterator(null));
        assertEquals(4, before.size());
        assertEquals("UTF-8", dev.getElement("deviceCharacterEncoding"));

        // The reference is kept so that after unloading the test can check a new instance is
        // built.
        DynXMLAttribute alerts = (DynXMLAttribute)dev.getElement("DeviceLanguageAttribute");
        assertEquals("Tray 2 empty", alerts.getElement("Alert1"));
        assertTrue(dev.getElement("HTTPStreams") instanceof EIOConnectionStream);
        assertTrue(dev.isModel("hp_laserjet_4000"));

        // ParseUnload drops the loaded objects: the names stay, but the next lookup builds a fresh
        // DynXMLAttribute, hence assertNotSame.
        assertTrue(dev.ParseUnload());
        assertEquals(before, AttributeTest.names(dev.getNameIterator(null)));
        assertNotSame(alerts, dev.getElement("DeviceLanguageAttribute"));

        // the connection is chosen by its type, case ignored (UtilityProxy's NETWORK, the client's Network)
        assertTrue(new Device(Model, "127.0.0.1", "8080", docPath(), "NETWORK", null, null).getElement("HTTPStreams")
                   instanceof EIOConnectionStream);
        // A model that devices.xml does not know makes the constructor throw
        // DeviceConstructorException.
        assertThrows(DeviceConstructorException.class,
                     () -> new Device("HP LaserJet 9", "127.0.0.1", "8080", docPath(), "Network", null, null));
        // For the known model under the real document path the file is found in its devices
        // folder; for the unknown model under /x the result is just /x joined with the name plus
        // -definition.xml.
        assertEquals(new File(docPath(), "devices/HP_LaserJet_4000-definition.xml").getPath(),
                     DeviceDefinitionFinder.getDefinitionFilename("HP_LaserJet_4000", docPath()));
        assertEquals(new File("/x", "HP_LaserJet_9-definition.xml").getPath(),
                     DeviceDefinitionFinder.getDefinitionFilename("HP_LaserJet_9", "/x"));
    }

    @Test
    void aCopyLoadsOnItsOwnAndLeavesThePollingToTheOriginal() throws Exception {
        // Status page attribute built from the model's URL map; the copy below is taken before any
        // polling is set up.
        DynXMLAttribute status = new DynXMLAttribute(new File(docPath(), "devices/HP_LaserJet_4000-urlmap.xml").getPath(),
                                                     "status", device("8080"), Boolean.FALSE);
        DynXMLAttribute copy = (DynXMLAttribute)status.duplicate();
        // update loads the alerts page into the copy alone, so the copy reads Alert1 without the
        // original fetching it.
        assertTrue(copy.update("Complete", "alerts"));
        assertEquals("Tray 2 empty", copy.getElement("Alert1"));

        // Events arrive on the polling thread, so the list is synchronized.
        List events = Collections.synchronizedList(new ArrayList());
        status.addElementChangeListener(evt -> events.add(evt), Collections.singleton(IDevKitConstants.AllAlerts));
        status.setElement(IDevKitConstants.Attribute_PollRequest, "status");
        status.setElement(IDevKitConstants.Attribute_PollRate, Integer.valueOf(100));
        // Request and rate are set before StartPolling, so polling begins on this call.
        status.setElement(IDevKitConstants.Attribute_PollingState, IDevKitConstants.Attribute_StartPolling);
        try {
            // Copy taken while the original polls; stopping the copy must not stop the original,
            // so the event count keeps growing afterwards.
            copy = (DynXMLAttribute)status.duplicate();
            copy.setElement(IDevKitConstants.Attribute_PollingState, IDevKitConstants.Attribute_StopPolling);
            // Lets a few 100 ms polls run, takes a count, then expects more events within another
            // 500 ms.
            Thread.sleep(300);
            int count = events.size();
            Thread.sleep(500);
            assertTrue(events.size() > count);
        } finally {
            // Stops the original's polling even when an assertion fails, so its thread does not
            // outlive the test.
            status.setElement(IDevKitConstants.Attribute_PollingState, IDevKitConstants.Attribute_StopPolling);
        }
    }

    /**
     * Runs the web script with start or stop and the root folder, on port 8090 through WEB_PORTS;
     * its output is discarded and a non-zero exit fails the test.
     */
    static void web(String command, Path root) throws Exception {
        ProcessBuilder pb = new ProcessBuilder("../stubs/printer/web.sh", command, root.toString());
        pb.environment().put("WEB_PORTS", "8090");
        assertEquals(0, pb.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor());
    }

    @Test
    void pollingFiresChangeEventWhenThePageChanges(@TempDir Path www) throws Exception {
        // Only the two pages used are copied into the temporary root, so status.xml can be edited
        // without touching the shared copies.
        for (String page : new String[] {"alerts.xml", "status.xml"}) {
            Path to = www.resolve("hp/device/" + page);
            Files.createDirectories(to.getParent());
            Files.copy(new File("../stubs/printer/www/hp/device/" + page).toPath(), to);
        }
        web("start", www);
        try {
            Device dev = device("8090");
            Object lang = dev.getElement("DeviceLanguageAttribute");
            DynXMLAttribute status = new DynXMLAttribute(new File(docPath(), "devices/HP_LaserJet_4000-urlmap.xml").getPath(),
                                                         "status", dev, Boolean.TRUE);
            // StatusText is readable straight after construction, and m_fullRequest holds the raw
            // HTTP request that was sent for the page.
            assertEquals("Ready", status.getElement("StatusText"));
            assertTrue(status.m_fullRequest.startsWith("GET /hp/device/status.xml HTTP/1.1\r\n"));
            // a page by its name in the URL map
            assertTrue(status.update("Complete", "alerts"));
            assertEquals("Tray 2 empty", status.getElement("Alert1"));

            List events = Collections.synchronizedList(new ArrayList());
            // The listener is kept in a variable so it can be removed later to stop polling.
            ElementChangeListener listener = new ElementChangeListener() {
                public void elementChange(ElementChangeEvent evt) {
                    events.add(evt.getNewValue());
                }
            };
            status.addElementChangeListener(listener, Collections.singleton(IDevKitConstants.AllAlerts));
            // polling starts only once both the request (a page's name) and the rate are set
            status.setElement(IDevKitConstants.Attribute_PollRequest, "status");
            // StartPolling sent before the rate is not remembered: after the rate is set and 300
            // ms pass there are still no events, so it is sent again once both are set.
            status.setElement(IDevKitConstants.Attribute_PollingState, IDevKitConstants.Attribute_StartPolling);
            status.setElement(IDevKitConstants.Attribute_PollRate, Integer.valueOf(100));
            Thread.sleep(300);
            assertTrue(events.isEmpty());
            status.setElement(IDevKitConstants.Attribute_PollingState, IDevKitConstants.Attribute_StartPolling);

            Path page = www.resolve("hp/device/status.xml");
            // Editing the served page is the change that polling must pick up.
            Files.writeString(page, Files.readString(page).replace("Ready", "Busy"));
            Attribute last = null;
            // Checks the newest event every 100 ms for up to 50 rounds (5 s), stopping once its
            // StatusText is Busy; each event's new value is an Attribute.
            for (int i = 0; i < 50 && (last == null || !"Busy".equals(last.getElement("StatusText"))); i++) {
                Thread.sleep(100);
                last = events.isEmpty() ? null : (Attribute)events.get(events.size() - 1);
            }
            assertEquals("Busy", last.getElement("StatusText"));

            // the last listener gone, polling stops; the device is not reloaded for it
            status.removeElementChangeListener(listener);
            // Waits 200 ms for any poll in flight, then checks that no event arrives in the next
            // 300 ms.
            Thread.sleep(200);
            int count = events.size();
            Thread.sleep(300);
            assertEquals(count, events.size());
            assertSame(lang, dev.getElement("DeviceLanguageAttribute"));
        } finally {
            // Stops the server even on failure, so port 8090 is free for the next run.
            web("stop", www);
        }
    }
}
