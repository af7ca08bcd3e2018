/*
 * Classifies how a device at an address is reached by sending it an HTTP request built from a map
 * returned by DeviceUtilities.canAccess. If a response arrives on the given port, the result is
 * NETWORK. On any IOException it resends the request on port 8088 and returns NETWORKSIM if that
 * succeeds, or NETWORKEXBOX if it fails. The inherited Proxy methods are called in a fixed order:
 * openConnection, sendHttpRequestToDevice, receiveHttpResponseFromDevice and endProcessing.
 */
package com.hp.webapp.tablerock.devkit.proxy;

import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.HttpRequest;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class UtilityProxy
  extends Proxy
{
  public String getConnectionType(String address, int port, Map container)
  {
    return getConnectionType(address, port, DeviceUtilities.canAccess(container));
  }
  
  public String getConnectionType(String address, int port, Device device)
  {
    return getConnectionType(address, port, DeviceUtilities.canAccess(device));
  }
  
  /**
   * Reads String values under the keys "method" and "request". A value of another type throws
   * ClassCastException, which is not caught here.
   */
  private String getConnectionType(String address, int port, HashMap request) {
    String retString = "NETWORK";
    ConnectionStream cs = null;
    String httpReqText = null;
    try {
      HttpRequest httpReq = new HttpRequest();
      httpReq.setMethod((String)request.get("method"));
      httpReqText = httpReq.createRequest((String)request.get("request"));
      cs = new EIOConnectionStream(address, new Integer(port), new Integer(5000));
      try {
        openConnection(cs);
        sendHttpRequestToDevice(httpReqText);
        // The body is only logged; any response that arrives without an exception counts as
        // success.
        String content = new String(receiveHttpResponseFromDevice());
        DebugOutput.println("Proxy, " + address + ", received is: " + content, 5);
        endProcessing();
      
      }
      catch (IOException ioe)
      {
        // Each handler ends processing and rethrows a plain IOException, so the outer catch runs
        // the port 8088 fallback.
        DebugOutput.println("Proxy IO error(" + address + "): " + ioe.getMessage(), 1); endProcessing();
        throw new IOException("Getting content from EIO device in Proxy failed");
      } catch (HTTPException http) {
        DebugOutput.println("Proxy HTTP error(" + address + "): " + http.getMessage(), 1); endProcessing();
        throw new IOException("Getting content from EIO device in Proxy failed");
      }
    } catch (IOException ex) {
      DebugOutput.println("Proxy IO error(" + address + "), trying port 8088: " + ex.getMessage(), 1);
      

      // The device did not answer on its own port; try the simulator port instead
      retString = trySimulatorConnection(address, httpReqText);
    }
    
    return retString;
  }
  
  private String trySimulatorConnection(String address, String httpReqText)
  {
    String retString = "NETWORKSIM";
    ConnectionStream cs = null;
    
    cs = new EIOConnectionStream(address, new Integer(8088), new Integer(5000));
    try {
      openConnection(cs);
      sendHttpRequestToDevice(httpReqText);
      String content = new String(receiveHttpResponseFromDevice());
      DebugOutput.println("Proxy, " + address + ", received is: " + content, 5);
      endProcessing();
    } catch (HTTPException http) {
      // HTTP failures and every other exception both give NETWORKEXBOX. Cleanup errors are ignored
      // so that the label is still returned.
      retString = "NETWORKEXBOX";
      try { endProcessing(); } catch (IOException ioe) { }
    } catch (Exception e) {
      retString = "NETWORKEXBOX";
      try { endProcessing(); } catch (IOException ioe) { }
    }
    
    return retString;
  }
}
