package com.peldara.mibbrowser.browser;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.TableCellRenderer;

/**
 * Renders the value column of the OID information table as wrapped text,
 * making each row as tall as its text (the description is long).
 */
public class OIDInfoDescrCellRenderer extends JTextArea implements
		TableCellRenderer {

	public OIDInfoDescrCellRenderer() {
		setLineWrap(true);
		setWrapStyleWord(true);
		setFont(MainBrowser.DefaultFont);
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {

		if (isSelected) {
			setForeground(table.getSelectionForeground());
			setBackground(table.getSelectionBackground());
		} else {
			setForeground(table.getForeground());
			setBackground(table.getBackground());
		}
		setText(value == null ? "" : value.toString());

		// fit the row height to the wrapped text
		setSize(table.getColumnModel().getColumn(column).getWidth(),
				Short.MAX_VALUE);
		int height = Math.max(getPreferredSize().height, 16);
		if (table.getRowHeight(row) != height)
			MainBrowser.getInstance().setOIDTableRowHeight(row, height);

		return this;
	}
}
