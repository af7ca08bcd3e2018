package com.hp.webapp.tablerock.devkit;

import java.util.Hashtable;

/**
 *  EnumerationData keeps the raw enumeration text of each client: the answer
 *  of the client program to the "Enumerate" request, one "Response:Enumerate"
 *  packet per printer installed on the client. ClientEnumerator reads it from
 *  here; it is filled from the client program through ClientConnection.
 *
 *  @see         com.hp.webapp.tablerock.devkit.ClientConnection
 *  @see         com.hp.webapp.tablerock.devkit.ClientEnumerator
 */
public class EnumerationData {
	// ==========================================================
	// Member Areas
	//============================================================
	/**
	*	The request that asks the client program for its printers
	*/
	public static final String	EnumerateRequest	=	"Enumerate";

	/**
	*	The enumeration text of each client, keyed by the client name
	*/
	protected static Hashtable	m_enumerations		=	new Hashtable ();

	// ==========================================================
	// Public Methods
	//============================================================
	/**
	 *  Returns the enumeration text last kept for a client.
	 *
	 *@param  clientName  The client name
	 *@return             The enumeration text, null if there is none
	 */
	public static String getEnumeration (String clientName) {
		return (String) m_enumerations.get (clientName);
	}

	/**
	 *  Keeps the enumeration text of a client, replacing what was kept.
	 *
	 *@param  clientName  The client name
	 *@param  enumData    The enumeration text, null to drop it
	 */
	public static void setEnumeration (String clientName, String enumData) {
		if (enumData == null)
			m_enumerations.remove (clientName);
		else
			m_enumerations.put (clientName, enumData);
	}

	/**
	 *  Asks the client program of a client for its printers and keeps the answer.
	 *
	 *@param  clientName  The client name
	 *@return             The enumeration text
	 *@exception  EnumerationException  If neither the client program nor the backup file answered
	 *@see	ClientConnection#SendRequest
	 */
	public static String readEnumeration (String clientName) throws EnumerationException {
		String enumData = new ClientConnection (clientName).SendRequest (EnumerateRequest);
		setEnumeration (clientName, enumData);
		return enumData;
	}
}
