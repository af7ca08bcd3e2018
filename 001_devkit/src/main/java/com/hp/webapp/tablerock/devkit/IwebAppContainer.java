package com.hp.webapp.tablerock.devkit;

import java.util.Iterator;

/**
 *  The data access interface shared by the DevKit containers (Attribute,
 *  Device and Client). Elements are read by name; their names can be
 *  walked with an iterator.
 *
 *  @see         com.hp.webapp.tablerock.devkit.Attribute
 */
public interface IwebAppContainer
{
	/**
	 *  Gets the element associated with this name.
	 *
	 *@param  elemName  The name of the element
	 *@return           The element value, null if there is no such element.
	 */
	public Object getElement (String elemName);

	/**
	 *  The iterator for the names of the container matching the given filter.
	 *
	 *@param  nameFilter  The name filter, null for all names
	 *@return           An Iterator encompassing the names.
	 */
	public Iterator getNameIterator (String nameFilter);
}
