package com.hp.webapp.tablerock.devkit.proxy;

import com.hp.webapp.tablerock.devkit.DebugOutput;

import java.io.IOException;
import java.net.Socket;

class SocketOpener implements Runnable
{

	protected String host;
	protected int port;
	protected Socket m_socket = null;
	protected static ErrorCodesFromProxy m_lastError;

	// Opens the socket on a separate thread and waits at most timeout milliseconds for it.
	public static Socket openSocket(String host, int port, int timeout)
	{
		Thread t;
		SocketOpener opener = new SocketOpener(host, port);
		t = new Thread(opener);
		t.start();
		try
		{
			t.join(timeout);
		}
		catch (InterruptedException ie)
		{
			DebugOutput.println("openSocket error, " + host + ":" + port + ", timed out creating socket, " + ie.getMessage(), 1);
			setLastError(ErrorCodesFromProxy.errConnectionTimeout);
		}
		return opener.getSocket();
	}

	protected SocketOpener(String host, int port)
	{
		this.host = host;
		this.port = port;
	}

	public void run()
	{
		try
		{
			m_socket = new Socket(host, port);
		}
		catch (IOException ioe)
		{
			DebugOutput.println("run - openSocket error, " + host + ":" + port + ", socket could not be created, " + ioe.getMessage(), 1);
			setLastError(ErrorCodesFromProxy.errConnection);
		}
	}

	protected Socket getSocket()
	{
		return m_socket;
	}

	public static ErrorCodesFromProxy getLastError()
	{
		return m_lastError;
	}

	protected static void setLastError(ErrorCodesFromProxy lastError)
	{
		m_lastError = lastError;
	}
}
