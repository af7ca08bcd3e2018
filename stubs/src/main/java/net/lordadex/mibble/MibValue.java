/*
 * Stand-in for net.lordadex.mibble.MibValue of the Mibble MIB parser
 * library (not served by any registry).
 */
package net.lordadex.mibble;

/**
 * The value of a MIB value symbol.
 */
public abstract class MibValue {

	public abstract String getName();
}
