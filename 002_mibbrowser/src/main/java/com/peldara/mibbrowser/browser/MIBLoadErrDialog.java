/*
 * Shows the messages from a failed MIB load in a read-only, scrollable text area with a Close
 * button. The constructor builds the widgets with fixed texts, then relabels the title and button
 * from row 9 of LanguageManager.StringTable, and callers pass the text to showMessages.
 */
package com.peldara.mibbrowser.browser;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;

import com.peldara.mibbrowser.languages.LanguageManager;

/**
 * Shows the messages of the MIB loader when a MIB file could not be loaded.
 */
public class MIBLoadErrDialog extends JDialog {

	public MIBLoadErrDialog(java.awt.Frame parent, boolean modal) {
		super(parent, modal);
		initComponents();
		setTitle(LanguageManager.StringTable[9][0]);
		CloseButton.setText(LanguageManager.StringTable[9][1]);
	}

	/**
	 * show the loader messages
	 */
	public void showMessages(String text) {
		MessageTextArea.setText(text);
		// Moves the caret back to the start so that the scroll pane shows the first line of the
		// messages and not wherever setText left the caret.
		MessageTextArea.setCaretPosition(0);
	}

	private void initComponents() {
		MessageScrollPane = new JScrollPane();
		MessageTextArea = new JTextArea();
		CloseButton = new JButton();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("MIB Loading Error");
		// Keeps the dialog at least 500 by 300 pixels.
		setMinimumSize(new Dimension(500, 300));

		MessageTextArea.setEditable(false);
		// Uses a fixed-width font, so columns in the loader messages stay aligned.
		MessageTextArea.setFont(new Font("Monospaced", Font.PLAIN, 12));
		MessageScrollPane.setViewportView(MessageTextArea);

		CloseButton.setFont(MainBrowser.DefaultFont);
		CloseButton.setText("Close");
		CloseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				dispose();
			}
		});

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		// The scroll pane starts at 560 wide and takes any extra width. Close is fixed at 100 wide
		// and right-aligned below it.
		layout.setHorizontalGroup(layout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGroup(
				layout.createSequentialGroup().addContainerGap().addGroup(
						layout.createParallelGroup(
								GroupLayout.Alignment.TRAILING).addComponent(
								MessageScrollPane, GroupLayout.DEFAULT_SIZE,
								560, Short.MAX_VALUE).addComponent(CloseButton,
								GroupLayout.PREFERRED_SIZE, 100,
								GroupLayout.PREFERRED_SIZE)).addContainerGap()));
		// Vertically, the scroll pane takes any extra height, so the button stays at the bottom.
		layout.setVerticalGroup(layout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGroup(
				layout.createSequentialGroup().addContainerGap().addComponent(
						MessageScrollPane, GroupLayout.DEFAULT_SIZE, 260,
						Short.MAX_VALUE).addPreferredGap(
						LayoutStyle.ComponentPlacement.RELATED).addComponent(
						CloseButton).addContainerGap()));

		pack();
	}

	// Variables declaration - do not modify
	private JButton CloseButton;
	private JScrollPane MessageScrollPane;
	private JTextArea MessageTextArea;
	// End of variables declaration
}
