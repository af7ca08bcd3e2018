package com.hp.webapp.tablerock.devkit.parser;

/**
 * UnexpectedXMLValueException - thrown by a handler for a value it cannot accept
 */
public class UnexpectedXMLValueException extends Exception
{
	public UnexpectedXMLValueException(String msg)
	{
		super(msg);
	}
}
