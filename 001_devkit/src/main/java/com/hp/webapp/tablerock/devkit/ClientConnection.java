package com.hp.webapp.tablerock.devkit;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 *  ClientConnection handles the connection of this system to the enumeration program
 *  run on the client. It is designed to be called by any entity that needs the client
 *  PNP Name information. It does not keep state information, other than the client name,
 *  a port to use and the last error.
 *<p>
 *  By default, the port is set to 5226.
 *  SendRequest requires a valid Socket connection on the same Port as the server.
 *</p>
 *
 */

public class ClientConnection {
	// ==========================================================
	// Member Areas
	//============================================================
	/**
	*	The default port to communicate with the CLient at, currently 5226
	*/
	public final int	DefaultPort			=	5226;

	/**
	*	The name of the file to read information from, if the client is not available
	*/
	protected final String backupFilename  = "c:/statusclient.txt";

	/**
	*	The max buffer size to read into
	*/
	private final int	maxBufSize			=	4096;

	/**
	*	The name of the client to connect to
	*/
	protected String		m_clientName;

	/**
	*	The port number on which to connect
	*/
	protected int			m_clientPort;

	/**
	*	Last error message, if any
	*/
	protected String		m_lastError;

	// ==========================================================
	// Constructor
	//============================================================
	/**
	 *  The basic contruuctor. Initializes relevant member data
	 *<p>
	 *  Uses the default port (specifed as DefaultPort)
	 *</p>
	 *
	 *@param  clientName  The client to connect to
	 *@see	DefaultPort
	 */
	public ClientConnection (String clientName){
		m_clientName = clientName;
		m_clientPort = DefaultPort;
		m_lastError = null;
	}

	/**
	 *  The secondary contruuctor. Initializes relevant member data
	 *<p>
	 *  Uses an arbitrary port.
	 *</p>
	 *
	 *@param  clientName  The client name
	 *@param  port        The port to connect to
	 */
	public ClientConnection (String clientName, int port){
		m_clientName = clientName;
		m_clientPort = port;
		m_lastError = null;
	}

	// ==========================================================
	// Public Methods
	//============================================================
	/**
	 *  Return the last error, if any
	 *
	 *@return           The last error, null if none
	 */
	public String getLastError (){
		return m_lastError;
	}

	/**
	 *  Sends a request to the client, and returns the response string.
	 *<p>
	 *  Calls OpenSocket to open the socket, and then writes the request
	 *  to the socket. Then, it reads back the result from the socket using ReadString.
	 *</p><p>
	 *  If anything goes wrong with the socket, the contents of the backup file
	 *  are returned instead. If that file can't be read, an EnumerationException
	 *  is thrown.
	 *</p>
	 *
	 *@param  request  The base request, usually the string "Enumerate"
	 *@return          The response read from the same port on the server
	 *@see	OpenSocket
	 */
	public String SendRequest (String request) throws EnumerationException {
		// try-with-resources closes the socket on every path, including when the code falls back
		// to the backup file.
		try (Socket theClient = OpenSocket ()) {
			OutputStream wrtStream = theClient.getOutputStream ();
			// The request uses the platform default charset and sends no terminator.
			wrtStream.write (request.getBytes());
			// Now, read it back; a failed read falls back to the backup file too
			String response = ReadString (theClient);
			// A null result is turned into an IOException so that the catch below falls back to
			// the backup file.
			if (response == null)
				throw new IOException (m_lastError);
			return response;
		}
		catch (Exception ex) {
			// Any exception lands here, including a NullPointerException from a null request.
			m_lastError = ex.toString ();
			System.out.println(m_lastError);
			// Fall back to the local backup file
			try {
				BufferedReader	brdr = new BufferedReader (new FileReader (backupFilename));
				StringBuffer	sBuf = new StringBuffer ();
				// Every line gets a "\n" appended, so "\r\n" endings come back as "\n". An empty
				// file yields "".
				while (brdr.ready ()) {
					sBuf.append (brdr.readLine ());
					sBuf.append ("\n");
				}
				brdr.close ();
				brdr = null;

				return sBuf.toString ();
			}
			catch (IOException ioe) {
				System.out.println("ClientConnection: file error: "+ioe.toString());
				LogFile.msg("ClientConnection: "+ioe.toString());
				// Only a missing or unreadable backup file escapes as EnumerationException.
				// m_lastError still holds the socket error.
				throw new EnumerationException (ioe.toString ());
			}
		}
	}

	// ==========================================================
	// Protected Methods
	//============================================================
	/**
	 *  Reads a string of information from the client, on the given SOcket.
	 *<p>
	 *  The read is done in a loop until the end of the stream.
	 *  The iSize variable controls the loop (whenthe iSize  == -1, then there are
	 *  no more characters to be read).
	 *</p>
	 *
	 *@param  clientSocket  The socket to read from the client
	 *@return               The string read, null on error
	 */
	protected String ReadString (Socket clientSocket) {
		try {
			InputStream inStream = clientSocket.getInputStream ();
			StringBuffer	message = new StringBuffer ();
			byte readBuf [] = new byte [2048];
			int iSize = 0;
			// No read timeout is set, so this waits until the client closes the connection. read()
			// returns -1 only at end of stream.
			while (-1 != (iSize = inStream.read (readBuf))) {
				// Each chunk is decoded on its own with the platform default charset.
				String tempStr = new String(readBuf, 0, iSize);
				message.append (tempStr);
			}

			return message.toString ();
		}
		catch (Exception ex) {
			m_lastError = ex.toString ();
			System.out.println(m_lastError);
			LogFile.msg(m_lastError);
			return null;
		}
	}

	/**
	 *  This method opens a Socket to the Client. The Socket class on the JDK will
	 *  throw its own errors, which will be passed along to the class. The method
	 *  will attempt to catch them so they can be written to the LOG file, and
	 *  throws them as well.
	 *
	 *@return                               The socket to the client
	 *@exception  UnknownHostException  If the client name can't be resolved
	 *@exception  IOException  If the connection fails
	 */
	protected Socket OpenSocket () throws IOException, UnknownHostException {
		try {
			// This one call resolves the host and connects. No connect timeout is given.
			Socket theClient = new Socket (m_clientName, m_clientPort);
			return theClient;
		}
		catch (UnknownHostException ex) {
			m_lastError = ex.toString ();
			// Capture the exception
			System.out.println(m_lastError);
			LogFile.msg(m_lastError);
			// The exception is rethrown after logging so that SendRequest can fall back.
			throw ex;
		}
		catch (IOException ex) {
			m_lastError = ex.toString ();
			// Capture the exception
			System.out.println(m_lastError);
			LogFile.msg(m_lastError);
			throw ex;
		}
	}
}
