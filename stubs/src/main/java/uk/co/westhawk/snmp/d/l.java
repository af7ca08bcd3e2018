/*
 * Stand-in for uk.co.westhawk.snmp.d.l of the obfuscated Westhawk SNMP stack
 * build the MIB Reader was made with (not served by any registry): an object
 * identifier, handing on to the real Westhawk 4_13 AsnObjectId.
 */
package uk.co.westhawk.snmp.d;

import uk.co.westhawk.snmp.stack.AsnObjectId;

/**
 * An object identifier. Equality is by value and toString() gives the
 * dotted form without a leading dot.
 */
public class l extends AsnObjectId {

	/**
	 * Creates an OID from its dotted form.
	 *
	 * @param oid  the dotted OID, e.g. "1.3.6.1.2.1.1.1.0"
	 */
	public l(String oid) {
		super(oid);
	}

	/**
	 * Creates an OID from its elements.
	 *
	 * @param oid  the elements
	 */
	public l(long[] oid) {
		super(dotted(oid));
	}

	private static String dotted(long[] oid) {
		StringBuffer buf = new StringBuffer();
		for (int n = 0; n < oid.length; n++) {
			if (n > 0) {
				buf.append('.');
			}
			buf.append(oid[n]);
		}
		return buf.toString();
	}

	/**
	 * Tells whether this OID starts with another, element by element.
	 *
	 * @param prefix  the other OID
	 * @return true if prefix's elements begin this OID
	 */
	public boolean a(l prefix) {
		return startsWith(prefix);
	}

	/**
	 * Returns the number of elements.
	 *
	 * @return the element count
	 */
	public int a() {
		return getSize();
	}

	/**
	 * Returns one element.
	 *
	 * @param n  the element's position, from 0
	 * @return the element
	 */
	public long b(int n) {
		return getElementAt(n);
	}

	/**
	 * Returns the last element (the row index of a table cell).
	 *
	 * @return the last element
	 */
	public long h() {
		return getElementAt(getSize() - 1);
	}

	/**
	 * Returns the dotted form, from which a copy can be made.
	 *
	 * @return the dotted OID
	 */
	public String i() {
		return getValue();
	}
}
