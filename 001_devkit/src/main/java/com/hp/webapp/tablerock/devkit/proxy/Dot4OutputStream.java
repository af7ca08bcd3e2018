/*
 * Adapts a StreamsInterface channel to java.io.OutputStream. Each write hands bytes to the channel
 * and turns a false result into an IOException. An UnsatisfiedLinkError or SecurityException from
 * the channel is logged to both debug output and LogFile and leaves bSuccessful false, so it also
 * ends in that IOException.
 */
package com.hp.webapp.tablerock.devkit.proxy;

import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.LogFile;

import java.io.IOException;
import java.io.OutputStream;

public class Dot4OutputStream extends OutputStream
{
	public Dot4OutputStream(StreamsInterface si)
	{
		streamsInterface = si;
	}
	
	public void write(int w) throws IOException 
	{
		int writeThis = w;
		boolean bSuccessful = false;
		
		try 
		{
			// writeOneByte reports success as a boolean rather than by throwing, which is why the
			// result is checked below.
			bSuccessful = streamsInterface.writeOneByte(writeThis);				
		}
		catch (UnsatisfiedLinkError ule) 
		{
			DebugOutput.println("write error: d4Channel library not found, "+ule.getMessage(), 1);
			LogFile.msg("write error: d4Channel library not found, "+ule.getMessage());
		}
		catch (SecurityException se) 
		{
			DebugOutput.println("write error: problem with d4Channel, "+se.getMessage(), 1);
			LogFile.msg("write error: problem with d4Channel, "+se.getMessage());
		}
		if (!bSuccessful)
		{
			throw new IOException("write error: d4Channel write failed");
		}
	}
	
	
	/**
	 * Sends the whole array in a single channel call.
	 */
	public void write(byte[] arr) throws IOException 
	{
		byte[] arrayToWrite = arr;
		boolean bSuccessful = false;
		
		try 
		{
			bSuccessful = streamsInterface.writeByteArray(arrayToWrite);				
		}
		catch (UnsatisfiedLinkError ule) 
		{
			DebugOutput.println("write error: d4Channel library not found, "+ule.getMessage(), 1);
			LogFile.msg("write error: d4Channel library not found, "+ule.getMessage());
		}
		catch (SecurityException se) 
		{
			DebugOutput.println("write error: problem with d4Channel, "+se.getMessage(), 1);
			LogFile.msg("write error: problem with d4Channel, "+se.getMessage());
		}
		if (!bSuccessful)
		{
			throw new IOException("write error: d4Channel write failed");
		}
	}
	
	
	public void write(byte[] arr, int off, int len) throws IOException 
	{
		int numberBytesToWrite = len;
		int offset = off; 
		byte[] arrayToWrite = arr;
		
		
		// Bounds are checked before any copying, so a bad slice fails with
		// IndexOutOfBoundsException and nothing is sent.
		if (offset < 0 || numberBytesToWrite < 0 || 
			offset + numberBytesToWrite > arrayToWrite.length)
		{
			throw new IndexOutOfBoundsException("offset or len parameter is invalid");
		}
		// The slice is copied into its own array because writeByteArray takes only whole arrays.
		// For example, off 2 and len 3 send arr[2], arr[3] and arr[4]. With len 0, an empty array
		// is still passed to the channel.
		byte[] offsetArrayToWrite = new byte[numberBytesToWrite];
		
		for (int k=0; k<offsetArrayToWrite.length; k++) 
		{
		    offsetArrayToWrite[k] = arrayToWrite[k+offset];	
		}
		
		boolean bSuccessful = false;
		try 
		{
			bSuccessful = streamsInterface.writeByteArray(offsetArrayToWrite);				
		}
		catch (UnsatisfiedLinkError ule) 
		{
			DebugOutput.println("write error: d4Channel library not found, "+ule.getMessage(), 1);
			LogFile.msg("write error: d4Channel library not found, "+ule.getMessage());
		}
		catch (SecurityException se) 
		{
			DebugOutput.println("write error: problem with d4Channel, "+se.getMessage(), 1);
			LogFile.msg("write error: problem with d4Channel, "+se.getMessage());
		}
		if (!bSuccessful)
		{
			throw new IOException("write error: d4Channel write failed");
		}
	}	
	/**
	 * Only runs OutputStream.close, which does nothing, so the channel itself is closed by its
	 * owning connection stream, not here.
	 */
	public void closeConnection() throws IOException
	{
		super.close();
	}

	
	
	private StreamsInterface streamsInterface = null;
}
