package com.hp.webapp.tablerock.devkit.proxy;

import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * The status line and headers of a device's HTTP response.  The header
 * names are kept in upper case, the values trimmed.
 */
public class HttpResponse
{
	protected String m_statusLine;
	protected String m_responseCode;
	protected Hashtable m_headers;

	/**
	 * @param headerLines the status line followed by the header lines, without CR/LF
	 */
	public HttpResponse(String[] headerLines)
	{
		m_headers = new Hashtable();
		m_statusLine = (headerLines.length > 0) ? headerLines[0] : "";

		// HTTP/1.1 200 OK
		StringTokenizer st = new StringTokenizer(m_statusLine, " ");
		if (st.hasMoreTokens())
			st.nextToken();
		m_responseCode = st.hasMoreTokens() ? st.nextToken() : "";

		for (int i = 1; i < headerLines.length; i++)
		{
			int colon = headerLines[i].indexOf(':');
			if (colon > 0)
			{
				m_headers.put(headerLines[i].substring(0, colon).trim().toUpperCase(),
							  headerLines[i].substring(colon + 1).trim());
			}
		}
	}

	/**
	 * @return the status code of the response, e.g. "200"
	 */
	public String getResponseCode()
	{
		return m_responseCode;
	}

	/**
	 * @param headerName the upper case name of the header
	 * @return the value of the header, null if the response has none
	 */
	public String getHeaderValue(String headerName)
	{
		return (String)m_headers.get(headerName);
	}
}
