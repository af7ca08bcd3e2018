package com.hp.webapp.tablerock.example;

import com.hp.webapp.tablerock.devkit.Client;
import com.hp.webapp.tablerock.devkit.ClientDevice;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.DeviceDefinitionFinder;
import com.hp.webapp.tablerock.devkit.IDevKitConstants;
import com.hp.webapp.tablerock.devkit.Preferences;
import com.hp.webapp.tablerock.devkit.pml.SNMPAttribute;

import java.util.Iterator;
import java.util.Map;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;

/**
 *  The web application's part of the DevKit, as an example: reads the preferences
 *  and the manifest, builds the client from its definition.xml, enumerates its
 *  printers through the client status program (port 5226) and prints each device
 *  with its SNMP objects; then serves the ProxyServlet at servlet/proxy/proxy/ on
 *  localhost:5225, the servlet engine the DevKit's requests name as their HOST.
 *<p>
 *  Run in the document path: the folder that holds defaults/manifest.txt,
 *  definition.xml, modellist.xml and devices.xml.
 *  Arguments: [client name or address, 127.0.0.1 if none] [port, 5225 if none]
 *</p>
 *
 *  @see         com.hp.webapp.tablerock.example.ProxyServlet
 */
public class DevKitExample implements IDevKitConstants
{
   public static final int DefaultPort = 5225;

   public static void main(String[] args) throws Exception
   {
      String clientName = ( args.length > 0 ) ? args[0] : "127.0.0.1";
      int port = ( args.length > 1 ) ? Integer.parseInt(args[1]) : DefaultPort;

      Server server = start(clientName, System.getProperty("user.dir"), port);
      System.out.println("Open http://localhost:" + port + "/" + RelativeProxyPath + "<device address>" + HomePage);
      server.join();
   }

   /**
    * Reads the preferences, builds and enumerates the client, prints its devices
    * and starts the servlet engine on 127.0.0.1.
    *
    * @param clientName The name or address of the client
    * @param docPath The document path
    * @param port The port of the servlet engine, 0 for any free one
    * @return The started server
    */
   public static Server start(String clientName, String docPath, int port) throws Exception
   {
      new Preferences(docPath);
      Preferences.LoadPreferences(docPath);
      System.out.println("Preferences: " + Preferences.getPreferences());

      Server server = new Server();
      ServerConnector connector = new ServerConnector(server);
      connector.setHost("127.0.0.1");
      connector.setPort(port);
      server.addConnector(connector);

      ServletContextHandler context = new ServletContextHandler();
      context.setContextPath("/");
      context.addServlet(ProxyServlet.class, "/" + RelativeProxyPath + "*");
      server.setHandler(context);

      Client client = new Client(clientName, docPath, null, context.getServletContext(), null);
      context.setAttribute(TheManager, client);

      Map devices = client.Enumerate(null);
      Iterator iter = devices.values().iterator();
      while ( iter.hasNext() )
      {
         ClientDevice clientDevice = (ClientDevice)iter.next();
         System.out.println(clientDevice);
         printSNMPObjects(clientDevice.getDevice(), docPath);
      }

      server.start();
      return server;
   }

   /**
    * Prints the SNMP objects of a device, read with the objects and config
    * files that lie beside the model's definition file.
    */
   protected static void printSNMPObjects(Device device, String docPath)
   {
      String model = ((String)device.getElement(DeviceModel)).replace(' ', '_');
      String definition = DeviceDefinitionFinder.getDefinitionFilename(model, docPath);
      String files = definition.substring(0, definition.length() - DeviceDefinitionFinder.DefinitionSuffix.length());

      try
      {
         SNMPAttribute snmp = new SNMPAttribute(device, files + "-snmp.xml", files + "-snmpconfig.xml");
         Iterator names = snmp.getNameIterator(null);
         while ( names.hasNext() )
         {
            String name = (String)names.next();
            System.out.println("   " + name + " = " + snmp.getElement(name));
         }
         snmp.destroy();
      }
      catch ( Exception ex )
      {
         System.out.println("   no SNMP objects: " + ex);
      }
   }
}
