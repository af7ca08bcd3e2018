/*
 * Opens a context menu of five SNMP actions over a JTree when the platform's popup gesture lands
 * on a tree row. Both mouse press and release go to showPopup, which ignores other clicks and
 * clicks on empty space, selects the clicked row, then builds a new menu whose items call the
 * matching operation on the MainBrowser singleton. The menu labels come from row 1 of
 * LanguageManager.StringTable, so that table must be loaded before the first right-click.
 */
package com.peldara.mibbrowser.browser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import com.peldara.mibbrowser.languages.LanguageManager;

/**
 * Shows the popup menu of the SNMP operations when the MIB tree is
 * right-clicked, on the node under the mouse.
 */
public class MibTreeMouseListener extends MouseAdapter {

	public MibTreeMouseListener() {
	}

	/**
	 * Some platforms raise the popup trigger on press and others on release, so both events are
	 * routed to the same check.
	 */
	public void mousePressed(MouseEvent e) {
		showPopup(e);
	}

	public void mouseReleased(MouseEvent e) {
		showPopup(e);
	}

	private void showPopup(MouseEvent e) {
		if (!e.isPopupTrigger())
			return;

		// The cast assumes this listener is only attached to a JTree; on any other component it
		// throws ClassCastException.
		JTree tree = (JTree) e.getComponent();
		// Null when the click falls on no row, such as below the last node; then no menu appears.
		TreePath path = tree.getPathForLocation(e.getX(), e.getY());
		if (path == null)
			return;
		// Selecting first makes the clicked node the tree selection before any menu item runs.
		tree.setSelectionPath(path);

		createPopupMenu().show(tree, e.getX(), e.getY());
	}

	// the popup menu: Get, Get Next, Get Subtree, Walk, Set
	private JPopupMenu createPopupMenu() {
		// A new menu is built for each click, so its labels follow whatever StringTable holds at
		// that moment.
		JPopupMenu popup = new JPopupMenu();
		JMenuItem item;

		item = new JMenuItem(LanguageManager.StringTable[1][0]);
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainBrowser.getInstance().ExecSNMPGetOperation();
			}
		});
		item.setFont(MainBrowser.DefaultFont);
		popup.add(item);

		item = new JMenuItem(LanguageManager.StringTable[1][1]);
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainBrowser.getInstance().ExecSNMPGetNextOperation();
			}
		});
		item.setFont(MainBrowser.DefaultFont);
		popup.add(item);

		item = new JMenuItem(LanguageManager.StringTable[1][2]);
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainBrowser.getInstance().ExecSNMPGetSubTreeOperation();
			}
		});
		item.setFont(MainBrowser.DefaultFont);
		popup.add(item);

		item = new JMenuItem(LanguageManager.StringTable[1][3]);
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainBrowser.getInstance().ExecSNMPWalkOperation();
			}
		});
		item.setFont(MainBrowser.DefaultFont);
		popup.add(item);

		popup.addSeparator();

		item = new JMenuItem(LanguageManager.StringTable[1][4]);
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainBrowser.getInstance().ExecSNMPSetOperation();
			}
		});
		item.setFont(MainBrowser.DefaultFont);
		popup.add(item);

		return popup;
	}
}
