/*
 * Dialog that lists the names of the MIBs loaded in MainBrowser and unloads the chosen one. The
 * list model is refilled from MainBrowser.getLoadedMibs at construction and after each unload
 * attempt, so it shows the browser's current state instead of removing entries by itself. A failed
 * unload shows an error message naming the MIB; Close or the window's close button disposes the
 * dialog.
 */
package com.peldara.mibbrowser.browser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;

import com.peldara.mibbrowser.languages.LanguageManager;

import net.lordadex.mibble.Mib;

/**
 * Lists the loaded MIBs and unloads the chosen one.
 */
public class UnloadMIBDialog extends JDialog {

	/**
	 * Created at field initialisation, which runs before the constructor body, so initComponents
	 * can hand it to the JList.
	 */
	private DefaultListModel MibListModel = new DefaultListModel();

	public UnloadMIBDialog(java.awt.Frame parent, boolean modal) {
		super(parent, modal);
		initComponents();
		InitializeCompText();
		// Runs after initComponents, because the list has to exist before names are added.
		fillMibList();
	}

	private void InitializeCompText() {
		setTitle(LanguageManager.StringTable[7][0]);
		MibListLabel.setText(LanguageManager.StringTable[7][1]);
		UnloadButton.setText(LanguageManager.StringTable[7][2]);
		CloseButton.setText(LanguageManager.StringTable[7][3]);
	}

	// fill the list with the names of the loaded MIBs
	private void fillMibList() {
		// Clearing first keeps a refill from adding the same names twice.
		MibListModel.clear();
		// The loop needs a non-null array; an empty one leaves the list empty.
		Mib[] mibs = MainBrowser.getInstance().getLoadedMibs();
		for (int i = 0; i < mibs.length; i++)
			MibListModel.addElement(mibs[i].getName());
	}

	private void UnloadButtonActionPerformed(ActionEvent evt) {
		// Null when no entry is selected; the button then does nothing.
		Object name = MibList.getSelectedValue();
		if (name == null)
			return;

		// The MIB is unloaded by its display name. A false result shows StringTable[7][4] followed
		// by that name.
		if (!MainBrowser.getInstance().unloadMib(name.toString())) {
			JOptionPane.showMessageDialog(this, LanguageManager.StringTable[7][4]
					+ " " + name, getTitle(), JOptionPane.ERROR_MESSAGE);
		}
		// The list is refilled after success and after failure alike, so it always matches what
		// the browser still holds.
		fillMibList();
	}

	private void initComponents() {
		MibListLabel = new JLabel();
		MibScrollPane = new JScrollPane();
		MibList = new JList(MibListModel);
		UnloadButton = new JButton();
		CloseButton = new JButton();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Unload MIB");

		MibListLabel.setFont(MainBrowser.DefaultFont);
		MibListLabel.setText("Loaded MIBs");

		MibList.setFont(MainBrowser.DefaultFont);
		// Single selection means getSelectedValue names exactly one MIB to unload.
		MibList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		MibScrollPane.setViewportView(MibList);

		UnloadButton.setFont(MainBrowser.DefaultFont);
		UnloadButton.setText("Unload");
		UnloadButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				UnloadButtonActionPerformed(evt);
			}
		});

		CloseButton.setFont(MainBrowser.DefaultFont);
		CloseButton.setText("Close");
		CloseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				dispose();
			}
		});

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		// One column: caption, then a list 260 wide by default that can grow, then the two buttons
		// right-aligned below it.
		layout.setHorizontalGroup(layout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGroup(
				layout.createSequentialGroup().addContainerGap().addGroup(
						layout.createParallelGroup(
								GroupLayout.Alignment.LEADING).addComponent(
								MibListLabel).addComponent(MibScrollPane,
								GroupLayout.DEFAULT_SIZE, 260, Short.MAX_VALUE)
								.addGroup(GroupLayout.Alignment.TRAILING,
										layout.createSequentialGroup()
												.addComponent(UnloadButton)
												.addPreferredGap(
														LayoutStyle.ComponentPlacement.RELATED)
												.addComponent(CloseButton)))
						.addContainerGap()));
		// Both buttons take the width of the wider one, whatever their translated labels.
		layout.linkSize(javax.swing.SwingConstants.HORIZONTAL,
				new java.awt.Component[] { CloseButton, UnloadButton });
		// The list defaults to 220 high and takes any extra height.
		layout.setVerticalGroup(layout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGroup(
				layout.createSequentialGroup().addContainerGap().addComponent(
						MibListLabel).addPreferredGap(
						LayoutStyle.ComponentPlacement.RELATED).addComponent(
						MibScrollPane, GroupLayout.DEFAULT_SIZE, 220,
						Short.MAX_VALUE).addPreferredGap(
						LayoutStyle.ComponentPlacement.RELATED).addGroup(
						layout.createParallelGroup(
								GroupLayout.Alignment.BASELINE).addComponent(
								UnloadButton).addComponent(CloseButton))
						.addContainerGap()));

		pack();
	}

	// Variables declaration - do not modify
	private JButton CloseButton;
	private JList MibList;
	private JLabel MibListLabel;
	private JScrollPane MibScrollPane;
	private JButton UnloadButton;
	// End of variables declaration
}
