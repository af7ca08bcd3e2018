package com.hp.webapp.tablerock.devkit;

import com.hp.webapp.tablerock.devkit.parser.DeviceInitHandler;
import com.hp.webapp.tablerock.devkit.parser.DeviceLoadHandler;
import com.hp.webapp.tablerock.devkit.parser.DeviceUnloadHandler;
import com.hp.webapp.tablerock.devkit.parser.XMLParser;
import com.hp.webapp.tablerock.devkit.parser.XMLParserException;
import com.hp.webapp.tablerock.devkit.proxy.ConnectionStream;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class Device extends AgeKeeper implements IwebAppContainer, IDevKitConstants
{

   protected Hashtable  m_Map;
   protected String     m_Model;
   protected String     m_address;
   protected String     m_port;
   protected String     m_connectionType;
   protected String     m_definitionFile;
   protected HashMap    m_substitutions;
   protected boolean    m_bLoading;
   protected boolean    m_bLoaded;
   protected int        m_clientRef = 0;

   /**
   * Constructor
   *
   * @param devModel Model name of the device
   * @param devAddress IP Address of the device
   * @param devDocumentPath The subdirectory of the devices.xml directory
   * in which the <devModel>-definition.xml file can be found.
   *
   * @exception DeviceConstructorException If the definition file could not
   * be parsed.
   */
   public Device(String devModel, String devAddress, String devPort, String devDocumentPath, String connectionType, Map manifest, Map additionalInfo)
            throws DeviceConstructorException
   {
      m_Map = new Hashtable();
      m_Map.put("Model", devModel);
      m_Map.put("ThisDevice", this);
      m_Map.put("Address", devAddress);
      m_connectionType = connectionType;

      // Models may have spaces (e.g. HP 4700). These are replaced with
      // underscores, since the model is used to find the definition file.
      m_Model = devModel.replace(' ', '_');
      m_address = devAddress;
      m_port = devPort;

      m_substitutions = new HashMap();
      m_substitutions.put("Model", m_Model);
      m_substitutions.put("Address", m_address);
      m_substitutions.put("Port", m_port);
      m_substitutions.put("BaseURL", devDocumentPath);

      if ( additionalInfo != null )
      {
         Iterator iter = additionalInfo.keySet().iterator();
         while( iter.hasNext() )
         {
            String itemName = (String)iter.next();
            Object element = additionalInfo.get(itemName);
            m_substitutions.put(itemName, element);
         }
         iter = null;
      }

      m_definitionFile = DeviceDefinitionFinder.getDefinitionFilename(m_Model, devDocumentPath);

      m_bLoading = false;
      m_bLoaded = false;

      if ( ! ParseInit(manifest) )
      {
         throw new DeviceConstructorException("Could not parse init file");
      }
   }


   protected boolean ParseInit(Map manifest)
   {
      boolean bReturn = true;
      DeviceInitHandler theHandler = new DeviceInitHandler(manifest, m_Map, m_Model, m_substitutions);
      XMLParser theParser = new XMLParser();

      try
      {
         theParser.parseDocument(theHandler, m_definitionFile);
      }
      catch ( XMLParserException ex )
      {
         System.out.println(m_definitionFile + " could not be parsed.  Constructor failed");
         LogFile.msg(m_definitionFile + " could not be parsed.  Constructor failed");
         bReturn = false;
      }

      return bReturn;
   }


   public synchronized boolean ParseLoad()
   {
      boolean bReturn = true;

      if ( ! m_bLoading )
      {
         DeviceLoadHandler theHandler = new DeviceLoadHandler(m_Map, m_address, m_substitutions, m_connectionType);
         XMLParser theParser = new XMLParser();
         m_bLoading = true;
         try
         {
            theParser.parseDocument(theHandler, m_definitionFile);
         }
         catch ( XMLParserException ex )
         {
            System.out.println(m_definitionFile + " could not be parsed.  Device Load failed");
            bReturn = false;
         }
         m_bLoading = false;
         m_bLoaded = true;
      }

      return bReturn;
   }


   public synchronized boolean ParseUnload()
   {
      boolean bReturn = true;

      if (m_bLoaded)
      {
         DeviceUnloadHandler theHandler =
                  new DeviceUnloadHandler(m_Map, m_address, m_substitutions, m_connectionType);
         XMLParser theParser = new XMLParser();
         m_bLoaded = false;
         try
         {
            theParser.parseDocument(theHandler, m_definitionFile);
         }
         catch ( XMLParserException ex )
         {
            System.out.println(m_definitionFile + " could not be parsed.  Device Unload failed");
            bReturn = false;
         }
      }

      return bReturn;
   }

   /**
    * Retrieves an element from the device.  If the element wasn't loaded
    * from the definition file, a ParseLoad is attempted to retrieve the
    * element.  If the element still isn't found, null is returned.
    *
    * @param elemName String containing element name
    *
    * @return Object containing element data
    */
   public Object getElement(String elemName)
   {
      Object theObject = null;

      theObject = m_Map.get(elemName);

      if ( (theObject == null) && (! m_bLoading) )
      {
         DebugOutput.println(
            elemName + " does not exist. Performing ParseLoad()" +
            " to retrieve from device (" + m_address + ") definition", 1);
         ParseLoad();
         theObject = m_Map.get(elemName);
      }

      touch();
      return theObject;
   }

   public Iterator getNameIterator(String nameFilter)
   {
      touch();
      return new NameIterator(nameFilter, m_Map.keySet());
   }

   /**
    * Test to see if the device model is the same as the given model name.
    *
    * @param modelName String contiaining the name of the model to test.
    *
    * @return <code>true</code> If the device model is the same as modelName.
    * Otherwise, <code>false</code>
    */
   public boolean isModel(String modelName)
   {
      boolean bReturn = false;

      if ( m_Model.compareToIgnoreCase(modelName) == 0 )
      {
         bReturn = true;
      }

      return bReturn;
   }


   public String toString()
   {
      StringBuffer description = new StringBuffer("com.hp.webapp.devkit.Device: model=");
      description.append(m_Model);
      description.append(", address= ").append(m_address);

      return description.toString();
   }

   public synchronized void incClientRef()
   {
      m_clientRef++;
      touch();
   }

   public synchronized void decClientRef()
   {
      m_clientRef--;
   }

   public synchronized int retClientRef()
   {
      return m_clientRef;
   }

   public String getConnection()
   {
      touch();
      return m_connectionType;
   }

   public void setConnection(String connectionType, ConnectionStream connectionStream)
   {
      m_connectionType = connectionType;

      m_Map.put("HTTPStreams", connectionStream);
   }
}
