/*
 * Keeps an append-only list of OID and value string pairs taken from SNMP responses, shown as a
 * two-column table until clearAll empties it.
 */
package com.peldara.mibbrowser.browser;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

import com.peldara.mibbrowser.languages.LanguageManager;

import net.lordadex.mibble.browser.SnmpResponse;

/**
 * The table model of the SNMP responses: the OID and value of each answer.
 */
public class ResponseTableModel extends AbstractTableModel {

	private ArrayList<String[]> rows = new ArrayList<String[]>();

	public ResponseTableModel() {
	}

	/**
	 * append the OIDs and values of the response
	 */
	public void setResponseResult(SnmpResponse response) {
		if (response == null)
			return;

		// New rows go after the current end and only that range is announced. For example, with 3
		// rows and a 2-answer response, rows 3 to 4 are inserted; an empty response fires nothing.
		int first = rows.size();
		for (int i = 0; i < response.getCount(); i++) {
			rows.add(new String[] { response.getOid(i),
					String.valueOf(response.getValue(i)) });
		}
		if (rows.size() > first)
			fireTableRowsInserted(first, rows.size() - 1);
	}

	public void clearAll() {
		rows.clear();
		fireTableDataChanged();
	}

	public int getRowCount() {
		return rows.size();
	}

	public int getColumnCount() {
		return 2;
	}

	public String getColumnName(int column) {
		return LanguageManager.StringTable[5][column];
	}

	public Object getValueAt(int row, int column) {
		// Column 0 holds the OID and column 1 the value text.
		return rows.get(row)[column];
	}
}
