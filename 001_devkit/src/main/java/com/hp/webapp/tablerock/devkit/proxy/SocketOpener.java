/*
 * Opens a TCP socket on a helper thread so the caller waits at most the timeout. run and getSocket
 * lock the same opener, so a socket finished after the caller has taken its result is closed
 * instead of leaked. Failures go into a static last-error field.
 */
package com.hp.webapp.tablerock.devkit.proxy;

import com.hp.webapp.tablerock.devkit.DebugOutput;

import java.io.IOException;
import java.net.Socket;

class SocketOpener implements Runnable
{

	protected String host;
	protected int port;
	protected Socket m_socket = null;
	protected boolean m_bTaken = false;
	/**
	 * Static, so one value is shared by all openers and threads; a later success does not clear
	 * it.
	 */
	protected static ErrorCodesFromProxy m_lastError;

	// Opens the socket on a separate thread and waits at most timeout milliseconds for it.
	//  A socket that is opened after the wait has ended is closed again.
	public static Socket openSocket(String host, int port, int timeout)
	{
		Thread t;
		SocketOpener opener = new SocketOpener(host, port);
		t = new Thread(opener);
		t.start();
		try
		{
			t.join(timeout);
			// Still alive means the connect has not finished, so getSocket usually returns null.
			if (t.isAlive())
			{
				setLastError(ErrorCodesFromProxy.errConnectionTimeout);
			}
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
			Socket socket = new Socket(host, port);
			synchronized (this)
			{
				// m_bTaken means the caller already returned, so this late socket has no owner.
				if (m_bTaken)
					socket.close();
				else
					m_socket = socket;
			}
		}
		catch (IOException ioe)
		{
			DebugOutput.println("run - openSocket error, " + host + ":" + port + ", socket could not be created, " + ioe.getMessage(), 1);
			setLastError(ErrorCodesFromProxy.errConnection);
		}
	}

	protected synchronized Socket getSocket()
	{
		// Under run's lock, each socket is either returned here or closed by run.
		m_bTaken = true;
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
