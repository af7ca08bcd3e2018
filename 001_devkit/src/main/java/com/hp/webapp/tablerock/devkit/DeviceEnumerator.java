package com.hp.webapp.tablerock.devkit;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletContext;

/**
 *  DeviceEnumerator finds the devices a client prints to. Enumerate asks the
 *  client program for the printers installed on the client and has the
 *  ClientEnumerator turn them into devices, in the device container that all
 *  clients share: a device several clients print to is made once.
 *
 *  @see         com.hp.webapp.tablerock.devkit.Client
 *  @see         com.hp.webapp.tablerock.devkit.ClientEnumerator
 *  @see         com.hp.webapp.tablerock.devkit.EnumerationData
 */
public class DeviceEnumerator extends AgeKeeper {
	// ==========================================================
	// Member Areas
	//============================================================
	/**
	*	The device container shared by all enumerators, Devices keyed by address
	*/
	protected static Map	m_sharedDevices		=	new Hashtable ();

	/**
	*	The name of the client
	*/
	protected String		m_clientName;

	/**
	*	The base path of the definition files
	*/
	protected String		m_docPath;

	/**
	*	The manifest
	*/
	protected Map			m_manifest;

	/**
	*	The devices of the last enumeration, ClientDevices keyed by device address
	*/
	protected Map			m_clientDevices;

	// ==========================================================
	// Constructor
	//============================================================
	/**
	 *  The constructor. No devices are enumerated yet.
	 *
	 *@param  clientName  The name or address of the client
	 *@param  docPath     The base path of the definition files
	 *@param  context     The servlet context, may be null
	 */
	public DeviceEnumerator (String clientName, String docPath, ServletContext context) {
		m_clientName = clientName;
		m_docPath = docPath;
		m_manifest = new HashMap ();
		m_clientDevices = new HashMap ();
	}

	// ==========================================================
	// Public Methods
	//============================================================
	/**
	 *  Enumerates the devices of the client: asks the client program for its
	 *  printers and makes their devices, keeping the result.
	 *
	 *@param  modelFilter  Only models containing this text are kept, null for all
	 *@return              The ClientDevices found, keyed by device address
	 *@exception  EnumerationException  If the client's printers could not be read
	 *@see	ClientEnumerator#Enumerate
	 */
	public Map Enumerate (String modelFilter) throws EnumerationException {
		touch ();
		EnumerationData.readEnumeration (m_clientName);
		ClientEnumerator theEnumerator = new ClientEnumerator (m_clientName, m_manifest, m_docPath, m_sharedDevices);
		m_clientDevices = theEnumerator.Enumerate (modelFilter);
		return m_clientDevices;
	}

	/**
	 *  Outputs the client name and the devices of the last enumeration.
	 *
	 *@return           String containing the enumeration.
	 */
	public String toString () {
		StringBuffer strBuf = new StringBuffer (String.valueOf (m_clientName));

		Iterator iter = m_clientDevices.keySet ().iterator ();
		while (iter.hasNext ()) {
			Object address = iter.next ();
			strBuf.append ("\n").append (address).append (": ").append (String.valueOf (m_clientDevices.get (address)));
		}
		return strBuf.toString ();
	}
}
