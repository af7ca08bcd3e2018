/*
 * Adapts a StreamsInterface channel to java.io.InputStream, so the Dot4 channel can be read like
 * any other stream. Every read path ends in streamsInterface.read. An UnsatisfiedLinkError or
 * SecurityException raised there is logged and rethrown as a plain IOException with no cause.
 * available() instead also logs to LogFile and reports 0.
 */
package com.hp.webapp.tablerock.devkit.proxy;

import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.LogFile;

import java.io.IOException;
import java.io.InputStream;

public class Dot4InputStream extends InputStream
{
	public Dot4InputStream(StreamsInterface si)
	{
		streamsInterface = si;
	}
	
	
	/**
	 * Delegates to the three-argument read with a one-byte buffer.
	 */
	public int read() throws IOException 
	{
		byte[] arrayToRead = new byte[1];
		
		try 
		{
			int numBytesRead = -1;	
			numBytesRead = read(arrayToRead, 0, 1);
			if (numBytesRead != -1) 
			{
				// Masking with 0xFF keeps the result between 0 and 255, so a byte value of -1
				// comes back as 255 and is not mistaken for end of stream.
				return arrayToRead[0] & 0xFF;
			}
			return numBytesRead;
		}
		catch (UnsatisfiedLinkError ule) 
		{
			DebugOutput.println("read error: d4Channel library not found, "+ule.getMessage(), 5);
			throw new IOException();
		}
		catch (SecurityException se) 
		{
			DebugOutput.println("read error: problem with d4Channel, "+se.getMessage(), 5);
			throw new IOException();
		}
		
					
	}
	
	
	public int read(byte[] arr) throws IOException 
	{
		byte[] arrayToRead = arr;
		
		try 
		{
			int numOfRead = -1;
			// Fills arr from its start, and the count comes straight from the channel, so -1 is
			// passed through unchanged.
			numOfRead = streamsInterface.read(arrayToRead);
			return numOfRead;			
		}
		catch (UnsatisfiedLinkError ule) 
		{
			DebugOutput.println("read error: d4Channel library not found, "+ule.getMessage(), 1);
			throw new IOException();
		}
		catch (SecurityException se) 
		{
			DebugOutput.println("read error: problem with d4Channel, "+se.getMessage(), 1);
			throw new IOException();
		}		
	}
	
	
	public int read(byte[] arr, int off, int len) throws IOException 
	{
		byte[] arrayToRead = arr;
		int numberBytesToRead = len;
		// The channel reads into a temporary buffer of exactly len bytes, which are then copied
		// into arr from off onward, because the channel read takes no offset. For example, off 4,
		// len 10 and 3 bytes loaded fill arr[4] to arr[6] and return 3.
		byte[] offsetArrayToRead = new byte[numberBytesToRead];
		int bytesLoaded = 0; 
		int offset = off;
		
		
		if (offset < 0 || numberBytesToRead < 0 || 
			offset + numberBytesToRead > arrayToRead.length)
		{
			throw new IndexOutOfBoundsException("Offset or len parameter is invalid");
		}
		
		if (numberBytesToRead == 0)
		{
			return 0;
		}
			
		try 
		{
			bytesLoaded = streamsInterface.read(offsetArrayToRead);
		}
		catch (UnsatisfiedLinkError ule) 
		{
			DebugOutput.println("read error: d4Channel library not found, "+ule.getMessage(), 1);
			throw new IOException();
		}
		catch (SecurityException se) 
		{
			DebugOutput.println("read error: problem with d4Channel, "+se.getMessage(), 1);
			throw new IOException();
		}
		
        // A negative bytesLoaded skips the copy, so -1 is returned as end of stream.
        for (int k=0; k<bytesLoaded; ++k) 
           arrayToRead[k+offset] = offsetArrayToRead[k]; 
        
		return bytesLoaded;
	}
	
	
	public int available() 
	{
		try 
		{
			return streamsInterface.available();				
		}
		catch (UnsatisfiedLinkError ule) 
		{
			DebugOutput.println("available() error: d4Channel library not found, "+ule.getMessage(), 1);
			LogFile.msg("available() error: d4Channel library not found, "+ule.getMessage());
		}
		catch (SecurityException se) 
		{
			DebugOutput.println("available() error: problem with d4Channel, "+se.getMessage(), 1);
			LogFile.msg("available() error: problem with d4Channel, "+se.getMessage());
		}
	
		return 0;

	}
	
	public void closeConnection() throws IOException
	{
		super.close();
	}

	/* data members */
	
	private StreamsInterface streamsInterface = null;
}
