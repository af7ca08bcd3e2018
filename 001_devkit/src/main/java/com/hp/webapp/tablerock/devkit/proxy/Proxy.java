package com.hp.webapp.tablerock.devkit.proxy;

import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.IDevKitConstants;
import com.hp.webapp.tablerock.devkit.LogFile;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Sends one browser request to a device and reads back the response; all per-request state lives
 * in these fields, which initProxy and analyzeHttpResponseHeaders reset at the start of each
 * request.
 */
public class Proxy implements IDevKitConstants
{
	//Class specific attributes.
	protected Device m_devObject;
	protected ConnectionStream m_connectionStream = null;
	protected BufferedInputStream m_inputStream = null;
	protected OutputStream m_outputStream = null;
	protected String m_requestFromBrowser = null;
	protected boolean m_bHTTP1_0 = false;
	protected ProxyReturnValue m_returnVal = null;
	protected String m_requestMethod = null;
	protected HttpResponse m_responseFromDevice = null;

	protected String m_charEncoding= null;

	//Flags set from the response headers.
	private static final int ACTION_CHUNKED = 0x0001;
	private static final int ACTION_CONTENT_LENGTH = 0x0002;
	private static final int ACTION_CLOSE_CONNECTION = 0x0004;

	//For no data sent.
	private static final int ACTION_NO_DATA = 0x0008;

	/**
	 * Bit set of the ACTION_ flags below. Flags are only ever added with setHeaderFlags and are
	 * cleared when a new request or response starts.
	 */
	protected int m_iResult = 0;
	/**
	 * -1 means no Content-Length header has been seen for the current response.
	 */
	protected int m_iContentLength = -1;

	public Proxy()
	{
		m_returnVal = new ProxyReturnValue();
		m_charEncoding = "UTF-8";
	}

	/**
	 * Errors never leave this method as exceptions; they become the error code of the returned
	 * value. The connection is always closed in finally before returning.
	 */
	public ProxyReturnValue startProcessing(Device dev_object, String requestFromBrowser)
	{
		try
		{
			initProxy(dev_object, requestFromBrowser);
			sendHttpRequestToDevice(requestFromBrowser);
			// A 301 response is retried once with the request rewritten to the new location.
			byte[] devContent = null;
			try
			{
				devContent = receiveHttpResponseFromDevice();
			}
			catch (HTTP301Exception http)
			{
				try
				{
					// The streams are fetched again after reopening, because the old buffered
					// stream may still hold bytes of the first response.
					m_connectionStream.reOpenConnection();
					m_inputStream = new BufferedInputStream(m_connectionStream.getInputStream());
					m_outputStream = m_connectionStream.getOutputStream();
					// m_requestFromBrowser now holds the request rewritten to the Location target.
					// A second 301 is not retried; it reaches the HTTPException handler below.
					sendHttpRequestToDevice(m_requestFromBrowser);
					devContent = receiveHttpResponseFromDevice();
				}
				catch (IOException io)
				{
					// The retry failed; its error is returned as that of the first attempt is.
					throw (io instanceof IOProxyException) ? (IOProxyException)io : new IOProxyException(ErrorCodesFromProxy.errConnection);
				}
			}
			m_returnVal.setDeviceContent(devContent);
			m_returnVal.setErrorCode(ErrorCodesFromProxy.errOK);
			// Marked chunked unless the device sent Content-Length, or sent a chunked body to an
			// HTTP/1.0 request. A response with neither header, and a HEAD response, are marked
			// chunked too.
			if (isActionContentLength() || (isActionChunked() && isHTTP1_0()))
			{
				m_returnVal.setChunked(false);
			}
			else
			{
				m_returnVal.setChunked(true);
			}

		}
		catch (IOProxyException pioe)
		{
			// Check if it is a proxy error.
			ErrorCodesFromProxy ecfp = pioe.getProxyErrorCode();
			// An exception without a proxy code is reported as errConnection.
			if (ecfp != null)
			{
				m_returnVal.setErrorCode(ecfp);
			}
			else
			{
				m_returnVal.setErrorCode(ErrorCodesFromProxy.errConnection);

			}
			DebugOutput.println("Proxy - IO Proxy Exception: " + dev_object.getElement("Address") + " (" + pioe.getProxyErrorCode() + ")", 1);
			LogFile.msg("Proxy - IO Proxy Exception: " + dev_object.getElement("Address") + " (" + pioe.getProxyErrorCode() + ")");
		}
		catch (HTTPException he)
		{
			m_returnVal.setErrorCode(he.getProxyErrorCode());
			DebugOutput.println("Proxy - HTTP Exception: " + dev_object.getElement("Address") + " (" + he.getProxyErrorCode() + ")", 1);
			LogFile.msg("Proxy - HTTP Exception: " + dev_object.getElement("Address") + " (" + he.getProxyErrorCode() + ")");
		}
		finally
		{
			//Nothing should be returned until all connection resources have been released.
			try
			{
				// An error while closing replaces any code set above, including errOK.
				endProcessing();
			}
			catch (IOProxyException pioe)
			{
				m_returnVal.setErrorCode(pioe.getProxyErrorCode());
			}

		}
		m_returnVal.setProxyHttpResponse(m_responseFromDevice);
		return m_returnVal;
	}

