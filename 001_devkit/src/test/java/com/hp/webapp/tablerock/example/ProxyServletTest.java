package com.hp.webapp.tablerock.example;

import static org.junit.jupiter.api.Assertions.*;

import java.io.FileNotFoundException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.jupiter.api.Test;

/** The example's proxy servlet: a printer page through servlet/proxy/proxy/.
 *  Needs the client status stand-in (stubs/clientstatus, 127.0.0.1:5226) and the printer
 *  web stand-in (stubs/printer/web.sh, 127.0.0.1:8080). */
class ProxyServletTest {

    @Test
    void printerPageThroughTheProxyPath() throws Exception {
        String docPath = System.getProperty("user.dir");
        // Port 0 lets the server pick a free port; the proxy URL is built from the connector's
        // local port.
        Server server = DevKitExample.start("127.0.0.1", docPath, 0);
        try {
            String proxy = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort()
                + "/servlet/proxy/proxy/";
            // The expected page is the file itself, read from the printer's web folder beside the
            // module.
            String page = Files.readString(Path.of(docPath, "../stubs/printer/www/hp/device/this.LCDispatcher"));
            assertEquals(page, new String(new URL(proxy + "127.0.0.1/hp/device/this.LCDispatcher").openStream().readAllBytes()));
            // the address alone: the device's home page; an address no printer of the client has: not found
            assertEquals(page, new String(new URL(proxy + "localhost").openStream().readAllBytes()));
            // A name none of the client's printers has gives 404, which URL.openStream reports as
            // FileNotFoundException.
            assertThrows(FileNotFoundException.class, () -> new URL(proxy + "nosuchprinter/").openStream());
        } finally {
            // Stopped in finally, so a failed assertion does not leave the server running.
            server.stop();
        }
    }
}
