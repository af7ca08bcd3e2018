package com.hp.webapp.tablerock.devkit;

/**
 *  Thrown when an ElementChangeListener cannot be added.
 */
public class ElementChangeListenerException extends Exception
{
	public ElementChangeListenerException (String msg) {
		super(msg);
	}
}
