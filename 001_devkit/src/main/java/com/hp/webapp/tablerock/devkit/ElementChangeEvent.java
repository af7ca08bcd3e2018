package com.hp.webapp.tablerock.devkit;

import java.util.EventObject;

/**
 *  The event sent to an ElementChangeListener when an element changes.
 *<p>
 *  For the internal events ":::ElementsAdded" and ":::ElementsRemoved",
 *  the new value is the Set of the names added or removed.
 *</p>
 *
 *  @see         com.hp.webapp.tablerock.devkit.ElementChangeListener
 */
public class ElementChangeEvent extends EventObject
{
	/**
	 *  The name of the changed element
	 */
	protected String  m_elemName;

	/**
	 *  The value before the change
	 */
	protected Object  m_oldValue;

	/**
	 *  The value after the change
	 */
	protected Object  m_newValue;

	/**
	 *  Constructor
	 *
	 *@param  source    The object firing the event
	 *@param  elemName  The name of the changed element
	 *@param  oldValue  The old value
	 *@param  newValue  The new value
	 */
	public ElementChangeEvent (Object source, String elemName, Object oldValue, Object newValue) {
		super(source);
		m_elemName = elemName;
		m_oldValue = oldValue;
		m_newValue = newValue;
	}

	public String getElemName () {
		return m_elemName;
	}

	public Object getOldValue () {
		return m_oldValue;
	}

	public Object getNewValue () {
		return m_newValue;
	}
}
