/*
 * Stand-in for net.lordadex.mibble.Mib of the Mibble MIB parser library
 * (not served by any registry), over a module parsed by jsmiparser.
 */
package net.lordadex.mibble;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.jsmiparser.smi.SmiModule;
import org.jsmiparser.smi.SmiOidNode;
import org.jsmiparser.smi.SmiOidValue;
import org.jsmiparser.smi.SmiSymbol;
import org.jsmiparser.smi.SmiType;

/**
 * A loaded MIB module.
 */
public class Mib {

	private SmiModule module;
	private File file;
	private Map<String, Mib> group;
	private HashMap<SmiOidValue, MibValueSymbol> symbols = new HashMap<SmiOidValue, MibValueSymbol>();

	/**
	 * Creates a MIB.
	 *
	 * @param module  the parsed module
	 * @param file    the file it was read from, or null for a built-in MIB
	 * @param group   the MIBs parsed together with it, by name
	 */
	Mib(SmiModule module, File file, Map<String, Mib> group) {
		this.module = module;
		this.file = file;
		this.group = group;
	}

	/** Returns the module name, e.g. "RFC1213-MIB". */
	public String getName() {
		return module.getId();
	}

	/** Returns the file the MIB was read from, or null for a built-in MIB. */
	public File getFile() {
		return file;
	}

	/**
	 * Returns the symbols defined in this MIB: a MibValueSymbol for each
	 * OID value, a MibTypeSymbol for each type.
	 */
	public Collection<MibSymbol> getAllSymbols() {
		ArrayList<MibSymbol> list = new ArrayList<MibSymbol>();

		for (SmiSymbol s : module.getSymbols()) {
			if (s instanceof SmiOidValue) {
				list.add(getValueSymbol((SmiOidValue) s));
			} else if (s instanceof SmiType) {
				list.add(new MibTypeSymbol(this, s.getId()));
			}
		}
		return list;
	}

	/**
	 * Returns the symbol of this MIB with the OID, or with the longest
	 * OID the given one starts with (e.g. sysDescr for "1.3.6.1.2.1.1.1.0").
	 *
	 * @param oid  the numeric OID, dot separated
	 * @return the symbol, or null if none in this MIB
	 */
	public MibValueSymbol getSymbolByOid(String oid) {
		SmiOidNode node = module.getMib().getRootNode();
		SmiOidNode child;

		try {
			for (String part : oid.split("\\.")) {
				child = node.findChild(Integer.parseInt(part));
				if (child == null) {
					break;
				}
				node = child;
			}
		} catch (NumberFormatException e) {
			return null;
		}
		for (; node != null; node = node.getParent()) {
			for (SmiOidValue value : node.getValues()) {
				if (value.getModule() == module) {
					return getValueSymbol(value);
				}
			}
		}
		return null;
	}

	/**
	 * Returns the symbol naming an OID tree node: one of this MIB if it
	 * has one, else one of the MIBs parsed with it. (For the stand-in's
	 * own classes.)
	 */
	public MibValueSymbol findSymbolAt(SmiOidNode node) {
		Mib other;

		for (SmiOidValue value : node.getValues()) {
			if (value.getModule() == module) {
				return getValueSymbol(value);
			}
		}
		for (SmiOidValue value : node.getValues()) {
			other = findGroupMib(value.getModule());
			if (other != null) {
				return other.getValueSymbol(value);
			}
		}
		other = findGroupMib(module.getMib().getInternalModule());
		for (SmiSymbol s : module.getMib().getInternalModule().getSymbols()) {
			if (s instanceof SmiOidValue && ((SmiOidValue) s).getNode() == node
					&& other != null) {
				return other.getValueSymbol((SmiOidValue) s);
			}
		}
		return null;
	}

	Mib findGroupMib(SmiModule m) {
		return m == null ? null : group.get(m.getId());
	}

	MibValueSymbol getValueSymbol(SmiOidValue value) {
		MibValueSymbol symbol = symbols.get(value);

		if (symbol == null) {
			symbol = new MibValueSymbol(this, value);
			symbols.put(value, symbol);
		}
		return symbol;
	}

	Map<String, Mib> getGroup() {
		return group;
	}

	boolean isInternal() {
		return isInternal(module);
	}

	static boolean isInternal(SmiModule m) {
		return m == m.getMib().getInternalModule()
				|| m.getId().equals("JSMIPARSER_HARDCODED_MIB");
	}

	public String toString() {
		return getName();
	}
}
