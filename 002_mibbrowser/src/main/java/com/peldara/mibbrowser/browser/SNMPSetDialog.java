/*
 * Dialog that shows a MIB node's name, an editable OID and the node's syntax, takes a new value,
 * and hands node, OID text and value text to the SNMPVersionDialog to build a set operation. The
 * constructor must run initComponents before anything else, because that call creates every label
 * and field the later steps write into. OK closes the dialog and starts the operation only when
 * one was built; Cancel and the window's close button just dispose it.
 */
package com.peldara.mibbrowser.browser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import com.peldara.mibbrowser.languages.LanguageManager;
import com.peldara.mibbrowser.snmp.SNMPOperation;
import com.peldara.mibbrowser.snmp.SNMPVersionDialog;

import net.lordadex.mibble.browser.MibNode;

/**
 * Asks for the value to set on the selected node, then starts the SNMP SET
 * operation.
 */
public class SNMPSetDialog extends JDialog {

	/**
	 * Kept for the OK handler, which passes both on to build the operation.
	 */
	private MibNode node = null;
	private SNMPVersionDialog verDialog = null;

	public SNMPSetDialog(java.awt.Frame parent, boolean modal, MibNode node,
			SNMPVersionDialog verDialog) {
		// When modal is true, the caller stays blocked in setVisible until the dialog is disposed.
		super(parent, modal);
		this.node = node;
		this.verDialog = verDialog;
		// initComponents creates the widgets with English defaults, and InitializeCompText then
		// replaces those texts with row 6 of StringTable; swapping the two calls would write into
		// null fields.
		initComponents();
		InitializeCompText();

		// The node must not be null, since the constructor dereferences it here.
		NameValueLabel.setText(node.getName());
		// The single instance of a scalar object is addressed by its OID plus ".0", so
		// 1.3.6.1.2.1.1.5 becomes 1.3.6.1.2.1.1.5.0; other nodes keep their OID unchanged. The
		// user can edit the field in either case.
		if (node.getSymbol() != null && node.getSymbol().isScalar())
			OIDTextField.setText(node.getOid() + ".0");
		else
			OIDTextField.setText(node.getOid());
		if (node.getSnmpObjectType() != null) {
			SyntaxValueLabel.setText(String.valueOf(node.getSnmpObjectType()
					.getSyntax()));
		} else {
			// only an OBJECT-TYPE has a syntax to set
			SyntaxValueLabel.setText(LanguageManager.StringTable[6][7]);
			// With the value field and OK disabled, a node without an object type can only be
			// viewed, and no set can start from it.
			ValueTextField.setEnabled(false);
			OKButton.setEnabled(false);
		}
	}

	private void InitializeCompText() {
		setTitle(LanguageManager.StringTable[6][0]);
		NameLabel.setText(LanguageManager.StringTable[6][1]);
		OIDLabel.setText(LanguageManager.StringTable[6][2]);
		SyntaxLabel.setText(LanguageManager.StringTable[6][3]);
		ValueLabel.setText(LanguageManager.StringTable[6][4]);
		OKButton.setText(LanguageManager.StringTable[6][5]);
		CancelButton.setText(LanguageManager.StringTable[6][6]);
	}

	/**
	 * When createSetOperation returns null, nothing starts and the dialog stays open for another
	 * try. Otherwise the dialog is disposed before startSet, which returns after launching a
	 * worker thread.
	 */
	private void OKButtonActionPerformed(ActionEvent evt) {
		SNMPOperation operation = verDialog.createSetOperation(node,
				OIDTextField.getText(), ValueTextField.getText());
		if (operation != null) {
			dispose();
			operation.startSet();
		}
	}

