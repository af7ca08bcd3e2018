/*
 * Holds application-wide settings in one static sorted map and uses them to decide whether debug
 * output is produced. The constructor must run first: it creates the map and records the root
 * directory. LoadPreferences then fills the map from the defaults section of manifest.txt, adds
 * HomePath and calls openDebugOutputSources. The debug writers and closer re-read Debug and
 * StandardOut from the map on every call, and they use the shared static pw only when Debug is 1
 * and StandardOut is 0. writeINIFileString rewrites a key=value file through a temporary file, so
 * that the key appears once, at the end.
 */
package com.hp.webapp.tablerock.devkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Hashtable;
import java.util.TreeMap;

public class Preferences
{
    //------------------------------------------------------------------------
    // Preference Keys (loaded from the Manifest).
    //------------------------------------------------------------------------
    public  static final String KEY_DEBUG = "Debug";
    /**
     * The values under these keys are stored as strings and parsed with new Integer, so only text
     * such as "0" or "1" takes effect.
     */
    public  static final String KEY_STANDARDOUT = "StandardOut";
    public static final String KEY_DEBUG_LEVEL = "DebugLevel";
    public static final String KEY_GET_ROOT_DIR = "GetRootDir";

    /**
     * Set by the constructor and reused by LoadPreferences, as HomePath, and by
     * writeINIFileString, as the folder for its temporary file.
     */
    private static String m_rootDirectory;

/**
 * Shared by every static method; until a Preferences object is constructed it is null, and
 * setElement, getValue and LoadPreferences fail with a NullPointerException.
 */
private static TreeMap m_prefs = null;
    public final static String DEV_HOME_PAGE_LINK = "/hp/device/this.LCDispatcher";
    public final static String DEV_HOME_PAGE_PAGE_LINK = "/hp/device/this.LCDispatcher?dispatch=html";

    public static final String XML_BASIC_CONTENT = "/hp/device/static.xml";
    public static final String XML_ALERTS_CONTENT = "/hp/device/alerts.xml";

    //------------------------------------------------------------------------
    // Debug mode file object.
    //------------------------------------------------------------------------
    public static PrintWriter pw;

    //------------------------------------------------------------------------
    // Constructor.
    //------------------------------------------------------------------------
    public Preferences(String sPath) {
        // Each construction replaces the whole map, so entries loaded before a second construction
        // are lost.
        m_prefs = new TreeMap();
        m_rootDirectory = sPath;
        Preferences.setElement(KEY_GET_ROOT_DIR, m_rootDirectory);
    }


    /**
     * Keys must be mutually comparable, such as all Strings, because the backing map is a TreeMap;
     * a null key throws.
     */
    public static void setElement(Object key, Object value) {
        m_prefs.put(key, value);
    }

    public static Object getValue(Object key) {
        return m_prefs.get(key);
    }

    //read the preferences object
    public static TreeMap getPreferences() {
        return m_prefs;
    }

    //------------------------------------------------------------------------
    // openDebugOutputSources
    //------------------------------------------------------------------------
    public static void openDebugOutputSources() {
        Integer debug;
        Integer standardOut;
        try {
            // A missing key passes null to new Integer, which throws NumberFormatException, as
            // does text like "yes"; the catch then turns debugging off.
            debug = new Integer((String)getValue(KEY_DEBUG));
            standardOut = new Integer ((String)getValue(KEY_STANDARDOUT));
        } catch (Exception e) {
            debug = new Integer(0);
            standardOut = new Integer(0);
        }

        // The level is parsed only when debugging is on; a bad or missing DebugLevel is silently
        // ignored and no DebugOutput is created.
        if (debug.intValue() == 1) {
            try {
                Integer iDebugLevel = new Integer ((String)getValue(KEY_DEBUG_LEVEL));
                if (standardOut.intValue() == 0) {
                    new DebugOutput(true, false, iDebugLevel);
                } else {
                    new DebugOutput(true, true, iDebugLevel);
                }
            } catch (Exception e) {}
        }
    }

    //------------------------------------------------------------------------
    // writeDebugFile
    //------------------------------------------------------------------------
    public static void writeDebugFile(String data) {
        Integer debug;
        Integer standardOut;
        try {
            debug = new Integer((String)getValue(KEY_DEBUG));
            standardOut = new Integer((String)getValue(KEY_STANDARDOUT));
        } catch (Exception e) {
            debug = new Integer(0);
            standardOut = new Integer(0);
        }
        // Example: Debug="1" and StandardOut="0" with pw open prints the data and flushes it at
        // once; StandardOut="1" writes nothing here.
        if (debug.intValue() == 1 && standardOut.intValue() == 0 &&
            pw != null)
        {
            pw.print(data);
            pw.flush();
        }
    }