	/**
	 * Resets the header flags, opens the device connection, picks the character encoding and
	 * records the HTTP version of the request.
	 */
	private void initProxy(Device dev_object, String request) throws IOProxyException
	{
		m_devObject = dev_object;

		//Reset the result object.
		m_iResult = 0;
		m_iContentLength = -1;

		try
		{
			openConnection((ConnectionStream)m_devObject.getElement("HTTPStreams"));
		}
		catch (IOProxyException iop)
		{
			// If this is an EXBOX, check whether it is reachable over the network and connect to it that way.
			if (DeviceUtilities.isExBox(dev_object))
			{
				DebugOutput.println("An EXBOX, check to see if it actually is an EXBOX.", 3);
				// Probes port 80; only a NETWORK answer switches the device to a network stream,
				// and the device is given that stream with setConnection.
				UtilityProxy util = new UtilityProxy();
				String address = (String)dev_object.getElement("Address");
				String connectionType = util.getConnectionType(address, 80, dev_object);
				DebugOutput.println("New connectionType is: " + connectionType, 3);
				if (connectionType.equals("NETWORK"))
				{
					DebugOutput.println("It really is a NETWORK device, setting it's new connection.", 3);
					EIOConnectionStream newConnection = new EIOConnectionStream(address, new Integer(80), new Integer(30000));
					dev_object.setConnection("NETWORK", newConnection);
					openConnection(newConnection);

					DebugOutput.println("Everything is set, the device is now a NETWORK device.", 3);
				}
				else
				{
					throw iop;
				}
			}
			else
			{
				throw iop;
			}
		}

		// A device without a configured encoding falls back to UTF-8.
		m_charEncoding = (String)dev_object.getElement("deviceCharacterEncoding");
		if (m_charEncoding == null) m_charEncoding = "UTF-8";

		setRequest(request);

		// The whole request is searched, not just the request line. If neither version appears,
		// the flag keeps its previous value.
		if (m_requestFromBrowser.toUpperCase().indexOf("HTTP/1.0") != -1)
		{
			setHTTP1_0(true);
		}
		else if (m_requestFromBrowser.toUpperCase().indexOf("HTTP/1.1") != -1)
		{
			setHTTP1_0(false);
		}
	}

	protected void openConnection(ConnectionStream cs) throws IOProxyException
	{
		// Stored before opening, so endProcessing still closes this stream when opening fails.
		m_connectionStream = cs;
		try
		{			
			m_connectionStream.openConnection();
		}
		catch (IOException ioe)
		{
			throw new IOProxyException(ErrorCodesFromProxy.errConnection);
		}

		m_inputStream = new BufferedInputStream(m_connectionStream.getInputStream());
		m_outputStream = m_connectionStream.getOutputStream();
	}

	public void endProcessing() throws IOProxyException
	{
		try
		{
			m_connectionStream.closeConnection();
		}
		catch (IOException ioe)
		{
			throw new IOProxyException(ErrorCodesFromProxy.errConnection);
		}
	}

	protected void setRequest(String request)
	{
		m_requestFromBrowser = request;
	}

