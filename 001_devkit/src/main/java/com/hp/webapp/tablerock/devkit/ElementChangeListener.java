package com.hp.webapp.tablerock.devkit;

import java.util.EventListener;

/**
 *  A listener for changes of the elements of an Attribute. Listeners are
 *  registered with Attribute.addElementChangeListener for a set of element
 *  names, and are called by ElementChangeHandler.fireElementChangeEvent.
 *
 *  @see         com.hp.webapp.tablerock.devkit.ElementChangeHandler
 */
public interface ElementChangeListener extends EventListener
{
	/**
	 *  Called when a watched element has changed.
	 *
	 *@param  evt  The event, holding the element name, old and new values
	 */
	public void elementChange (ElementChangeEvent evt);
}
