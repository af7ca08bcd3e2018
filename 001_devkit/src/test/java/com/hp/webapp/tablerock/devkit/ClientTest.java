/*
 * Checks that a Client is built from definition.xml in the working folder, and that the printers
 * reported for an address are enumerated into ClientDevice entries keyed by port address. Some
 * tests answer the enumeration request from a local ServerSocket on a free port, and some store an
 * answer with EnumerationData.setEnumeration and then run ClientEnumerator over it. The packet
 * helper builds one printer record. Preferences are loaded once before any test runs; the test
 * that changes HomePath restores it in a finally block so later tests still read the working
 * folder.
 */
package com.hp.webapp.tablerock.devkit;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A client from its definition.xml; its printers, from the client status program
 *  (stubs/clientstatus on 127.0.0.1:5226, printers.txt), enumerated into devices. */
class ClientTest {

    /** The document path: definition.xml, devices.xml and the model's definition. */
    static final String DOCS = System.getProperty("user.dir");

    /**
     * One Enumerate record as name=value lines, with a Network port on port 8080. A null name
     * leaves out the PrinterName line, and the test at the end of this class shows that such a
     * record ends the list of printers that is read.
     */
    static String packet(String name, String driver, String address) {
        return "Response:Enumerate\n" + (name == null ? "" : "PrinterName=" + name + "\n") + "DriverName=" + driver
            + "\nPortName=" + address + "\nPortNumber=8080\nPortType=Network\nisDefault=FALSE\nisShared=FALSE\n";
    }

    @BeforeAll
    static void preferences() {
        PreferencesTest.load();
    }

    @Test
    void buildsClientFromDefinition(@TempDir Path dir) throws Exception {
        Client client = new Client("127.0.0.1", DOCS, null, null, null);
        assertEquals("Printers of 127.0.0.1", client.getElement("ClientLabel"));
        // The container holds the client itself under ThisClient. The two names under Client are
        // compared as a set because their order is not asserted.
        assertSame(client, client.getElement("ThisClient"));
        Iterator names = client.getNameIterator("Client");
        assertEquals(Set.of("ClientLabel", "ClientName"), Set.of(names.next(), names.next()));
        assertFalse(names.hasNext());

        // a definition of another format builds nothing
        String def = Files.readString(Path.of(DOCS, "definition.xml")).replace("Client Definition", "Device Definition");
        Files.writeString(dir.resolve("other.xml"), def);
        client = new Client("127.0.0.1", dir.toString(), "other.xml", null, null);
        assertNull(client.getElement("ClientLabel"));
        // Even when the definition is skipped, ClientName is still set to the client's address.
        assertEquals("127.0.0.1", client.getElement("ClientName"));
    }

    @Test
    void enumeratesPrintersIntoDevices(@TempDir Path home) throws Exception {
        Client client = new Client("127.0.0.1", DOCS, null, null, null);
        // With a null filter every known model is kept, and the returned map is the same object
        // the client keeps.
        Map devs = client.Enumerate(null);
        assertSame(devs, client.returnClientDevs());
        // the fax driver is ignored (modellist.xml)
        assertEquals(Set.of("127.0.0.1", "localhost"), devs.keySet());
        // two printers of one model at one address: one device with both names
        ClientDevice office = (ClientDevice) devs.get("127.0.0.1");
        assertEquals(List.of("LaserJet 4000 Office", "LaserJet 4000 Office PS"), office.getFriendlyNames());
        assertTrue(office.getDevice().isModel("HP_LaserJet_4000"));
        // the default printer replaces the entry of its address
        assertEquals(List.of("LaserJet 4000 Front Desk PS"), ((ClientDevice) devs.get("localhost")).getFriendlyNames());
        assertTrue(client.toString().contains("LaserJet 4000 Office PS"));

        // the model filter; a second client shares the devices
        Map again = new Client("127.0.0.1", DOCS, null, null, null).Enumerate("4000");
        // A second client for the same address gets the same device object, so devices are shared
        // across clients. The filter Color matches no model and yields an empty map.
        assertSame(office.getDevice(), ((ClientDevice) again.get("127.0.0.1")).getDevice());
        assertTrue(client.Enumerate("Color").isEmpty());

        // the model list is read under the home path, not the working folder
        Files.writeString(home.resolve("modellist.xml"),
                          "<ModelList><Model driver=\"HP LaserJet 4000 Series PCL6\">HP LaserJet 4000</Model></ModelList>");
        // The model list under the new HomePath names only the PCL6 driver, so the PS printer is
        // dropped and only the Office name is left.
        Preferences.setElement("HomePath", home.toString());
        try {
            devs = new Client("127.0.0.1", DOCS, null, null, null).Enumerate(null);
            assertEquals(List.of("LaserJet 4000 Office"), ((ClientDevice) devs.get("127.0.0.1")).getFriendlyNames());
        } finally {
            Preferences.setElement("HomePath", DOCS);
        }
    }

