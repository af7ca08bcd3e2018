/*
 * Stand-in for uk.co.westhawk.snmp.d.T of the obfuscated Westhawk SNMP stack
 * build the MIB Reader was made with (not served by any registry): a
 * variable binding, handing on to the real Westhawk 4_13 varbind.
 */
package uk.co.westhawk.snmp.d;

import uk.co.westhawk.snmp.stack.AsnObjectId;
import uk.co.westhawk.snmp.stack.varbind;

/**
 * A variable binding: an OID and its value, as a response returns them.
 */
public class T extends varbind {

	/**
	 * Creates the binding from one of a response.
	 *
	 * @param var  the stack's binding
	 */
	public T(varbind var) {
		super(var);
	}

	/**
	 * Returns the OID.
	 *
	 * @return the OID
	 */
	public l a() {
		AsnObjectId oid = getOid();
		if (oid instanceof l) {
			return (l) oid;
		}
		return new l(oid.getValue());
	}

	/**
	 * Returns the value.
	 *
	 * @return the value, an i, s, t or m where it is one of those
	 */
	public k b() {
		return k.of(getValue());
	}
}
