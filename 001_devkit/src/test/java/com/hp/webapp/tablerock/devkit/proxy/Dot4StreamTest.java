package com.hp.webapp.tablerock.devkit.proxy;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;

import org.junit.jupiter.api.Test;

import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.HttpRequest;
import com.hp.webapp.tablerock.devkit.Preferences;
import com.hp.webapp.tablerock.devkit.pml.SNMPAttributeTest;

/** A request to the device over a Dot4 channel (the stand-in stubs/native/lib/libd4Channel.so
 *  carries it over TCP), to the printer web stand-in (stubs/printer/web.sh) on 127.0.0.1:8080. */
class Dot4StreamTest {

    @Test
    void dot4StreamCarriesHttpRequestsToTheDevice() throws Exception {
        new Preferences(System.getProperty("user.dir"));
        Preferences.LoadPreferences(System.getProperty("user.dir"));
        Device dev = SNMPAttributeTest.device("127.0.0.1");
        dev.setConnection("Direct", new Dot4ConnectionStream("127.0.0.1", Integer.valueOf(8080), "EWS", Integer.valueOf(5000)));
        HttpRequest req = new HttpRequest(dev);
        // the channel is closed after each request and opened again for the next
        for (int i = 0; i < 2; i++) {
            // Each round opens a new channel, so the second request passes only if the first one's
            // close was clean.
            assertTrue(req.SendRequest(req.createRequest("/hp/device/static.xml")));
            assertTrue(new String(req.getResponse()).contains("<ModelName>HP LaserJet 4000</ModelName>"));
        }

        // no service at the channel's port
        dev.setConnection("Direct", new Dot4ConnectionStream("127.0.0.1", Integer.valueOf(8099), "EWS", Integer.valueOf(5000)));
        req = new HttpRequest(dev);
        // A refused connection gives false and errConnection as the last error, not an exception.
        assertFalse(req.SendRequest(req.createRequest("/hp/device/static.xml")));
        assertEquals(ErrorCodesFromProxy.errConnection.toString(), req.getLastError());
    }

    @Test
    void writesToAClosedChannelFail() throws Exception {
        StreamsInterface si = new StreamsInterface("127.0.0.1", Integer.valueOf(8080), "EWS");
        // The interface is closed before the stream wraps it, so each write form, single byte,
        // whole array and range, must throw IOException.
        si.close();
        Dot4OutputStream out = new Dot4OutputStream(si);
        assertThrows(IOException.class, () -> out.write('G'));
        assertThrows(IOException.class, () -> out.write(new byte[] {'G'}));
        assertThrows(IOException.class, () -> out.write(new byte[] {'G'}, 0, 1));
    }
}
