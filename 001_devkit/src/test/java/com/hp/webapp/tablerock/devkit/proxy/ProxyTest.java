/*
 * Checks the device HTTP path end to end: HttpRequest builds a request head, sends it over the
 * device's connection stream and exposes either the response or the last error, while
 * Proxy.startProcessing returns a ProxyReturnValue with an error code, parsed headers and content.
 * Most tests use the local printer web server. The device() helper instead runs a scripted server
 * on a free port, so redirects, lengths and the exact request head can be checked. The BeforeAll
 * hook runs DeviceTest.preferences() once, before any device is built, and the last two tests
 * check how an address is classed as a connection type.
 */
package com.hp.webapp.tablerock.devkit.proxy;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.StringJoiner;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.hp.webapp.tablerock.devkit.ConnectionType;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.DeviceTest;
import com.hp.webapp.tablerock.devkit.HttpRequest;

/** Requests to the device through HttpRequest and Proxy, and probing an address.
 *  Needs the printer web stand-in (stubs/printer/web.sh) on 127.0.0.1 ports 8080, 8088 and 80. */
class ProxyTest {

    @BeforeAll
    static void preferences() {
        DeviceTest.preferences();
    }

    /**
     * Reduces a request to one string so a test can compare either outcome with a single
     * assertEquals: the response bytes decoded with the default charset when the send succeeds,
     * otherwise the last error text.
     */
    static String get(HttpRequest req, String uri) {
        return req.SendRequest(req.createRequest(uri)) ? new String(req.getResponse()) : req.getLastError();
    }

    /** A device on its own server: connection i gets answers[i], "%s" replaced by the request head
     *  (lines joined by |); the server stops listening at the last one. */
    static Device device(String... answers) throws Exception {
        // Port 0 lets the system pick a free port; the device below learns it from
        // server.getLocalPort().
        ServerSocket server = new ServerSocket(0);
        new Thread(() -> {
            // The try-with-resources closes the listener when the thread ends. An IOException is
            // swallowed, so the thread just stops.
            try (server) {
                for (String answer : answers) {
                    try (Socket s = server.accept()) {
                        // The == test compares references, so the listener closes on the last
                        // array element itself. After that any further connection attempt is
                        // refused, which the redirect retry in errorPaths relies on. The accepted
                        // socket s stays open for this answer.
                        if (answer == answers[answers.length - 1]) server.close();
                        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
                        StringJoiner head = new StringJoiner("|");
                        // Reads the request head up to the blank line that ends it and joins its
                        // lines with '|', e.g. "GET /new?a=1 HTTP/1.1|HOST:...", which an answer
                        // can echo through %s.
                        for (String line; (line = in.readLine()) != null && !line.isEmpty(); ) head.add(line);
                        s.getOutputStream().write(answer.replace("%s", head.toString()).getBytes("UTF-8"));
                        // Half-closing marks the end of an answer that has no Content-Length. The
                        // loop after it drains whatever the client still sends, such as a POST
                        // body, before the socket closes.
                        s.shutdownOutput();
                        while (in.read() != -1) ;
                    }
                }
            } catch (IOException e) {
            }
        }).start();
        Device dev = DeviceTest.device("8080");
        dev.getElement("HTTPStreams");
        // The connection is replaced only after getElement("HTTPStreams") has been called, so
        // later requests go to the scripted server through an EIOConnectionStream.
        dev.setConnection("Network", new EIOConnectionStream("127.0.0.1", server.getLocalPort(), 5000));
        return dev;
    }

    @Test
    void httpRequestBuildsTheRequestAndSendsItToTheDevice() throws Exception {
        Device dev = DeviceTest.device("8080");
        HttpRequest req = new HttpRequest(dev);
        String text = req.createRequest("/hp/device/static.xml");
        assertTrue(text.startsWith("GET /hp/device/static.xml HTTP/1.1\r\n"));
        // Header names appear in upper case as HttpRequest builds them, and the head ends with an
        // empty CRLF line.
        assertTrue(text.contains("\r\nHOST:localhost:5225\r\n") && text.contains("\r\nUSER-AGENT:hp Proxy/2.0\r\n"));
        assertTrue(text.endsWith("\r\n\r\n"));

        assertTrue(req.SendRequest(text));
        assertTrue(new String(req.getResponse()).contains("<ModelName>HP LaserJet 4000</ModelName>"));
        // Proxy takes the same request text, and its parsed headers are looked up by upper-case
        // name.
        ProxyReturnValue ret = new Proxy().startProcessing(dev, text);
        assertEquals(ErrorCodesFromProxy.errOK, ret.getErrorCode());
        assertEquals("application/xml", ret.getProxyHttpResponse().getHeaderValue("CONTENT-TYPE"));

        req.setMethod("HEAD");
        // After switching to HEAD, get yields this fixed text instead of a page body.
        assertEquals("HEAD request, no content", get(req, "/hp/device/this.LCDispatcher"));
    }

