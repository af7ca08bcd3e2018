/*
 * Stand-in for net.lordadex.mibble.value.ObjectIdentifierValue of the
 * Mibble MIB parser library (not served by any registry), over an OID tree
 * node parsed by jsmiparser.
 */
package net.lordadex.mibble.value;

import net.lordadex.mibble.Mib;
import net.lordadex.mibble.MibValue;
import net.lordadex.mibble.MibValueSymbol;

import org.jsmiparser.smi.SmiOidNode;

/**
 * An object identifier value: one component of the OID tree, with the
 * symbol that names it (if any).
 */
public class ObjectIdentifierValue extends MibValue {

	private Mib mib;
	private MibValueSymbol symbol;
	private SmiOidNode node;

	/**
	 * Creates the value of an OID tree node.
	 *
	 * @param mib     the MIB the value was reached from
	 * @param symbol  the symbol naming the OID, or null
	 * @param node    the OID tree node
	 */
	public ObjectIdentifierValue(Mib mib, MibValueSymbol symbol, SmiOidNode node) {
		this.mib = mib;
		this.symbol = symbol;
		this.node = node;
	}

	/** Returns the name of the symbol for this OID, or "" if none. */
	public String getName() {
		return symbol == null ? "" : symbol.getName();
	}

	/** Returns the symbol for this OID, or null if none. */
	public MibValueSymbol getSymbol() {
		return symbol;
	}

	/** Returns the last number of the OID. */
	public int getValue() {
		return node.getValue();
	}

	/**
	 * Returns the parent OID value, or null for a top-level OID such as
	 * iso (1). The parent is named by a symbol of the same MIB where there
	 * is one, else by a symbol of another loaded MIB.
	 */
	public ObjectIdentifierValue getParent() {
		SmiOidNode parent = node.getParent();

		if (parent == null || parent.getParent() == null) {
			return null;
		}
		return new ObjectIdentifierValue(mib, mib.findSymbolAt(parent), parent);
	}

	/** Returns the dotted OID, e.g. "1.3.6.1.2.1.1.1". */
	public String toString() {
		return node.getOidStr();
	}
}
