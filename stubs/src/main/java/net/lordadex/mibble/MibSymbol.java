/*
 * Stand-in for net.lordadex.mibble.MibSymbol of the Mibble MIB parser
 * library (not served by any registry).
 */
package net.lordadex.mibble;

/**
 * A named symbol defined in a MIB.
 */
public abstract class MibSymbol {

	private Mib mib;
	private String name;

	MibSymbol(Mib mib, String name) {
		this.mib = mib;
		this.name = name;
	}

	public Mib getMib() {
		return mib;
	}

	public String getName() {
		return name;
	}

	public String toString() {
		return name;
	}
}
