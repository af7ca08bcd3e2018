package com.hp.webapp.tablerock.devkit;

import com.hp.webapp.tablerock.devkit.proxy.UtilityProxy;

import java.util.Map;

/**
 *  This class is used by other classes to return the type for a particular
 *  connection. It calls the getConnectionType in UtilityProxy.
 *
 */

public class ConnectionType {

  public String getConnectionTypeFromAddress(String address, int port, Map container)
  {
    // A new UtilityProxy is created for every call, so nothing is cached between calls.
    UtilityProxy utilityProxy = new UtilityProxy();
    return utilityProxy.getConnectionType(address, port, container);
  }
}
