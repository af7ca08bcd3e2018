/*
 * Stand-in for uk.co.westhawk.snmp.d.s of the obfuscated Westhawk SNMP stack
 * build the MIB Reader was made with (not served by any registry): an
 * unsigned 32-bit value (Counter32, Gauge32, TimeTicks, UInteger32),
 * handing on to the real Westhawk 4_13 AsnUnsInteger.
 */
package uk.co.westhawk.snmp.d;

import uk.co.westhawk.snmp.stack.AsnObject;
import uk.co.westhawk.snmp.stack.AsnUnsInteger;

/**
 * An unsigned 32-bit value.
 */
public class s extends k {

	s(AsnObject value) {
		super(value);
	}

	/**
	 * Returns the number.
	 *
	 * @return the value
	 */
	public long a() {
		return ((AsnUnsInteger) value).getValue();
	}
}
