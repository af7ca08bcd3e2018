package com.hp.webapp.tablerock.devkit;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 *  Iterates over the names of a container that match a filter. A name
 *  matches when it starts with the filter; a null filter matches all names.
 *<p>
 *  The matching names are copied when the iterator is made, so the
 *  container may change while it is used.
 *</p>
 *
 *  @see         com.hp.webapp.tablerock.devkit.IwebAppContainer
 */
public class NameIterator implements Iterator
{
	/**
	 *  The filter the names are matched against
	 */
	protected String  m_nameFilter;

	/**
	 *  The matched names
	 */
	protected ArrayList  m_names;

	/**
	 *  The position of the next name
	 */
	protected int  m_index;

	/**
	 *  Constructor
	 *
	 *@param  nameFilter  The name filter, null for all names
	 *@param  names       The names to iterate
	 */
	public NameIterator (String nameFilter, Set names) {
		m_nameFilter = nameFilter;
		m_names = new ArrayList();
		m_index = 0;

		Object[] allNames = names.toArray();
		for (int i = 0; i < allNames.length; i++) {
			String name = (String) allNames[i];
			if ((nameFilter == null) || matches(name)) {
				m_names.add(name);
			}
		}
	}

	/**
	 *  Tests a name against the filter.
	 *
	 *@param  name  The name to test
	 *@return       true if the name starts with the filter
	 */
	protected boolean matches (String name) {
		return name.startsWith(m_nameFilter);
	}

	public boolean hasNext () {
		return m_index < m_names.size();
	}

	public Object next () {
		if (!hasNext()) {
			throw new NoSuchElementException();
		}
		return m_names.get(m_index++);
	}

	public void remove () {
		throw new UnsupportedOperationException("NameIterator: remove");
	}
}
