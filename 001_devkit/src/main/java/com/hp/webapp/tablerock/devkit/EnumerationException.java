package com.hp.webapp.tablerock.devkit;

/**
 *  Thrown when the printers of a client cannot be enumerated: neither the
 *  client program nor the backup file answered, or the enumeration data
 *  could not be processed.
 *
 *  @see         com.hp.webapp.tablerock.devkit.ClientConnection
 *  @see         com.hp.webapp.tablerock.devkit.ClientEnumerator
 */
public class EnumerationException extends Exception
{
	public EnumerationException (String msg) {
		super(msg);
	}
}
