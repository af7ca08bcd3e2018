/*
 * Stand-in for net.lordadex.mibble.MibTypeTag of the Mibble MIB parser
 * library (not served by any registry): the tag categories used by
 * MibType.hasTag().
 */
package net.lordadex.mibble;

/**
 * The ASN.1 tag categories of MIB types.
 */
public class MibTypeTag {

	/** The universal category: INTEGER 2, OCTET STRING 4, OBJECT IDENTIFIER 6. */
	public static final int UNIVERSAL_CATEGORY = 0;

	/**
	 * The application category: IpAddress 0, Counter 1, Gauge 2,
	 * TimeTicks 3, Opaque 4, Counter64 6.
	 */
	public static final int APPLICATION_CATEGORY = 1;
}