    @Test
    void errorPaths() throws Exception {
        // Nothing listens on 8099, so the send fails and get returns the errConnection code as
        // text.
        assertEquals(ErrorCodesFromProxy.errConnection.toString(), get(new HttpRequest(DeviceTest.device("8099")), "/"));
        HttpRequest req = new HttpRequest(DeviceTest.device("8080"));
        assertEquals(ErrorCodesFromProxy.errHttp404.toString(), get(req, "/hp/device/nosuch.xml"));
        // 301 to /hp/device/: the request is sent again to the new location
        assertTrue(get(req, "/hp/device").contains("this.LCDispatcher"));
        // 301 that closes the connection, and the device cannot be reached again for the retry
        Device dev = device("HTTP/1.1 301 Moved\r\nLocation: /new\r\nConnection: close\r\nContent-Length: 0\r\n\r\n");
        // The one-answer server has stopped listening after sending the 301, so the follow-up
        // request cannot connect and errConnection is reported.
        assertEquals(ErrorCodesFromProxy.errConnection.toString(), get(new HttpRequest(dev), "/old"));
    }

    @Test
    void redirectToAnAbsoluteURL() throws Exception {
        // the 301 has a length, the answer none: three-byte characters read to the end
        String text = "\u20ac".repeat(400);
        // The first body "moved" is exactly the 5 bytes its Content-Length gives. The second
        // answer has no length and is read until the server shuts its output: 400 euro signs of 3
        // UTF-8 bytes each, 1200 bytes in all.
        Device dev = device("HTTP/1.1 301 Moved\r\nLocation: http://127.0.0.1:1/new?a=1\r\nContent-Length: 5\r\n\r\nmoved",
                            "HTTP/1.1 200 OK\r\nX-Request: %s\r\n\r\n" + text);
        ProxyReturnValue ret = new Proxy().startProcessing(dev, new HttpRequest(dev).createRequest("/old"));
        // The head echoed through %s shows that only the path and query of the absolute Location
        // were requested, and from the same scripted server rather than port 1.
        assertTrue(ret.getProxyHttpResponse().getHeaderValue("X-REQUEST").startsWith("GET /new?a=1 HTTP/1.1|"));
        assertEquals(text, new String(ret.getDeviceContent(), "UTF-8"));
    }

    @Test
    void postTellsItsLength() throws Exception {
        HttpRequest req = new HttpRequest("/form", device("HTTP/1.1 200 OK\r\n\r\n%s"));
        assertTrue(req.doPost("a=1"));
        // The server echoes the request head as the body, so it must carry CONTENT-LENGTH:3, the
        // byte length of "a=1".
        assertTrue(new String(req.getResponse()).contains("|CONTENT-LENGTH:3"));
    }

    @Test
    void exboxThatAnswersOnPort80BecomesANetworkDevice() throws Exception {
        Device dev = DeviceTest.device("8080");
        dev.getElement("DeviceLanguageAttribute");
        // The device starts on a Dot4 connection at port 9. After one request that still returns
        // the page, it reports NETWORK and holds an EIOConnectionStream.
        dev.setConnection("Network", new Dot4ConnectionStream("127.0.0.1", Integer.valueOf(9), "EWS", Integer.valueOf(1000)));
        assertTrue(get(new HttpRequest(dev), "/hp/device/static.xml").contains("<SerialNumber>"));
        assertEquals("NETWORK", dev.getConnection());
        assertTrue(dev.getElement("HTTPStreams") instanceof EIOConnectionStream);
    }

    @Test
    void probingAnAddressForItsConnectionType() throws Exception {
        Device dev = DeviceTest.device("8080");
        // Besides the address and port, the probe is given only the DeviceLanguageAttribute
        // element, in a raw map.
        Map container = new HashMap();
        container.put("DeviceLanguageAttribute", dev.getElement("DeviceLanguageAttribute"));
        assertEquals("NETWORK", new ConnectionType().getConnectionTypeFromAddress("127.0.0.1", 8080, container));
        // nothing on the port: the simulator port 8088 answers
        assertEquals("NETWORKSIM", new ConnectionType().getConnectionTypeFromAddress("127.0.0.1", 8099, container));
        // nothing on either (the stand-in listens on 127.0.0.1 only)
        assertEquals("NETWORKEXBOX", new UtilityProxy().getConnectionType("127.0.0.2", 8080, dev));
    }
}