	protected void setHTTP1_0(boolean setVal)
	{
		m_bHTTP1_0 = setVal;
	}

	protected boolean isHTTP1_0()
	{
		return m_bHTTP1_0;
	}

	protected void setMethod(String method)
	{
		m_requestMethod = method;
	}

	protected String getMethod()
	{
		return m_requestMethod;
	}


	/**
	 * An unknown m_charEncoding makes getBytes throw UnsupportedEncodingException, an IOException,
	 * so it is reported as errDeviceWriting.
	 */
	protected void sendHttpRequestToDevice(String requestURI) throws IOProxyException
	{
		String requestToDevice = constructRequestToDevice(requestURI);

		try
		{
			// Use the character encoding configured for the device.
			byte request[] = requestToDevice.getBytes(m_charEncoding);
			int length = request.length; 

			m_outputStream.write(request, 0, length);
		}
		catch (IOException ioe)
		{
			DebugOutput.println("sendHttpRequestToDevice error: " + ioe.getMessage(), 1);
			DebugOutput.println("Write just failed", 5);
			m_connectionStream.checkConnection();  // Checks whether the port is still open
			throw new IOProxyException(ErrorCodesFromProxy.errDeviceWriting);
		}
	}

	/**
	 * Also stores the request and sets the method from the text before the first space; a request
	 * without a space throws in substring. Example: "GET /a HTTP/1.0\r\n..." is sent as "GET /a
	 * HTTP/1.1\r\n...", while m_requestFromBrowser keeps the 1.0 text. 8 is the length of
	 * "HTTP/1.0".
	 */
	private String constructRequestToDevice(String request)
	{
		StringBuffer requestToDevice = null;

		m_requestFromBrowser = request;

		int methodIndex = m_requestFromBrowser.indexOf(" ", 0);

		setMethod(m_requestFromBrowser.substring(0, methodIndex));

		// Set the string version from 1.0 to 1.1 on request to device.
		int index = m_requestFromBrowser.toUpperCase().indexOf("HTTP/1.0");
		// Only worry about the request going to the device.
		if (index != -1)
		{
			requestToDevice = new StringBuffer().append(request.substring(0, index)).append("HTTP/1.1").append(request.substring(index + 8));
			return requestToDevice.toString();
		}

		return m_requestFromBrowser;
	}


	/**
	 * The headers are analyzed before the body because their flags choose how the body is read. An
	 * error status throws from analyzeHttpResponseHeaders with the body still unread.
	 */
	protected byte[] receiveHttpResponseFromDevice() throws HTTPException, IOProxyException
	{
		try
		{
			m_responseFromDevice = new HttpResponse(readHttpResponseHeaders());
		}
		catch (IOException ioe)
		{
			DebugOutput.println("receiveHttpResponseFromDevice response header error (" + m_connectionStream.m_address + "): " + ioe.getMessage(), 1);
			m_connectionStream.checkConnection();  // Checks whether the port is still open
			throw new IOProxyException(ErrorCodesFromProxy.errDeviceReading);
		}

		// Analyze the HTTP Response Headers.
		byte[] devContent = null;
		analyzeHttpResponseHeaders();
		// The method was set by constructRequestToDevice, so a request must have been sent before
		// this runs.
		if (!getMethod().equals("HEAD"))
		{
			try
			{
				devContent = readHttpResponseBody();
			}
			catch (IOException ioe)
			{
				DebugOutput.println("receiveHttpResponseFromDevice response body error (" + m_connectionStream.m_address + "): " + ioe.getMessage(), 1);
				m_connectionStream.checkConnection();  // Checks whether the port is still open
				throw new IOProxyException(ErrorCodesFromProxy.errDeviceReading);
			}
		}
		else
		{
			devContent = new String("HEAD request, no content").getBytes();
		}

		return devContent;
	}

