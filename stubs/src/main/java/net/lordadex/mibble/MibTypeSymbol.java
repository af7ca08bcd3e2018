/*
 * Stand-in for net.lordadex.mibble.MibTypeSymbol of the Mibble MIB parser
 * library (not served by any registry).
 */
package net.lordadex.mibble;

/**
 * A type defined in a MIB, such as a textual convention (DisplayString,
 * DateAndTime) or an application type (Counter, TimeTicks).
 */
public class MibTypeSymbol extends MibSymbol {

	MibTypeSymbol(Mib mib, String name) {
		super(mib, name);
	}
}
