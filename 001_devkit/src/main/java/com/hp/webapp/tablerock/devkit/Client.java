package com.hp.webapp.tablerock.devkit;

import com.hp.webapp.tablerock.devkit.parser.ClientDefinitionHandler;
import com.hp.webapp.tablerock.devkit.parser.XMLParser;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletContext;

/**
 *  The Client class represents the remote client machine. It can be thought of as the
 *  controller of a set of devices. As a reminder, device in this sense means network
 *  accessable printer devices, as opposed to peripheral devices. Client is a
 *  sub-class of DeviceEnumerator, and hence inherits its functions.
 *  The difference here is the implementation of the information "server," by implementing
 *  IwebAppContainer.
 *<p>
 *  As a wrapper to the complex data manipulation performed by the Client, the Client
 *  class retuns Map of all of the devices that it has found.
 *</p>
 *
 *  @see         com.hp.webapp.tablerock.devkit.IwebAppContainer
 *  @see         com.hp.webapp.tablerock.devkit.DeviceEnumerator
 *  @see         com.hp.webapp.tablerock.devkit.ClientEnumerator
 *  @see         com.hp.webapp.tablerock.devkit.parser.ClientDefinitionHandler
 */

public class Client extends DeviceEnumerator implements IwebAppContainer, IDevKitConstants {

	// ==========================================================
	// Member Areas
	//============================================================
	/**
	 *  The default definition file name for a client: definition.xml
	 */
	public final String	defaultDefFile = "definition.xml";

	/**
	 *  The Generic key/value container, its contents parsed
	 *  out of the definition file
	 */
	protected HashMap m_container;

	// ==========================================================
	// Constructor
	//============================================================
	/**
	 *  The Client Constructor. Parses the definition file with the
	 *  ClientDefinitionHandler token parser. Stores the
	 *  client name in the containter and adds two internal variables, the Client itself
	 *  and the client name.
	 *  <p>
	 *	  The docPath can be NULL, in which case the definition file is resolved
	 *  against an empty base path.
	 *  </p>
	 *
	 *@param	clientName			The address of the device  in string form
	 *@param	docPath		The base path
	 *@param	defFile The object file path, definition.xml if null
	 *@param	context	Servlet Context
	 *@param	substitutions	Substitution values for the parser, may be null
	 *@see		com.hp.webapp.tablerock.devkit.parser.XMLParser
	 *@see		com.hp.webapp.tablerock.devkit.parser.ClientDefinitionHandler
	 */
	public Client (String clientName, String docPath, String defFile, ServletContext context, Map substitutions) {
    // m_container is only assigned after this super call returns.
    super(clientName, docPath, context);

		Map subs = null;

    // The caller's map is copied so that adding ClientName does not modify it. The copy is
    // shallow.
    if ( substitutions == null ) subs = new HashMap();
    else subs = new HashMap( substitutions );
    // This overrides any "ClientName" entry the caller supplied.
    subs.put( "ClientName", clientName );

		m_container = new HashMap ();
		// The container holds a reference to this Client. toString skips this entry to avoid
		// recursing into itself.
		m_container.put ("ThisClient", this);
		m_container.put ("ClientName", clientName);

		File basepath = null;
		// Per java.io.File rules, an empty parent makes the child resolve against a
		// system-dependent default directory. For example, with docPath null and defFile null, the
		// result is that directory plus "definition.xml".
		if (docPath == null)
			basepath = new File ("");
		else
			basepath = new File (docPath);

		File fullName = null;
		if (defFile == null)
			fullName = new File (basepath, defaultDefFile);
		else
			fullName = new File (basepath, defFile);

		// Parse failures are only printed or logged. The constructor still completes, and the
		// container keeps at least ThisClient and ClientName.
		ParseContainer (fullName.toString (),
                    subs,
                    context);
	}

	// ==========================================================
	// Public Methods
	//============================================================
	/**
	 *  Returns the element of the m_container container with the given name,
	 *  and touches the Client.
	 *
	 *@param  elemName  The name of the element
	 */
	public Object getElement (String elemName) {
		// touch() runs even when the name is missing. Names are looked up as given, with no ":::"
		// handling.
		Object obj = m_container.get (elemName);
		touch ();
		return obj;
	}

	/**
	 *  The iterator for the container contents.
	 *
	 *@param  nameFilter  The name filter for the search
	 *@return           An Iterator encompassing the names.
	 *@see
	 *      com.hp.webapp.tablerock.devkit.NameIterator
	 */
	public Iterator getNameIterator (String nameFilter) {

		touch ();
		return new NameIterator (nameFilter, m_container.keySet());
	}

	/**
	 *  Outputs the Client information to a printable string.  Includes the
	 *  information from the DeviceEnumerator class (its superclass).
	 *
	 *@return           String containing the Client information.
	 *@see DeviceEnumerator#toString
	 */
	public String toString () {
		StringBuffer strBuf = new StringBuffer ("Client: ");
		String itemName;

		strBuf.append (super.toString ()).append ("\n");

    // HashMap order is unspecified, so the line order of the output can vary.
    Iterator iter = m_container.keySet().iterator();
    while ( iter.hasNext() ) {
      itemName = (String)iter.next();
      if ( ! itemName.equals("ThisClient") ) {
        // Every value other than ThisClient must be non-null, since toString() is called on it.
        strBuf.append(itemName).append("=").append( m_container.get(itemName).toString() ).append("\n");
      }
    }

		return strBuf.toString ();
	}

	// ==========================================================
	// Protected Methods
	//============================================================
	/**
	 *  Performs the real work of parsing the definition file. Failures are
	 *  reported to the console and the log, not thrown.
	 *
	 *@param  defFile        The name of the definition file containing the requisite
	 *      definition
	 *@see        XMLParser
	 *@see        com.hp.webapp.tablerock.devkit.parser.ClientDefinitionHandler
	 */
	protected void ParseContainer (String defFile, Map substitutions, ServletContext context) {
		// Instantiate the local scope-based content handler
		ClientDefinitionHandler theHandler = new ClientDefinitionHandler(m_container, m_manifest, substitutions, context);
		XMLParser theParser = new XMLParser();
		try {
			if (!theParser.parseDocument (theHandler, defFile)) {
				// A false return is only printed to the console. String.valueOf turns a null error
				// into "null".
				System.out.println("Client:ParseContainer failed: "+String.valueOf(theParser.getLastError()));
			}
		}
		catch (Exception ex) {
			System.out.println("Client:ParseContainer Exception: "+String.valueOf(theParser.getLastError()));
			LogFile.msg("Client:ParseContainer Exception: "+String.valueOf(theParser.getLastError()));
		}
	}

	/**
	 *  Returns the current device collection.
	 *
	 *@return           Contains the current device collection
	 *@see              DeviceEnumerator#Enumerate
	 */
	public Map returnClientDevs () {
		// The superclass field itself is returned.
		return m_clientDevices;
	}
	public void putInContainer(String key, Object theObject){
		// This can replace the ThisClient or ClientName entries.
		m_container.put(key, theObject);
	}
}