	/**
	 * Reads one byte at a time so that nothing past the blank line is consumed; the body read
	 * continues from exactly there. Each byte becomes one char unchanged. Every failure, including
	 * the end of the stream, is reported as errDeviceReading.
	 */
	private String[] readHttpResponseHeaders() throws IOProxyException
	{

		try
		{
			Vector byteCodes = new Vector(100);

			int c = 0;
			int n = 0;
			int dataLength = 0;

			boolean done = false;

			Character CR = new Character('\r');
			Character LF = new Character('\n');

			while (!done)
			{
				try
				{
					c = m_inputStream.read(); // We are looking for CR/LF/CR/LF
				}
				catch (IOException ioe)
				{
					throw new IOProxyException(ErrorCodesFromProxy.errDeviceReading);
				}

				if (c == -1)
				{
					// End of stream before the end of the headers.
					throw new IOProxyException(ErrorCodesFromProxy.errDeviceReading);
				}

				byteCodes.addElement(new Character((char)c));
				dataLength++;

				if (dataLength >= 4)
				{
					// The headers end with CR LF CR LF, or with CR LF LF.
					done = (((Character)byteCodes.elementAt(dataLength - 4)).equals(CR)
						&& ((Character)byteCodes.elementAt(dataLength - 3)).equals(LF)
						&& ((Character)byteCodes.elementAt(dataLength - 2)).equals(CR)
						&& ((Character)byteCodes.elementAt(dataLength - 1)).equals(LF));

					if (!done)
					{
						done = (((Character)byteCodes.elementAt(dataLength - 3)).equals(CR)
							&& ((Character)byteCodes.elementAt(dataLength - 2)).equals(LF)
							&& ((Character)byteCodes.elementAt(dataLength - 1)).equals(LF));
					}
				}

			}

			char[] charArray = new char[dataLength];
			n = dataLength - 1;
			for (; n >= 0; n--)
			{
				charArray[n] = ((Character)byteCodes.elementAt(n)).charValue();
			}

			// Parse tokenize the data into different commands.
			StringTokenizer st = new StringTokenizer(new String(charArray), "\r\n");
			int numOfLines = st.countTokens();
			String[] commands = new String[numOfLines];

			DebugOutput.println("HTTP Header: ", 5);

			n = numOfLines;
			while (n > 0)
			{
				commands[numOfLines - n] = st.nextToken();

				DebugOutput.println(commands[numOfLines - n], 5);
				--n;
			}

			return commands;
		}
		catch (Exception e)
		{
			throw new IOProxyException(ErrorCodesFromProxy.errDeviceReading);
		}
	}

	// Sets the header flags from the response headers and turns error status codes into exceptions.
	// A 301 response rewrites the pending request to the new location.
	private void analyzeHttpResponseHeaders() throws HTTPException
	{
		//Set the flags that have been changed before anything else gets sent to the client.
		//  None are kept from an earlier response.
		m_iResult = 0;
		m_iContentLength = -1;
		testResponseHeaderForContentLength();
		testResponseHeaderForTransferEncoding();
		// Checked before the error test so that a closed socket can be reopened for a 301 retry.
		boolean connectionClosed = testResponseHeaderForConnectionClose();
		try
		{
			testResponseHeaderForError();
		}
		catch (HTTPException http)
		{
			if (connectionClosed)
			{
				// Attempt a reopening of the socket to this device.
				try
				{
					// A failed reopen is only logged; the HTTP error below is still thrown.
					m_connectionStream.reOpenConnection();
				}
				catch (IOException ioe)
				{
					DebugOutput.println("There is a real problem connecting to this device: " + m_connectionStream.m_address + ", " + ioe.getMessage(), 1);
				}

			}

			// Handle moved permanently with the location in the header
			if (http instanceof HTTP301Exception)
			{
				// The rewrite has to happen before the throw, because startProcessing resends
				// m_requestFromBrowser.
				m_requestFromBrowser = generate301MovedRequest();
				throw new HTTP301Exception(http.getProxyErrorCode());
			}
			else
				throw http;
		}

	}

	private boolean testResponseHeaderForContentLength()
	{
		String contentLengthStrValue = null;

		contentLengthStrValue = m_responseFromDevice.getHeaderValue("CONTENT-LENGTH");

		if (contentLengthStrValue != null)
		{
			Integer contentLengthValue = new Integer(contentLengthStrValue);
			m_iContentLength = contentLengthValue.intValue();
			setHeaderFlags(ACTION_CONTENT_LENGTH);
			return true;
		}
		return false;
	}

