/*
 * Stand-in for uk.co.westhawk.snmp.d.t of the obfuscated Westhawk SNMP stack
 * build the MIB Reader was made with (not served by any registry): an
 * unsigned 64-bit value (Counter64), handing on to the real Westhawk 4_13
 * AsnUnsInteger64.
 */
package uk.co.westhawk.snmp.d;

import uk.co.westhawk.snmp.stack.AsnObject;
import uk.co.westhawk.snmp.stack.AsnUnsInteger64;

/**
 * An unsigned 64-bit value.
 */
public class t extends k {

	t(AsnObject value) {
		super(value);
	}

	/**
	 * Returns the number.
	 *
	 * @return the value
	 */
	public long a() {
		return ((AsnUnsInteger64) value).getValue();
	}
}