    //------------------------------------------------------------------------
    // writeDebugFile
    //------------------------------------------------------------------------
    public static void writeDebugFile(char data) {
        Integer debug;
        Integer standardOut;
        try {
            debug = new Integer((String)getValue(KEY_DEBUG));
            standardOut = new Integer((String)getValue(KEY_STANDARDOUT));
        } catch (Exception e) {
            debug = new Integer(0);
            standardOut = new Integer(0);
        }
        if (debug.intValue() == 1 && standardOut.intValue() == 0 &&
            pw != null)
        {
            pw.print(data);
            pw.flush();
        }
    }

    //------------------------------------------------------------------------
    // closeDebugFile
    //------------------------------------------------------------------------
    public static void closeDebugFile() {
        Integer debug;
        Integer standardOut;
        try {
            debug = new Integer((String)getValue(KEY_DEBUG));
            standardOut = new Integer((String)getValue(KEY_STANDARDOUT));
        } catch (Exception e) {
            debug = new Integer(0);
            standardOut = new Integer(0);
        }
        // After closing, pw is set to null, so later writeDebugFile calls do nothing until pw is
        // assigned again.
        if (debug.intValue() == 1 && standardOut.intValue() == 0 &&
            pw != null)
        {
            pw.close();
            pw = null;
        }
    }

    //------------------------------------------------------------------------
    // LoadPreferences - loads preferences
    //------------------------------------------------------------------------
    public static void LoadPreferences(String sDocumentPath) {

        // LoadPreferences needs the constructor to have run, because it passes m_rootDirectory to
        // Manifest and writes into m_prefs.
        new Manifest("manifest.txt", m_rootDirectory, sDocumentPath);
            Hashtable mManifestElements = null;
        Manifest.ManifestElement mElement = null;

        try {
         
      // The section is read as a Hashtable keyed by Integer 0 to size-1; a gap in those indexes
      // yields a null element and drops into the catch.
      mManifestElements = Manifest.getSection("defaults");
      for(int i=0;i<mManifestElements.size();i++) {
         mElement=(Manifest.ManifestElement)mManifestElements.get(new Integer(i));
         m_prefs.put(mElement.m_sKey, mElement.m_sValue);
      }
      // HomePath is put after the defaults, so it overrides any HomePath given in the manifest;
      // XMLAttribute resolves relative file names against it.
      m_prefs.put("HomePath", m_rootDirectory);           
      // Debug output is opened only after the defaults are copied in, because it reads Debug,
      // StandardOut and DebugLevel from the map.
      openDebugOutputSources();
        } catch (Exception e) {
         // Any exception in the try lands here, so entries copied before the failure stay in the
         // map, while HomePath may be unset and debug output unopened.
         System.out.println("LoadPreferences - Could not find defaults section.");
            LogFile.msg("LoadPreferences - Could not find defaults section. Error:" + e.getMessage());
        }
    }

   //------------------------------------------------------------------------
   // writeINIFileString
   // Finds any occurrence of a string in an ini file and 
   // replaces the value
   //
   //------------------------------------------------------------------------
   public static int writeINIFileString(String key, String value, String fileName) {
      int iRetn = 0;
      // The temporary file is placed under the root directory, while fileName itself is opened as
      // given.
      String writeFile = fileName + ".tmp";  //tempery file that will replace the ini file.
      String tempPath = m_rootDirectory + System.getProperty("file.separator") + writeFile;

      try (BufferedReader br = new BufferedReader(new FileReader(new File(fileName)));
           PrintWriter pw = new PrintWriter(new FileWriter(new File(tempPath)), true)) {
         String strLine;


         // Each line whose text before its first '=' matches the key, trimmed and ignoring case,
         // is dropped; a line without '=' is compared as a whole. For example, with key "debug",
         // the line "Debug = 0" is removed and "debug=1" is appended.
         while ((strLine = br.readLine()) != null) {
            // match the key 
            if (!strLine.split("=", 2)[0].trim().equalsIgnoreCase(key))
               pw.println(strLine);
         }  //end while 

         // add the entry to the end of the file
         pw.println(key + "=" + value);

         // Both streams are closed before the move so the temporary file is complete; the later
         // automatic close by try-with-resources has no further effect.
         br.close();
         pw.close();

         // now replace old file with new file (a copy when the rename cannot)
         File fw = new File(tempPath);
         File fr = new File(fileName);

         Files.move(fw.toPath(), fr.toPath(), StandardCopyOption.REPLACE_EXISTING);

      }
      catch(IOException io) {
         // Returns 0 on success and -1 if reading, writing or replacing failed; a temporary file
         // may then be left behind.
         iRetn = -1;
      }
      return iRetn;
   }  //end writeINIFileString
}
