package com.hp.webapp.tablerock.devkit.proxy;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.hp.webapp.tablerock.devkit.ConnectionType;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.DeviceTest;
import com.hp.webapp.tablerock.devkit.HttpRequest;

/** J9, J10: requests to the device through HttpRequest and Proxy, and probing an address.
 *  Needs the printer web stand-in (stubs/printer/web.sh) on 127.0.0.1 ports 8080, 8088 and 80. */
class ProxyTest {

    @BeforeAll
    static void preferences() {
        DeviceTest.preferences();
    }

    static String get(HttpRequest req, String uri) {
        return req.SendRequest(req.createRequest(uri)) ? new String(req.getResponse()) : req.getLastError();
    }

    @Test
    void httpRequestBuildsTheRequestAndSendsItToTheDevice() throws Exception {
        Device dev = DeviceTest.device("8080");
        HttpRequest req = new HttpRequest(dev);
        String text = req.createRequest("/hp/device/static.xml");
        assertTrue(text.startsWith("GET /hp/device/static.xml HTTP/1.1\r\n"));
        assertTrue(text.contains("\r\nHOST:localhost:5225\r\n") && text.contains("\r\nUSER-AGENT:hp Proxy/2.0\r\n"));
        assertTrue(text.endsWith("\r\n\r\n"));

        assertTrue(req.SendRequest(text));
        assertTrue(new String(req.getResponse()).contains("<ModelName>HP LaserJet 4000</ModelName>"));
        ProxyReturnValue ret = new Proxy().startProcessing(dev, text);
        assertEquals(ErrorCodesFromProxy.errOK, ret.getErrorCode());
        assertEquals("application/xml", ret.getProxyHttpResponse().getHeaderValue("CONTENT-TYPE"));

        req.setMethod("HEAD");
        assertEquals("HEAD request, no content", get(req, "/hp/device/this.LCDispatcher"));
    }

    @Test
    void errorPaths() throws Exception {
        assertEquals(ErrorCodesFromProxy.errConnection.toString(), get(new HttpRequest(DeviceTest.device("8099")), "/"));
        HttpRequest req = new HttpRequest(DeviceTest.device("8080"));
        assertEquals(ErrorCodesFromProxy.errHttp404.toString(), get(req, "/hp/device/nosuch.xml"));
        // 301 to /hp/device/: the request is sent again to the new location
        assertTrue(get(req, "/hp/device").contains("this.LCDispatcher"));
    }

    @Test
    void exboxThatAnswersOnPort80BecomesANetworkDevice() throws Exception {
        Device dev = DeviceTest.device("8080");
        dev.getElement("DeviceLanguageAttribute");
        dev.setConnection("Network", new Dot4ConnectionStream("127.0.0.1", Integer.valueOf(9), "EWS", Integer.valueOf(1000)));
        assertTrue(get(new HttpRequest(dev), "/hp/device/static.xml").contains("<SerialNumber>"));
        assertEquals("NETWORK", dev.getConnection());
        assertTrue(dev.getElement("HTTPStreams") instanceof EIOConnectionStream);
    }

    @Test
    void probingAnAddressForItsConnectionType() throws Exception {
        Device dev = DeviceTest.device("8080");
        Map container = new HashMap();
        container.put("DeviceLanguageAttribute", dev.getElement("DeviceLanguageAttribute"));
        assertEquals("NETWORK", new ConnectionType().getConnectionTypeFromAddress("127.0.0.1", 8080, container));
        // nothing on the port: the simulator port 8088 answers
        assertEquals("NETWORKSIM", new ConnectionType().getConnectionTypeFromAddress("127.0.0.1", 8099, container));
        // nothing on either (the stand-in listens on 127.0.0.1 only)
        assertEquals("NETWORKEXBOX", new UtilityProxy().getConnectionType("127.0.0.2", 8080, dev));
    }
}
