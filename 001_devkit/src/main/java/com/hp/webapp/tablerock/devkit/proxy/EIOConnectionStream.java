/*
 * Provides a ConnectionStream over a plain TCP socket to the device address and port, with the
 * same shared-use counting as the Dot4 variant. When no socket is open, openConnection raises
 * m_nThreadNum, creates a socket through SocketOpener and exposes its streams. Otherwise the
 * caller waits until closeConnection notifies. closeConnection lowers the count and shuts the
 * socket down only when the count reaches zero. checkConnection discards the socket outright, so
 * the next openConnection builds a new one.
 */
package com.hp.webapp.tablerock.devkit.proxy;

import com.hp.webapp.tablerock.devkit.DebugOutput;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.Socket;
import java.net.SocketException;

public class EIOConnectionStream extends ConnectionStream 
{ 
	public EIOConnectionStream(String address, Integer port_no, Integer time_out)
	{
		super(address);
		m_portNo = port_no.intValue();
		m_timeOut = time_out.intValue ();
		m_creationTimeOut = time_out;
		m_readingTimeOut = time_out;
		m_isClosed = true;
		m_nThreadNum = 0;
	}
	
	public synchronized void openConnection( ) throws IOException
	{
		m_nThreadNum++;

        DebugOutput.println("Opening connection, ThreadNum just went to = " + m_nThreadNum + "isClosed = " +m_isClosed, 3);
		
		if (!m_isClosed)
		{
				try
				{
					DebugOutput.println("waiting", 3);
					// An interrupt while waiting surfaces as InterruptedIOException, unlike the
					// Dot4 variant. By then m_nThreadNum has already been raised for this caller.
					wait(); 
				}
				catch (InterruptedException e)
				{
					throw new InterruptedIOException("openConnection interrupted while waiting, " + m_address);
				}
        }
        else {
			try 
			{
				createEIOSocket();
				if (m_socket != null)
					DebugOutput.println("Got a socket", 3);
				
				m_output = m_socket.getOutputStream();
				m_input = m_socket.getInputStream(); 
				m_isClosed = false;
			} 
		
			catch (SocketException se) 
			{
				throw new IOException("openConnection error, " + m_address+": "+se.getMessage());
			}
		    catch (IOException ioe)
			{
				DebugOutput.println("openConnection error, " + m_address+": "+ioe.getMessage(), 1);
				  throw ioe;
			  }
	       }

	}
    
	/**
	 * Replaces the socket and both streams, but is not synchronized and leaves m_isClosed and the
	 * count as they are.
	 */
	public void reOpenConnection() throws IOException	
    {

    	if (m_socket != null)
    		m_socket.close(); 
    	m_socket = null;
		createEIOSocket();
    	m_output = m_socket.getOutputStream();
    	m_input = m_socket.getInputStream();
	}
	
	
	public synchronized void closeConnection() throws IOException 
	{
	   DebugOutput.println("Closing, ThreadNum = " + m_nThreadNum, 3);
	   if (m_nThreadNum > 0)
	   {

		   m_nThreadNum--;
		   DebugOutput.println("Closing, ThreadNum just went to " + m_nThreadNum, 3);
		   if (m_nThreadNum <= 0)
		   {
			   if (m_socket!=null)
			   {
			      DebugOutput.println("Socket is not null, closing", 3);

                  // The flag is set before the shutdowns, and the finally block closes and drops
                  // the socket even if a shutdown throws. A failed close therefore still leaves
                  // the stream marked closed.
                  m_isClosed = true;
				  try
				  {
					  m_socket.shutdownOutput(); 
					  m_socket.shutdownInput(); 
				  }
				  finally
				  {
					  m_socket.close(); 
					  m_socket = null;
				  }

			   }
		   }
           // Notification follows every counted close, not only the last one, so one waiter wakes
           // each time a user leaves, even while the socket stays open.
           notify();
           DebugOutput.println("Notified", 3);
           
	   }
	      
	} 
 
	public boolean isConnectionClosed()
	{
	    return m_isClosed;
	}

	/* private methods */
	private void createEIOSocket() throws IOException, SocketException
	{
		// SocketOpener returns null on failure and keeps the reason, which becomes the
		// IOProxyException code. The same time-out value is used for connecting and, through
		// setSoTimeout, for reads.
		m_socket = SocketOpener.openSocket (m_address, m_portNo, m_creationTimeOut);
		if (m_socket == null)
		{
			throw new IOProxyException(SocketOpener.getLastError());
		}
		m_socket.setSoTimeout(m_readingTimeOut);
		m_socket.setSendBufferSize(getBufferSize());
		m_socket.setReceiveBufferSize(getBufferSize());
	}
    public void checkConnection()
    {
		DebugOutput.println("Entering EIOCS.checkConnection", 3);
		try
		{
			// Close errors are ignored because the socket is dropped and the stream marked closed
			// either way.
			if (m_socket != null)
				m_socket.close();
		}
		catch (IOException ioe)
		{
		}
    	m_socket = null;
		m_isClosed = true;
		DebugOutput.println("EIOCS.checkConnection ... just killed the socket and set m_isClosed flag to true", 3);
    }

	/* data members */
	private Socket m_socket = null;
	private int m_nThreadNum;
	private Integer m_creationTimeOut;
	private Integer m_readingTimeOut;
	private int m_portNo;
	private int m_timeOut;
	private boolean m_isClosed;
}
