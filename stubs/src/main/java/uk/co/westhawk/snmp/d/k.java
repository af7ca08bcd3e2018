/*
 * Stand-in for uk.co.westhawk.snmp.d.k of the obfuscated Westhawk SNMP stack
 * build the MIB Reader was made with (not served by any registry): a value
 * of a variable binding, handing on to the real Westhawk 4_13 AsnObject.
 */
package uk.co.westhawk.snmp.d;

import uk.co.westhawk.snmp.stack.AsnInteger;
import uk.co.westhawk.snmp.stack.AsnObject;
import uk.co.westhawk.snmp.stack.AsnOctets;
import uk.co.westhawk.snmp.stack.AsnUnsInteger;
import uk.co.westhawk.snmp.stack.AsnUnsInteger64;

/**
 * A value: its type name and its text. Integer, counter and gauge values
 * give plain decimal text.
 */
public class k {

	AsnObject value;

	k(AsnObject value) {
		this.value = value;
	}

	/**
	 * Wraps a value of the stack in the class for its kind.
	 */
	static k of(AsnObject value) {
		if (value instanceof AsnInteger) {
			return new i(value);
		}
		if (value instanceof AsnUnsInteger) {
			return new s(value);
		}
		if (value instanceof AsnUnsInteger64) {
			return new t(value);
		}
		if (value instanceof AsnOctets) {
			return new m(value);
		}
		return new k(value);
	}

	/**
	 * Returns the name of the value's type, e.g. ASN_INTEGER or COUNTER.
	 *
	 * @return the type name
	 */
	public String g() {
		return value.getRespTypeString();
	}

	public String toString() {
		return value.toString();
	}
}
