package com.hp.webapp.tablerock.devkit;

import java.util.Set;

/**
 *  Iterates over the names of a container that match a filter exactly:
 *  the name itself, or the names below it (the filter followed by a "."
 *  or a "#"). Unlike NameIterator, "Alert" does not match "AlertCount".
 *
 *  @see         com.hp.webapp.tablerock.devkit.NameIterator
 */
public class ExactNameIterator extends NameIterator
{
	public ExactNameIterator (String nameFilter, Set names) {
		super(nameFilter, names);
	}

	protected boolean matches (String name) {
		return name.equals(m_nameFilter)
			|| name.startsWith(m_nameFilter + ".")
			|| name.startsWith(m_nameFilter + "#");
	}
}
