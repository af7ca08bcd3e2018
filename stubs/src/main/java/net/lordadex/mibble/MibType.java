/*
 * Stand-in for net.lordadex.mibble.MibType of the Mibble MIB parser library
 * (not served by any registry), over a type parsed by jsmiparser.
 */
package net.lordadex.mibble;

import org.jsmiparser.smi.SmiPrimitiveType;
import org.jsmiparser.smi.SmiType;

/**
 * The type (syntax) of a MIB symbol.
 */
public class MibType {

	private Mib mib;
	private SmiType type;

	public MibType(Mib mib, SmiType type) {
		this.mib = mib;
		this.type = type;
	}

	/**
	 * Returns the name of the basic type, such as "INTEGER",
	 * "OCTET STRING" or "TimeTicks".
	 */
	public String getName() {
		SmiPrimitiveType primitive = getPrimitiveType();

		if (primitive == null) {
			return "";
		}
		switch (primitive) {
		case ENUM:
		case INTEGER:
			return "INTEGER";
		case INTEGER_32:
			return "Integer32";
		case OCTET_STRING:
			return "OCTET STRING";
		case OBJECT_IDENTIFIER:
			return "OBJECT IDENTIFIER";
		case IP_ADDRESS:
			return "IpAddress";
		case COUNTER_32:
			return "Counter";
		case GAUGE_32:
			return "Gauge";
		case UNSIGNED_32:
			return "Unsigned32";
		case TIME_TICKS:
			return "TimeTicks";
		case OPAQUE:
			return "Opaque";
		case COUNTER_64:
			return "Counter64";
		case BITS:
			return "BITS";
		}
		return primitive.toString();
	}

	/**
	 * Checks the ASN.1 tag the values of this type are sent with.
	 *
	 * @param category  the tag category (MibTypeTag.UNIVERSAL_CATEGORY or
	 *                  MibTypeTag.APPLICATION_CATEGORY)
	 * @param value     the tag number
	 * @return true if the type has this tag
	 */
	public boolean hasTag(int category, int value) {
		SmiPrimitiveType primitive = getPrimitiveType();
		int tag;

		if (primitive == null) {
			return false;
		}
		switch (primitive) {
		case ENUM:
		case INTEGER:
		case INTEGER_32:
			return category == MibTypeTag.UNIVERSAL_CATEGORY && value == 2;
		case OCTET_STRING:
		case BITS:
			return category == MibTypeTag.UNIVERSAL_CATEGORY && value == 4;
		case OBJECT_IDENTIFIER:
			return category == MibTypeTag.UNIVERSAL_CATEGORY && value == 6;
		case IP_ADDRESS:
			tag = 0;
			break;
		case COUNTER_32:
			tag = 1;
			break;
		case GAUGE_32:
		case UNSIGNED_32:
			tag = 2;
			break;
		case TIME_TICKS:
			tag = 3;
			break;
		case OPAQUE:
			tag = 4;
			break;
		case COUNTER_64:
			tag = 6;
			break;
		default:
			return false;
		}
		return category == MibTypeTag.APPLICATION_CATEGORY && value == tag;
	}

	/**
	 * Returns the named type this type was defined from, such as the
	 * textual convention DisplayString or DateAndTime, or the application
	 * type TimeTicks. Returns null for a type written only with ASN.1
	 * basic types (INTEGER, OCTET STRING, OBJECT IDENTIFIER).
	 */
	public MibTypeSymbol getReferenceSymbol() {
		for (SmiType t = type; t != null; t = t.getBaseType()) {
			if (t.getIdToken() != null && t.getModule() != null
					&& !Mib.isInternal(t.getModule())) {
				Mib owner = mib.findGroupMib(t.getModule());
				return new MibTypeSymbol(owner == null ? mib : owner, t.getId());
			}
		}
		return null;
	}

	private SmiPrimitiveType getPrimitiveType() {
		for (SmiType t = type; t != null; t = t.getBaseType()) {
			if (t.getPrimitiveType() != null) {
				return t.getPrimitiveType();
			}
		}
		return null;
	}

	/**
	 * Returns the type as shown to the user, e.g. "DisplayString (OCTET STRING)".
	 */
	public String toString() {
		MibTypeSymbol ref = getReferenceSymbol();

		if (ref != null && !ref.getName().equals(getName())) {
			return ref.getName() + " (" + getName() + ")";
		}
		return getName();
	}
}
