package com.peldara.mibbrowser.browser;

import javax.swing.table.AbstractTableModel;

import com.peldara.mibbrowser.languages.LanguageManager;

import net.lordadex.mibble.browser.MibNode;
import net.lordadex.mibble.snmp.SnmpObjectType;

/**
 * The table model of the OID information table: name, OID, syntax, access,
 * status and description of the selected MIB node.
 */
public class OIDInfoTableModel extends AbstractTableModel {

	private static final int ROW_COUNT = 6;

	private String[] values = new String[ROW_COUNT];

	public OIDInfoTableModel() {
	}

	/**
	 * show the information of the specified node
	 */
	public void setOIDInfo(MibNode node) {
		SnmpObjectType type = node.getSnmpObjectType();

		values[0] = node.getName();
		values[1] = node.getOid();
		if (type != null) {
			values[2] = String.valueOf(type.getSyntax());
			values[3] = String.valueOf(type.getAccess());
			values[4] = String.valueOf(type.getStatus());
			values[5] = type.getDescription();
		} else {
			values[2] = "";
			values[3] = "";
			values[4] = "";
			values[5] = "";
		}
		fireTableDataChanged();
	}

	public int getRowCount() {
		return ROW_COUNT;
	}

	public int getColumnCount() {
		return 2;
	}

	public String getColumnName(int column) {
		return LanguageManager.StringTable[4][column];
	}

	public Object getValueAt(int row, int column) {
		if (column == 0)
			return LanguageManager.StringTable[4][row + 2];
		return values[row];
	}
}
