/*
 * Shares one StreamsInterface channel among several callers by counting them in m_nThreadNum. When
 * the channel is closed, openConnection raises the count and either builds a StreamsInterface on
 * first use or reopens the existing one, then wraps it in fresh Dot4 input and output streams.
 * When the channel is already open, the caller blocks in wait() until closeConnection notifies.
 * closeConnection lowers the count, tears the channel and streams down only when the count reaches
 * zero, and notifies one waiting caller. Each openConnection should be matched by one
 * closeConnection, because the count alone decides when the channel closes.
 */
package com.hp.webapp.tablerock.devkit.proxy;

import com.hp.webapp.tablerock.devkit.DebugOutput;

import java.io.IOException;

public class Dot4ConnectionStream extends ConnectionStream
{
	public Dot4ConnectionStream(String address, Integer portNum, String serviceName, Integer time_out)
	{
		super(address);
		m_jdPortNum = portNum;
		m_serviceName = serviceName;
		m_creationTimeOut = time_out;
		m_readingTimeOut = time_out;
		m_nThreadNum = 0;
	}
	/**
	 * Without a port number, m_jdPortNum is -1, and getPortNumber returns that until setPortNumber
	 * is called.
	 */
	public Dot4ConnectionStream(String address, String serviceName, Integer time_out)
	{
		super(address);
		m_serviceName = serviceName;
		m_jdPortNum = new Integer(-1);
		m_creationTimeOut = time_out;
		m_readingTimeOut = time_out;
		m_nThreadNum = 0;
	}
	public synchronized void reOpenConnection() throws IOException
	{
		// Reopening needs a channel built by an earlier openConnection; before that, it fails with
		// the errConnection code.
		if (m_streamsInterface == null)
		{
			throw new IOProxyException(ErrorCodesFromProxy.errConnection);
		}
		try 
		{
			m_streamsInterface.close();
			m_streamsInterface.openADot4ChannelNetName();
		}
		catch (IOException ioe)
		{
			throw ioe;
		}
	}
	
	public synchronized void openConnection( ) throws IOException
       {
		m_nThreadNum++;
		if (!m_isClosed)
		{
			DebugOutput.println ("D4CS, " + m_address + ", in openConnection()," +
				" m_nThreadNum, " + m_nThreadNum + ", waiting to be notified", 3);
			try
			{
				// An interrupt is only logged, and the caller then returns just as if it had been
				// notified.
				wait();
			}
			catch (InterruptedException ie)
			{
				DebugOutput.println ("thread was interrupted!", 1);
			}
			DebugOutput.println ("Yippie, I'm free: m_nThreadNum = " + m_nThreadNum, 3);
		}
		else 
		{
			if (m_streamsInterface == null)
			{
				DebugOutput.println ("D4CS, " + m_address + ", openConnection(), going to build new SI" + 
								", m_nThreadNum = "+ m_nThreadNum , 3);
				m_streamsInterface = new StreamsInterface(m_address, m_jdPortNum, m_serviceName);
			}
			else
			{
				DebugOutput.println ("D4CS, " + m_address + ", openConnection(), going to use existing SI" + 
								", m_nThreadNum = "+ m_nThreadNum , 3);
				m_streamsInterface.openADot4ChannelNetName();
			}
			m_output = new Dot4OutputStream(m_streamsInterface);
			m_input = new Dot4InputStream(m_streamsInterface);
			m_isClosed = false;
		}
	}

	public synchronized void closeConnection() throws IOException 
	{
           DebugOutput.println ("D4CS, " + m_address + ", closeConnection(), m_nThreadNum = " + m_nThreadNum, 
							3);
           // A close with no matching open, when the count is already zero, changes nothing and
           // notifies nobody.
           if (m_nThreadNum > 0)
           {
                   m_nThreadNum--;
                   if (m_nThreadNum <= 0)
                   {
				try
				   {
						if (!isConnectionClosed())
						{
							DebugOutput.println ("D4CS, " + m_address + ", closing streams"+
											", m_nThreadNum = "+ m_nThreadNum , 3);
							m_streamsInterface.close();
							((Dot4InputStream) m_input).closeConnection();
							((Dot4OutputStream) m_output).closeConnection();
							m_isClosed = true;
						}
				   }
				   catch (IOException ioe)
				   {
						DebugOutput.println("closeConnection error, " + m_address + "(Thread number "+
													m_nThreadNum + ", notifying next thread): "+ioe.getMessage(), 1);
			    			// The stream is marked closed and one waiter is woken even on failure,
			    			// so a caller blocked in openConnection is not left waiting before the
			    			// exception propagates.
			    			m_isClosed = true;
						notify();
						throw ioe;
				   }
			   }
			   notify();
           }
	}

	public void setDLLPath(String path)
	{
	}
	public boolean isConnectionClosed()
	{
		return m_isClosed;
	}
	public void setPortNumber(int port)
	{
		m_jdPortNum = new Integer(port);

	}
	public int getPortNumber()
	{
		return m_jdPortNum.intValue();
	}
	public void checkConnection()
	{
		try 
		{	
		   // Any IOException from reopening the channel is logged and swallowed, so callers are
		   // not told of the failure.
		   m_streamsInterface.openADot4ChannelNetName();
		}
		catch (IOException ioe)
		{
		   DebugOutput.println("Channel is already open or corrupt",
					  1);
		}
	}
	private boolean m_isClosed = true;
	private StreamsInterface m_streamsInterface = null;
	private String m_serviceName;
	private Integer m_creationTimeOut;
	private Integer m_readingTimeOut;
	private Integer m_jdPortNum;
	private int m_nThreadNum;
}
