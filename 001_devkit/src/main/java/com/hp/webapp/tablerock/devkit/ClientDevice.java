package com.hp.webapp.tablerock.devkit;

import java.util.Vector;

/**
 *  A ClientDevice is a device as one client sees it: the shared Device, the
 *  name of the client, the kind of connection the client has to it and the
 *  names the client's printers give it (one per installed printer driver).
 *
 *  @see         com.hp.webapp.tablerock.devkit.ClientEnumerator
 *  @see         com.hp.webapp.tablerock.devkit.Device
 */
public class ClientDevice {
	// ==========================================================
	// Member Areas
	//============================================================
	/**
	*	The device, shared by all clients that print to it
	*/
	protected Device		m_device;

	/**
	*	The name of the client
	*/
	protected String		m_clientName;

	/**
	*	The connection type as the client gave it (Network, Direct)
	*/
	protected String		m_connectionType;

	/**
	*	The printer names the client gives the device
	*/
	protected Vector		m_friendlyNames;

	// ==========================================================
	// Constructor
	//============================================================
	/**
	 *  The constructor, with no printer names yet.
	 *
	 *@param  dev             The device
	 *@param  clientName      The client the device is seen from
	 *@param  connectionType  The connection type as the client gave it
	 */
	public ClientDevice (Device dev, String clientName, String connectionType) {
		m_device = dev;
		m_clientName = clientName;
		m_connectionType = connectionType;
		m_friendlyNames = new Vector ();
	}

	// ==========================================================
	// Public Methods
	//============================================================
	/**
	 *  Adds a printer name the client gives the device.
	 *
	 *@param  name  The printer name
	 */
	public void addFriendlyName (String name) {
		m_friendlyNames.add (name);
	}

	/**
	 *  Returns the printer names the client gives the device, in the order found.
	 *
	 *@return           The printer names
	 */
	public Vector getFriendlyNames () {
		return m_friendlyNames;
	}

	/**
	 *  Returns the shared device.
	 *
	 *@return           The device
	 */
	public Device getDevice () {
		return m_device;
	}

	/**
	 *  Outputs the device, the client, the connection and the printer names.
	 *
	 *@return           String containing the ClientDevice information.
	 */
	public String toString () {
		StringBuffer strBuf = new StringBuffer ();
		strBuf.append (String.valueOf (m_device));
		strBuf.append (", client= ").append (m_clientName);
		strBuf.append (", connection= ").append (m_connectionType);
		strBuf.append (", names= ").append (m_friendlyNames.toString ());
		return strBuf.toString ();
	}
}
