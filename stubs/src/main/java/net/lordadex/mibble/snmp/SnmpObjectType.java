/*
 * Stand-in for net.lordadex.mibble.snmp.SnmpObjectType of the Mibble MIB
 * parser library (not served by any registry), over an OBJECT-TYPE parsed
 * by jsmiparser.
 */
package net.lordadex.mibble.snmp;

import net.lordadex.mibble.Mib;
import net.lordadex.mibble.MibType;

import org.jsmiparser.smi.SmiObjectType;

/**
 * The SNMP OBJECT-TYPE macro type: syntax, access, status and description
 * of a MIB object.
 */
public class SnmpObjectType extends MibType {

	private MibType syntax;
	private SmiObjectType objectType;

	public SnmpObjectType(Mib mib, SmiObjectType objectType) {
		super(mib, null);
		this.objectType = objectType;
		this.syntax = new MibType(mib, objectType.getType());
	}

	public String getName() {
		return "OBJECT-TYPE";
	}

	/** Returns the type of the object's values (its SYNTAX). */
	public MibType getSyntax() {
		return syntax;
	}

	/** Returns the access, e.g. "read-only" or "read-write". */
	public String getAccess() {
		return objectType.getAccessAll() == null ? "" : objectType.getAccessAll().toString();
	}

	/** Returns the status, e.g. "mandatory" or "current". */
	public String getStatus() {
		return objectType.getStatus() == null ? "" : objectType.getStatus().toString();
	}

	/**
	 * Returns the description text without the indentation of the MIB
	 * file, or "" if it has none.
	 */
	public String getDescription() {
		String[] lines;
		StringBuffer buffer;
		int indent = Integer.MAX_VALUE;

		if (objectType.getDescription() == null) {
			return "";
		}
		lines = objectType.getDescription().split("\n", -1);
		for (int i = 1; i < lines.length; i++) {
			int spaces = 0;
			while (spaces < lines[i].length() && Character.isWhitespace(lines[i].charAt(spaces))) {
				spaces++;
			}
			if (spaces < lines[i].length()) {
				indent = Math.min(indent, spaces);
			}
		}
		buffer = new StringBuffer(lines[0]);
		for (int i = 1; i < lines.length; i++) {
			buffer.append('\n');
			buffer.append(lines[i].length() < indent ? "" : lines[i].substring(indent));
		}
		return buffer.toString();
	}

	public String toString() {
		return getName();
	}
}
