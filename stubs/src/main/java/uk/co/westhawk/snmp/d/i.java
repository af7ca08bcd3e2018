/*
 * Stand-in for uk.co.westhawk.snmp.d.i of the obfuscated Westhawk SNMP stack
 * build the MIB Reader was made with (not served by any registry): an
 * INTEGER value, handing on to the real Westhawk 4_13 AsnInteger.
 */
package uk.co.westhawk.snmp.d;

import uk.co.westhawk.snmp.stack.AsnInteger;
import uk.co.westhawk.snmp.stack.AsnObject;

/**
 * An INTEGER value.
 */
public class i extends k {

	i(AsnObject value) {
		super(value);
	}

	/**
	 * Returns the number.
	 *
	 * @return the value
	 */
	public int a() {
		return ((AsnInteger) value).getValue();
	}
}
