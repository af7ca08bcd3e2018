/*
 * Stand-in for net.lordadex.mibble.MibValueSymbol of the Mibble MIB parser
 * library (not served by any registry), over an OID value parsed by
 * jsmiparser.
 */
package net.lordadex.mibble;

import net.lordadex.mibble.snmp.SnmpObjectType;
import net.lordadex.mibble.value.ObjectIdentifierValue;

import org.jsmiparser.smi.SmiObjectType;
import org.jsmiparser.smi.SmiOidValue;
import org.jsmiparser.smi.SmiVariable;

/**
 * A MIB symbol with an OID value, such as an OBJECT-TYPE or an OBJECT
 * IDENTIFIER assignment.
 */
public class MibValueSymbol extends MibSymbol {

	private SmiOidValue symbol;
	private ObjectIdentifierValue value;
	private MibType type;

	MibValueSymbol(Mib mib, SmiOidValue symbol) {
		super(mib, symbol.getId());
		this.symbol = symbol;
	}

	/** Returns the OID value of the symbol. */
	public MibValue getValue() {
		if (value == null) {
			value = new ObjectIdentifierValue(getMib(), this, symbol.getNode());
		}
		return value;
	}

	/**
	 * Returns the type of the symbol: an SnmpObjectType for an
	 * OBJECT-TYPE, otherwise null.
	 */
	public MibType getType() {
		if (type == null && symbol instanceof SmiObjectType) {
			type = new SnmpObjectType(getMib(), (SmiObjectType) symbol);
		}
		return type;
	}

	/** Checks if the symbol is a scalar object (one instance, .0). */
	public boolean isScalar() {
		return symbol instanceof SmiVariable && ((SmiVariable) symbol).isScalar();
	}
}
