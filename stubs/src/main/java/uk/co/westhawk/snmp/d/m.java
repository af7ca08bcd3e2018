/*
 * Stand-in for uk.co.westhawk.snmp.d.m of the obfuscated Westhawk SNMP stack
 * build the MIB Reader was made with (not served by any registry): an octet
 * string value, handing on to the real Westhawk 4_13 AsnOctets.
 */
package uk.co.westhawk.snmp.d;

import uk.co.westhawk.snmp.stack.AsnObject;
import uk.co.westhawk.snmp.stack.AsnOctets;

/**
 * An octet string value. toString() gives the text when every octet is
 * printable, else the octets in hex separated by colons, e.g. 00:1B:A9,
 * with no "0x" prefix.
 */
public class m extends k {

	m(AsnObject value) {
		super(value);
	}

	public String toString() {
		AsnOctets octets = (AsnOctets) value;
		String text = octets.toString();
		String hex = octets.toHex();
		if (text.equals(AsnOctets.HEX_PREFIX + hex)) {
			return hex;
		}
		return text;
	}
}
