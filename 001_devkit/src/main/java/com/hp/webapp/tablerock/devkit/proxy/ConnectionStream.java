/*
 * Abstract base for a connection named by an address string; subclasses open, check and close it
 * and fill the protected stream fields that the getters return.
 */
package com.hp.webapp.tablerock.devkit.proxy;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class ConnectionStream
{
	public abstract void openConnection() throws IOException;
	public void reOpenConnection() throws IOException
	{
		// The close always runs first, even when no connection was opened yet.
		closeConnection();
		openConnection();
	}
	public abstract void checkConnection();
	public abstract void closeConnection() throws IOException;
	
	public abstract boolean isConnectionClosed();
	
	/**
	 * Both stream getters return null until a subclass assigns the stream fields.
	 */
	public InputStream  getInputStream()
	{
		return m_input;
	}
	public OutputStream getOutputStream()
	{
		return m_output;
	}
	public int getBufferSize()
	{
		return m_bufferSize;
	}
	public void setBufferSize(int bufSize)
	{
		m_bufferSize = bufSize;
	}
	public ConnectionStream(String address)
	{
		m_address = address;
	}

	

	protected String m_address;
	protected InputStream m_input = null;
	protected OutputStream m_output = null;
	/**
	 * Public, so callers may change it without setBufferSize; defaults to 8192.
	 */
	public  int m_bufferSize = 8192;
}
