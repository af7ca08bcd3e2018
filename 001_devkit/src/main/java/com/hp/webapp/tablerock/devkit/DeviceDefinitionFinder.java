package com.hp.webapp.tablerock.devkit;

import com.hp.webapp.tablerock.devkit.parser.AttributeHandler;
import com.hp.webapp.tablerock.devkit.parser.XMLParser;

import java.io.File;
import java.util.TreeMap;

/**
 *  Finds the definition file of a device model.
 *<p>
 *  The document path holds devices.xml, which names for each model the
 *  subdirectory that holds its &lt;Model&gt;-definition.xml:
 *  &lt;Devices&gt;&lt;HP_LaserJet_4000&gt;devices&lt;/HP_LaserJet_4000&gt;&lt;/Devices&gt;.
 *  The model is given with underscores for spaces, as Device keeps it.
 *  A model devices.xml does not name is looked for in the document path itself.
 *</p>
 */
public class DeviceDefinitionFinder
{
   public static final String DevicesFile = "devices.xml";
   public static final String DefinitionSuffix = "-definition.xml";

   /**
    * @param model the model, spaces replaced with underscores
    * @param docPath the document path that holds devices.xml
    * @return the path of the model's definition file
    */
   public static String getDefinitionFilename(String model, String docPath)
   {
      TreeMap devices = new TreeMap();
      File devicesFile = new File(docPath, DevicesFile);

      if (devicesFile.exists())
      {
         try
         {
            new XMLParser().parseDocument(new AttributeHandler(devices), devicesFile.getPath());
         }
         catch (Exception ex)
         {
            LogFile.msg("DeviceDefinitionFinder: " + devicesFile + " could not be parsed: " + ex.toString());
         }
      }

      String directory = docPath;
      String subDirectory = (String)devices.get(model);
      if (subDirectory != null)
      {
         directory = new File(docPath, subDirectory).getPath();
      }

      return new File(directory, model + DefinitionSuffix).getPath();
   }
}
