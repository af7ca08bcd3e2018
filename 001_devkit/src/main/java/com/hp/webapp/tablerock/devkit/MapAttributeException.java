package com.hp.webapp.tablerock.devkit;

/**
 *  Thrown when a MapAttribute cannot be built from its map file.
 */
public class MapAttributeException extends Exception
{
	public MapAttributeException (String msg) {
		super(msg);
	}
}
