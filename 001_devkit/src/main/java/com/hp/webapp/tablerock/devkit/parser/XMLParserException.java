package com.hp.webapp.tablerock.devkit.parser;

/**
 * XMLParserException - thrown when a document cannot be parsed
 */
public class XMLParserException extends Exception
{
	public XMLParserException(String msg)
	{
		super(msg);
	}
}
