package net.lordadex.mibble.browser;

import javax.swing.tree.DefaultMutableTreeNode;

import net.lordadex.mibble.MibValueSymbol;
import net.lordadex.mibble.snmp.SnmpObjectType;
import net.lordadex.mibble.value.ObjectIdentifierValue;

/**
 * MIB tree node 객체. MIB 이름 node는 OID 값이 없다.
 */
public class MibNode extends DefaultMutableTreeNode {

	private String name; // node 이름.
	private ObjectIdentifierValue value; // node의 OID 값, 없으면 null.

	/**
	 * Create a MIB tree node.
	 * 
	 * @param name		node 이름.
	 * @param value		node의 OID 값, 없으면 null.
	 */
	public MibNode(String name, ObjectIdentifierValue value) {
		super(name);
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public ObjectIdentifierValue getValue() {
		return value;
	}

	/**
	 * Get OID.
	 * 
	 * @return 숫자 OID 문자열, OID 값이 없으면 "".
	 */
	public String getOid() {
		if (value == null) {
			return "";
		}
		return value.toString();
	}

	/**
	 * Get the MIB symbol of this node.
	 * 
	 * @return MIB symbol, 없으면 null.
	 */
	public MibValueSymbol getSymbol() {
		if (value == null) {
			return null;
		}
		return value.getSymbol();
	}

	/**
	 * Get the SNMP object type of this node.
	 * 
	 * @return OBJECT-TYPE이 아니면 null.
	 */
	public SnmpObjectType getSnmpObjectType() {
		MibValueSymbol symbol = getSymbol();

		if (symbol != null && symbol.getType() instanceof SnmpObjectType) {
			return (SnmpObjectType) symbol.getType();
		}
		return null;
	}
}
