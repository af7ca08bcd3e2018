package com.hp.webapp.tablerock.devkit;

import com.hp.webapp.tablerock.devkit.parser.IParserConstants;
import com.hp.webapp.tablerock.devkit.parser.XMLHandler;
import com.hp.webapp.tablerock.devkit.parser.XMLParser;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 *  ModelFinder finds the device model of a printer from the name of its
 *  driver, with the rules of the model list file (modellist.xml):
 *<pre>
 *  &lt;ModelList&gt;
 *      &lt;Model driver="HP LaserJet 4000 Series PCL6"&gt;HP LaserJet 4000&lt;/Model&gt;
 *      &lt;Model driver="HP LaserJet 3200 Series Fax"&gt;ignore&lt;/Model&gt;
 *  &lt;/ModelList&gt;
 *</pre>
 *  A driver the list does not name, or names with the model "ignore", is
 *  not a device of the DevKit: its printers are skipped.
 *
 *  @see         com.hp.webapp.tablerock.devkit.ClientEnumerator
 */
public class ModelFinder implements IParserConstants {
	// ==========================================================
	// Member Areas
	//============================================================
	/**
	*	The model of the drivers that are to be skipped
	*/
	public static final String	UnknownModel	=	"ignore";

	/**
	*	The attribute of a Model tag naming the driver
	*/
	protected static final String	kDriverAttr	=	"driver";

	/**
	*	The models, keyed by driver name
	*/
	protected Map	m_models;

	// ==========================================================
	// Constructor
	//============================================================
	/**
	 *  Reads the model list file. A file that cannot be read leaves the list
	 *  empty; the failure is reported to the console and the log.
	 *
	 *@param  fileName  The model list file, a relative name is under the HomePath
	 */
	public ModelFinder (String fileName) {
		m_models = new HashMap ();
		XMLParser theParser = new XMLParser ();
		File theFile = new File (fileName);
		if (!theFile.isAbsolute ())
			theFile = new File ((String) Preferences.getValue ("HomePath"), fileName);
		try {
			theParser.parseDocument (new ModelListHandler (), theFile.getPath ());
		}
		catch (Exception ex) {
			System.out.println("ModelFinder: "+fileName+": "+String.valueOf(theParser.getLastError()));
			LogFile.msg("ModelFinder: "+fileName+": "+String.valueOf(theParser.getLastError()));
		}
	}

	// ==========================================================
	// Public Methods
	//============================================================
	/**
	 *  Returns the model of a driver.
	 *
	 *@param  driverName  The driver name as the client gave it
	 *@return             The model, "ignore" if the printer is to be skipped
	 */
	public String getModelName (String driverName) {
		String model = (String) m_models.get (driverName);
		if (model == null)
			model = UnknownModel;
		return model;
	}

	// ==========================================================
	// The model list parser
	//============================================================
	/**
	 *  Reads the ModelList: each Model tag's driver attribute and text.
	 */
	protected class ModelListHandler extends XMLHandler {
		protected String	m_driver	= null;

		public boolean onBeginTag (String theTag) {
			m_driver = null;
			return theTag.equals (kModelList) || theTag.equals (kModel);
		}

		public boolean onAttribute (String theAttribute, String attrValue) {
			if (!theAttribute.equals (kDriverAttr))
				return false;
			m_driver = attrValue;
			return true;
		}

		public void onValue (String theValue) {
			if (m_driver != null)
				m_models.put (m_driver, theValue);
		}

		public boolean onEndTag (String theTag) {
			m_driver = null;
			return theTag.equals (kModelList) || theTag.equals (kModel);
		}
	}
}