	// The header name is looked up in its Turkish upper-case form under a Turkish locale,
	//  and also with the leading T missing.
	private boolean testResponseHeaderForTransferEncoding()
	{
		String transferEncodingValue = null;
		// Add these extra cases for capitolizing a Turkish letter.
		String rowTransferEncoding = "TRANSFER-ENCODING";
		String turkishTransferEncoding = "TRANSFER-ENCOD\u0130NG";
		String transferEncoding = null;

		if (Locale.getDefault().getLanguage().equals("tr") && Locale.getDefault().getCountry().equals("TR"))
		{
			// Check for the upper case I-dot.
			transferEncoding = turkishTransferEncoding;
		}
		else
		{
			// Continue to use the default row case for all other countries/languages.
			transferEncoding = rowTransferEncoding;
		}

		transferEncodingValue = m_responseFromDevice.getHeaderValue(transferEncoding);

		if (transferEncodingValue != null && transferEncodingValue.toUpperCase().equals("CHUNKED"))
		{
			setHeaderFlags(ACTION_CHUNKED);
			return true;
		}
		else
		{
			// Don't forget to check the case where the T is missing.
			transferEncodingValue = m_responseFromDevice.getHeaderValue("-RANSFER-ENCODING");
			if (transferEncodingValue != null && transferEncodingValue.toUpperCase().equals("CHUNKED"))
			{
				setHeaderFlags(ACTION_CHUNKED);
				return true;
			}
		}
		return false;
	}

	private boolean testResponseHeaderForConnectionClose()
	{
		String connection = null;

		connection = m_responseFromDevice.getHeaderValue("CONNECTION");

		if (connection != null && connection.toUpperCase().equals("CLOSE"))
		{
			setHeaderFlags(ACTION_CLOSE_CONNECTION);
			return true;
		}
		return false;
	}

	private String generate301MovedRequest()
	{
		String locationURI = m_responseFromDevice.getHeaderValue("LOCATION");
		return replaceRequestURI(locationURI);
	}

	// This can be used to change the requestURI for the HTTP request.
	// It will return basically a full request string that can be sent to a printer.
	private String replaceRequestURI(String requestURI)
	{
		StringBuffer fullRequest = null;

		int lineIndex = m_requestFromBrowser.indexOf("\r\n");
		String firstLine = m_requestFromBrowser.substring(0, lineIndex);
		String allButFirstLine = m_requestFromBrowser.substring(lineIndex);

		//Scan for spaces and change the request line with the new URI.
		StringTokenizer stRequest = new StringTokenizer(firstLine, " ");
		String method = stRequest.nextToken();
		stRequest.nextToken(); // Skip the old URI.
		String version = stRequest.nextToken();

		// An absolute URL gives its path to the request line.
		int schemeIndex = requestURI.indexOf("://");
		if (schemeIndex != -1)
		{
			int pathIndex = requestURI.indexOf("/", schemeIndex + 3);
			requestURI = (pathIndex == -1) ? "" : requestURI.substring(pathIndex);
		}

		if (!requestURI.startsWith("/"))
		{
			requestURI = "/".concat(requestURI);
		}

		// Put the full request together again.
		fullRequest = new StringBuffer().append(method).append(" ").append(requestURI).append(" ").append(version).append(allButFirstLine);

		return fullRequest.toString();
	}


	/**
	 * Only the listed codes throw; any other status, such as 302 or 500, is treated as success and
	 * its body is read.
	 */
	private void testResponseHeaderForError() throws HTTPException
	{
		String header = m_responseFromDevice.getResponseCode();
		if (!header.equals("200"))
		{

			if (header.equals("301"))
			{
				throw new HTTP301Exception(ErrorCodesFromProxy.errHttp301);
			}
			if (header.equals("400"))
			{
				throw new HTTPException(ErrorCodesFromProxy.errHttp400);
			}
			if (header.equals("401"))
			{
				throw new HTTPException(ErrorCodesFromProxy.errHttp401);
			}
			if (header.equals("403"))
			{
				throw new HTTPException(ErrorCodesFromProxy.errHttp403);
			}
			if (header.equals("404"))
			{
				throw new HTTPException(ErrorCodesFromProxy.errHttp404);
			}
			if (header.equals("406"))
			{
				throw new HTTPException(ErrorCodesFromProxy.errHttp406);
			}
			if (header.equals("407"))
			{
				throw new HTTPException(ErrorCodesFromProxy.errHttp407);
			}
			if (header.equals("408"))
			{
				throw new HTTPException(ErrorCodesFromProxy.errHttp408);
			}
			if (header.equals("410"))
			{
				throw new HTTPException(ErrorCodesFromProxy.errHttp410);
			}
		}
	}