    @Test
    void noClientProgramFallsBackToFileThenFails() throws Exception {
        int port;
        // Opening and closing a ServerSocket on port 0 yields a port with nothing listening, so
        // the connection attempt fails.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        ClientConnection conn = new ClientConnection("127.0.0.1", port);
        File backup = new File("c:/statusclient.txt");
        // The backup file must be absent at first, or the first request would read it instead of
        // throwing. Once the file is written, SendRequest returns its contents unchanged. The
        // finally block deletes the file and its folder.
        assertFalse(backup.exists());
        assertThrows(EnumerationException.class, () -> conn.SendRequest("Enumerate"));

        backup.getParentFile().mkdirs();
        Files.writeString(backup.toPath(), packet("Saved", "HP LaserJet 4000 Series PS", "127.0.0.1"));
        try {
            assertEquals(packet("Saved", "HP LaserJet 4000 Series PS", "127.0.0.1"), conn.SendRequest("Enumerate"));
        } finally {
            backup.delete();
            backup.getParentFile().delete();
        }
    }

    @Test
    void requestClosesItsSocket() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // The server reads the request, answers, and shuts down its output so the client
            // reaches the end of the stream. It then waits up to five seconds for one more byte,
            // and -2 marks any failure, including that timeout.
            CompletableFuture<Integer> end = CompletableFuture.supplyAsync(() -> {
                try (Socket s = server.accept()) {
                    s.getInputStream().read(new byte[64]);
                    s.getOutputStream().write("Response:Enumerate\n".getBytes());
                    s.shutdownOutput();
                    s.setSoTimeout(5000);
                    return s.getInputStream().read();
                } catch (Exception e) {
                    return -2;
                }
            });
            assertEquals("Response:Enumerate\n", new ClientConnection("127.0.0.1", server.getLocalPort()).SendRequest("Enumerate"));
            // the client closed its end: the server reads the end of the stream, not a timeout
            assertEquals(-1, end.get());
        }
    }

    @Test
    void packetWithoutPrinterNameEndsTheList() throws Exception {
        // Four records: the text-only driver yields no device, Office is kept, and the record with
        // no name ends the list, so Front Desk at localhost never becomes a device.
        String answer = packet("Text", "Generic / Text Only", "127.0.0.1")
            + packet("Office", "HP LaserJet 4000 Series PCL6", "127.0.0.1")
            + packet(null, "HP LaserJet 4000 Series PCL6", "127.0.0.1")
            + packet("Front Desk", "HP LaserJet 4000 Series PCL6", "localhost");
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket s = server.accept()) {
                    s.getInputStream().read(new byte[64]);
                    s.getOutputStream().write(answer.getBytes());
                } catch (Exception e) {
                }
            }).start();
            EnumerationData.setEnumeration("127.0.0.1", new ClientConnection("127.0.0.1", server.getLocalPort()).SendRequest("Enumerate"));
        }
        Map devs = new ClientEnumerator("127.0.0.1", new HashMap(), DOCS, new HashMap()).Enumerate(null);
        assertEquals(Set.of("127.0.0.1"), devs.keySet());
        assertEquals(List.of("Office"), ((ClientDevice) devs.get("127.0.0.1")).getFriendlyNames());
    }

    @Test
    void directPortsOnlyForTheLocalClient() throws Exception {
        String lpt = packet("Desk", "HP LaserJet 4000 Series PCL6", "LPT1:").replace("Network", "Direct");
        EnumerationData.setEnumeration("printclient", lpt);
        assertTrue(new ClientEnumerator("printclient", new HashMap(), DOCS, new HashMap()).Enumerate(null).isEmpty());
        EnumerationData.setEnumeration("127.0.0.1", lpt);
        assertEquals(Set.of("LPT1:"), new ClientEnumerator("127.0.0.1", new HashMap(), DOCS, new HashMap()).Enumerate(null).keySet());
    }
}
