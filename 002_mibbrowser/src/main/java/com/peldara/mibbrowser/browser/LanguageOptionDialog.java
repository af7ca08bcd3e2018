/*
 * Lets the user choose a language file, load it through LanguageManager and relabel the browser
 * with it. The constructor first builds the widgets with fixed texts in initComponents, then
 * InitializeCompText overwrites them from row 8 of LanguageManager.StringTable; the reverse order
 * would leave the fixed texts showing. Browse fills the path field from a file chooser. OK loads
 * the file in the field: only a successful load closes the dialog and makes the main browser
 * reread its texts, and a failed one shows an error and keeps the dialog open.
 */
package com.peldara.mibbrowser.browser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import com.peldara.mibbrowser.languages.LanguageManager;

/**
 * Picks a language file, loads it and relabels the browser.
 */
public class LanguageOptionDialog extends JDialog {

	public LanguageOptionDialog(java.awt.Frame parent, boolean modal) {
		super(parent, modal);
		initComponents();
		InitializeCompText();
	}

	/**
	 * Uses entries 0 to 4 of row 8 of StringTable; entry 5 of the same row is read later for the
	 * load error message.
	 */
	private void InitializeCompText() {
		setTitle(LanguageManager.StringTable[8][0]);
		LanguageFileLabel.setText(LanguageManager.StringTable[8][1]);
		BrowseButton.setText(LanguageManager.StringTable[8][2]);
		OKButton.setText(LanguageManager.StringTable[8][3]);
		CancelButton.setText(LanguageManager.StringTable[8][4]);
	}

	/**
	 * The chooser opens in the folder of the current path. The path is made absolute first so that
	 * a bare name such as "English.txt" has a parent, the working directory, rather than a null
	 * one.
	 */
	private void BrowseButtonActionPerformed(ActionEvent evt) {
		JFileChooser fileChooser = new JFileChooser(new java.io.File(
				LanguageFileTextField.getText()).getAbsoluteFile()
				.getParentFile());
		// The field changes only when the user approves a file; cancelling the chooser keeps the
		// typed path.
		if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
			LanguageFileTextField.setText(fileChooser.getSelectedFile()
					.getPath());
	}

	private void OKButtonActionPerformed(ActionEvent evt) {
		String fileName = LanguageFileTextField.getText();
		LanguageManager langManager = new LanguageManager();
		// On success the dialog is disposed before MainBrowser's ReloadCompText is called. On
		// failure the message is entry 5 of row 8 followed by the file name, shown with the
		// dialog's current title.
		if (langManager.LoadLanguage(fileName)) {
			dispose();
			MainBrowser.getInstance().ReloadCompText();
		} else {
			JOptionPane.showMessageDialog(this, LanguageManager.StringTable[8][5]
					+ " " + fileName, getTitle(), JOptionPane.ERROR_MESSAGE);
		}
	}

	private void initComponents() {
		LanguageFileLabel = new JLabel();
		LanguageFileTextField = new JTextField();
		BrowseButton = new JButton();
		OKButton = new JButton();
		CancelButton = new JButton();

		// Closing the window disposes the dialog, the same as Cancel does.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Language");
		setResizable(false);

		LanguageFileLabel.setFont(MainBrowser.DefaultFont);
		LanguageFileLabel.setText("Language file");

		LanguageFileTextField.setFont(MainBrowser.DefaultFont);
		// The initial path is relative, so it is resolved against the working directory both by
		// LoadLanguage and by Browse.
		LanguageFileTextField.setText("English.txt");

		BrowseButton.setFont(MainBrowser.DefaultFont);
		BrowseButton.setText("Browse...");
		BrowseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				BrowseButtonActionPerformed(evt);
			}
		});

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
		// Horizontally, the text field starts at 260 wide and takes any extra width, with Browse
		// beside it, and OK and Cancel are right-aligned under them.
		layout.setHorizontalGroup(layout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGroup(
				layout.createSequentialGroup().addContainerGap().addGroup(
						layout.createParallelGroup(
								GroupLayout.Alignment.LEADING).addComponent(
								LanguageFileLabel).addGroup(
								layout.createSequentialGroup().addComponent(
										LanguageFileTextField,
										GroupLayout.DEFAULT_SIZE, 260,
										Short.MAX_VALUE).addPreferredGap(
										LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(BrowseButton)).addGroup(
								GroupLayout.Alignment.TRAILING,
								layout.createSequentialGroup().addComponent(
										OKButton).addPreferredGap(
										LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(CancelButton)))
						.addContainerGap()));
		// Gives OK and Cancel the same width whatever their translated labels are.
		layout.linkSize(javax.swing.SwingConstants.HORIZONTAL,
				new java.awt.Component[] { CancelButton, OKButton });
		layout.setVerticalGroup(layout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGroup(
				layout.createSequentialGroup().addContainerGap().addComponent(
						LanguageFileLabel).addPreferredGap(
						LayoutStyle.ComponentPlacement.RELATED).addGroup(
						layout.createParallelGroup(
								GroupLayout.Alignment.BASELINE).addComponent(
								LanguageFileTextField,
								GroupLayout.PREFERRED_SIZE,
								GroupLayout.DEFAULT_SIZE,
								GroupLayout.PREFERRED_SIZE).addComponent(
								BrowseButton)).addPreferredGap(
						LayoutStyle.ComponentPlacement.UNRELATED).addGroup(
						layout.createParallelGroup(
								GroupLayout.Alignment.BASELINE).addComponent(
								OKButton).addComponent(CancelButton))
						.addContainerGap()));

		// With setResizable(false), pack fixes the dialog at its preferred layout size.
		pack();
	}

	// Variables declaration - do not modify
	private JButton BrowseButton;
	private JButton CancelButton;
	private JLabel LanguageFileLabel;
	private JTextField LanguageFileTextField;
	private JButton OKButton;
	// End of variables declaration
}