	private void initComponents() {
		NameLabel = new JLabel();
		NameValueLabel = new JLabel();
		OIDLabel = new JLabel();
		OIDTextField = new JTextField();
		SyntaxLabel = new JLabel();
		SyntaxValueLabel = new JLabel();
		ValueLabel = new JLabel();
		ValueTextField = new JTextField();
		OKButton = new JButton();
		CancelButton = new JButton();

		// Makes closing the window behave the same as Cancel.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("SNMP Set");
		setResizable(false);

		NameLabel.setFont(MainBrowser.DefaultFont);
		NameLabel.setText("Name");
		NameValueLabel.setFont(MainBrowser.DefaultFont);
		OIDLabel.setFont(MainBrowser.DefaultFont);
		OIDLabel.setText("OID");
		OIDTextField.setFont(MainBrowser.DefaultFont);
		SyntaxLabel.setFont(MainBrowser.DefaultFont);
		SyntaxLabel.setText("Syntax");
		SyntaxValueLabel.setFont(MainBrowser.DefaultFont);
		ValueLabel.setFont(MainBrowser.DefaultFont);
		ValueLabel.setText("Value");
		ValueTextField.setFont(MainBrowser.DefaultFont);

		OKButton.setFont(MainBrowser.DefaultFont);
		OKButton.setText("OK");
		OKButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				OKButtonActionPerformed(evt);
			}
		});

		CancelButton.setFont(MainBrowser.DefaultFont);
		CancelButton.setText("Cancel");
		CancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				dispose();
			}
		});

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		// Two columns: captions on the left, and on the right the values and text fields, which
		// default to 280 wide and can grow. OK and Cancel sit right-aligned below them.
		layout.setHorizontalGroup(layout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGroup(
				layout.createSequentialGroup().addContainerGap().addGroup(
						layout.createParallelGroup(
								GroupLayout.Alignment.LEADING).addComponent(
								NameLabel).addComponent(OIDLabel).addComponent(
								SyntaxLabel).addComponent(ValueLabel))
						.addGap(18, 18, 18).addGroup(
								layout.createParallelGroup(
										GroupLayout.Alignment.LEADING)
										.addComponent(NameValueLabel)
										.addComponent(OIDTextField,
												GroupLayout.DEFAULT_SIZE, 280,
												Short.MAX_VALUE).addComponent(
												SyntaxValueLabel).addComponent(
												ValueTextField,
												GroupLayout.DEFAULT_SIZE, 280,
												Short.MAX_VALUE).addGroup(
												GroupLayout.Alignment.TRAILING,
												layout.createSequentialGroup()
														.addComponent(OKButton)
														.addPreferredGap(
																LayoutStyle.ComponentPlacement.RELATED)
														.addComponent(
																CancelButton)))
						.addContainerGap()));
		// Both buttons take the width of the wider one, so labels of different lengths still give
		// equal buttons.
		layout.linkSize(javax.swing.SwingConstants.HORIZONTAL,
				new java.awt.Component[] { CancelButton, OKButton });
		// Each caption lines up with its value on the text baseline, with a larger gap before the
		// button row.
		layout.setVerticalGroup(layout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGroup(
				layout.createSequentialGroup().addContainerGap().addGroup(
						layout.createParallelGroup(
								GroupLayout.Alignment.BASELINE).addComponent(
								NameLabel).addComponent(NameValueLabel))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(
								layout.createParallelGroup(
										GroupLayout.Alignment.BASELINE)
										.addComponent(OIDLabel).addComponent(
												OIDTextField,
												GroupLayout.PREFERRED_SIZE,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(
								layout.createParallelGroup(
										GroupLayout.Alignment.BASELINE)
										.addComponent(SyntaxLabel)
										.addComponent(SyntaxValueLabel))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(
								layout.createParallelGroup(
										GroupLayout.Alignment.BASELINE)
										.addComponent(ValueLabel).addComponent(
												ValueTextField,
												GroupLayout.PREFERRED_SIZE,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(
								LayoutStyle.ComponentPlacement.UNRELATED)
						.addGroup(
								layout.createParallelGroup(
										GroupLayout.Alignment.BASELINE)
										.addComponent(OKButton).addComponent(
												CancelButton))
						.addContainerGap()));

		pack();
	}

	// Variables declaration - do not modify
	private JButton CancelButton;
	private JLabel NameLabel;
	private JLabel NameValueLabel;
	private JButton OKButton;
	private JLabel OIDLabel;
	private JTextField OIDTextField;
	private JLabel SyntaxLabel;
	private JLabel SyntaxValueLabel;
	private JLabel ValueLabel;
	private JTextField ValueTextField;
	// End of variables declaration
}