	/**
	 * Chunked encoding takes precedence over Content-Length. Without either header the body is
	 * read until the device closes the stream.
	 */
	private byte[] readHttpResponseBody() throws IOProxyException
	{

		// Chunked bodies are read the same way for HTTP/1.0 and HTTP/1.1 requests.

		if (isActionChunked())
		{
			if (isHTTP1_0())
			{
				try
				{
					return readChunkedResponseBody(true);
				}
				catch (IOException ioe)
				{
					throw new IOProxyException(ErrorCodesFromProxy.errDeviceReading);
				}
			}
			else
			{
				try
				{
					return readChunkedResponseBody(true);
				}
				catch (IOException ioe)
				{
					throw new IOProxyException(ErrorCodesFromProxy.errDeviceReading);
				}
			}
		}
		else if (isActionContentLength())
		{
			try
			{
				if (m_iContentLength < 0)
				{
					throw new IOProxyException(ErrorCodesFromProxy.errDeviceReading);
				}
				// The body grows with the data actually received, not with the announced length.
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] readBytes = new byte[1000];
				int remaining = m_iContentLength;
				while (remaining > 0)
				{
					// A stream that ends early returns the shorter body without an error.
					int read = m_inputStream.read(readBytes, 0, Math.min(readBytes.length, remaining));
					if (read == -1)
						break;
					body.write(readBytes, 0, read);
					remaining -= read;
				}
				return body.toByteArray();
			}
			catch (IOException ioe)
			{
				throw new IOProxyException(ErrorCodesFromProxy.errDeviceReading);
			}
		}
		else
		{
			// Try to read through entire stream until we run out of data; the bytes are kept as they come.
			ByteArrayOutputStream dataBuffer = new ByteArrayOutputStream();
			int byteCount = 0;
			while (byteCount != -1)
			{
				try
				{
					byte[] readBytes = new byte[1000];
					byteCount = m_inputStream.read(readBytes);
					if (byteCount >= 0)
					{
						dataBuffer.write(readBytes, 0, byteCount);
					}
				}
				catch (IOException ioe)
				{
					throw new IOProxyException(ErrorCodesFromProxy.errDeviceReading);
				}
			}
			try
			{
				return dataBuffer.toByteArray();
			}
			catch (Exception e)
			{
				throw new IOProxyException(ErrorCodesFromProxy.errDeviceReading);
			}
		}
	}


	// Reads a chunked body into a byte array. Without conversion the chunk size lines
	//  and the terminating zero chunk are written back into the result.
	private byte[] readChunkedResponseBody(boolean bConversion) throws IOProxyException
	{
		try
		{
			int iSize = -1;
			int count = 0;

			String sNewLine = new String("\r\n");
			ByteBuffer responseBuffer = new ByteBuffer();

			// The loop ends at the zero-size chunk, whose trailing CR LF readChunkSize has already
			// consumed.
			while ((iSize = readChunkSize()) != 0)
			{
				try
				{
					count++;
					if (!bConversion)
					{
						// Keep the chunk size information in the output.
						if (count > 1)
						{
							responseBuffer.appendBytes(sNewLine.getBytes().length, sNewLine.getBytes());
						}
						responseBuffer.appendBytes(Integer.toHexString(iSize).getBytes().length, Integer.toHexString(iSize).getBytes());
						responseBuffer.appendBytes(sNewLine.getBytes().length, sNewLine.getBytes());

					}

					readChunkData(responseBuffer, iSize);
				}
				catch (Exception e)
				{
					throw new IOProxyException(ErrorCodesFromProxy.errDeviceReading);
				}
			}
			if (!bConversion)
			{
				responseBuffer.appendBytes(sNewLine.getBytes().length, sNewLine.getBytes());
				responseBuffer.appendBytes(Integer.toHexString(0).getBytes().length, Integer.toHexString(0).getBytes());
				responseBuffer.appendBytes(sNewLine.getBytes().length, sNewLine.getBytes());
				responseBuffer.appendBytes(sNewLine.getBytes().length, sNewLine.getBytes());
			}

			return responseBuffer.getByteArray();
		}
		catch (IOException ioe)
		{
			throw new IOProxyException(ErrorCodesFromProxy.errDeviceReading);
		}
	}

	// Appends the data of one chunk to the buffer as it arrives from the device.
	private void readChunkData(ByteBuffer responseBuffer, int iSize) throws IOException
	{
		if (iSize < 0)
		{
			throw new IOException("Invalid chunk size: " + iSize);
		}
		byte[] block = new byte[1000];
		int remaining = iSize;
		while (remaining > 0)
		{
			int read = m_inputStream.read(block, 0, Math.min(block.length, remaining));
			if (read == -1)
			{
				throw new IOException("End of stream inside a chunk");
			}
			byte[] part = new byte[read];
			System.arraycopy(block, 0, part, 0, read);
			responseBuffer.appendBytes(part.length, part);
			remaining -= read;
		}
	}

	/**
	 * Reads one line ending in CR LF and parses it as hex. A line that is only CR LF, the
	 * separator after the previous chunk's data, is dropped. Example: "\r\n1a\r\n" gives 26.
	 */
	private int readChunkSize() throws IOProxyException
	{
		int iSize = 0;
		int c = 0;
		int n = 0;
		int dataLength = 0;

		Vector byteCodes = new Vector(100);
		boolean done = false;
		Character CR = new Character('\r');
		Character LF = new Character('\n');

		while (!done)
		{
			try
			{
				c = m_inputStream.read(); // We are looking for CR/LF
			}
			catch (IOException ioe)
			{
				throw new IOProxyException(ErrorCodesFromProxy.errDeviceReading);
			}

			if (c == -1)
			{
				throw new IOProxyException(ErrorCodesFromProxy.errDeviceReading);
			}

			byteCodes.addElement(new Character((char)(c)));
			dataLength++;

			if (dataLength >= 2)
			{
				done = (((Character)byteCodes.elementAt(dataLength - 2)).equals(CR)
					&& ((Character)byteCodes.elementAt(dataLength - 1)).equals(LF));
				if (done && dataLength == 2)
				{
					// We are throwing away the last 2 bytes if this is '/r/n'.
					done = false;
					dataLength = 0;
					byteCodes = new Vector(10);
				}
			}
		}
		char[] charArray = new char[dataLength];
		n = dataLength - 1;
		for (; n >= 0; n--)
		{
			charArray[n] = ((Character)byteCodes.elementAt(n)).charValue();
		}

		StringBuffer sBytes = new StringBuffer(10).append(charArray);
		//Strip out the /r/n
		sBytes.delete(sBytes.toString().indexOf("\r\n"), sBytes.length());
		iSize = Integer.parseInt(sBytes.toString().trim(), 16);

		if (iSize == 0)
		{
			// Clear 2 more characters now (Should be nothing by way of data but flush them).

			try
			{
				// After the zero chunk, the two bytes of the final CR LF are consumed; trailer
				// headers are not expected.
				c = 0;
				c = m_inputStream.read(); // We are looking for CR/LF
				c = m_inputStream.read(); // We are looking for CR/LF
			}
			catch (IOException ioe)
			{
				throw new IOProxyException(ErrorCodesFromProxy.errDeviceReading);
			}
		}

		return iSize;
	}

	// All of the routines below should be positive logic using if-true conditions to match
	//  the name of the routine and field (field being m_iResult).
	private void setHeaderFlags(int flag)
	{
		m_iResult |= flag;
	}

	protected boolean isActionChunked()
	{
		return ((m_iResult & ACTION_CHUNKED) == ACTION_CHUNKED);
	}

	protected boolean isActionContentLength()
	{
		return ((m_iResult & ACTION_CONTENT_LENGTH) == ACTION_CONTENT_LENGTH);
	}

}
