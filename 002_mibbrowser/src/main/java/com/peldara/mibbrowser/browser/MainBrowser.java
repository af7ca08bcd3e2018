/*
 * Main window of a Swing SNMP MIB browser, created once through getInstance and shown by main. On
 * construction it lays out the widgets, applies the loaded language strings, and loads MIBs into
 * the shared MibTreeBuilder tree: RFC1213-MIB by name first, then each file path kept in
 * FilePreferences, dropping paths that no longer exist. Selecting a tree node fills the OID info
 * table and the OID field. The Get, Get Next, Get Subtree and Walk buttons ask the SNMP version
 * dialog for an SNMPOperation and start it, while Set opens a dialog for the selected node.
 * Replies come back through handleResponse and handleErrorResponse, since the frame registers
 * itself with SNMPResponseCollector. The OperationNowRunning flag blocks new operations while one
 * runs, and current_operation is what the Stop button acts on. main must load a language before
 * the first getInstance, because the constructor reads LanguageManager.StringTable.
 */
package com.peldara.mibbrowser.browser;

import com.peldara.mibbrowser.languages.LanguageManager;
import com.peldara.mibbrowser.snmp.SNMPOperation;
import com.peldara.mibbrowser.snmp.SNMPResponseCollector;
import com.peldara.mibbrowser.snmp.SNMPResponseHandler;
import com.peldara.mibbrowser.snmp.SNMPVersionDialog;
import com.peldara.net.mibref.FilePreferences;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.tree.DefaultTreeModel;

import net.lordadex.mibble.Mib;
import net.lordadex.mibble.MibLoader;
import net.lordadex.mibble.MibLoaderException;
import net.lordadex.mibble.MibSymbol;
import net.lordadex.mibble.MibValue;
import net.lordadex.mibble.MibValueSymbol;
import net.lordadex.mibble.browser.MibNode;
import net.lordadex.mibble.browser.MibTree;
import net.lordadex.mibble.browser.MibTreeBuilder;
import net.lordadex.mibble.browser.MibTreeSelectionCallback;
import net.lordadex.mibble.browser.SnmpResponse;
import net.lordadex.mibble.value.ObjectIdentifierValue;

/**
 * Acts as the SNMP response handler and as the MIB tree selection callback, and registers itself
 * for both at the end of the constructor.
 */
public class MainBrowser extends JFrame implements SNMPResponseHandler,
		MibTreeSelectionCallback {

	/**
	 * Shared plain 12-point Dialog font that initComponents applies to most buttons, labels and
	 * menu items.
	 */
	public static final Font DefaultFont = new Font("Dialog", Font.PLAIN, 12);
	/**
	 * Set by the first getInstance call. main makes that call inside EventQueue.invokeLater, so
	 * the frame is built on the event dispatch thread.
	 */
	private static MainBrowser _instance = null;
	/**
	 * Persistent list of MIB file paths. loadMib(File) adds a path on success and removes it on
	 * failure, and unloadMib removes the file of an unloaded MIB. The constructor replays the list
	 * at startup.
	 */
	private FilePreferences prefs = null;
	// MIBs
	private MibLoader loader = null;
	/**
	 * The tree owned by the MibTreeBuilder singleton. MIBs passed to treeBuilder.addMib appear in
	 * this same component.
	 */
	private MibTree mibTree = null;
	/**
	 * Same singleton that supplies mibTree. Both loadMib overloads add to it and unloadMib removes
	 * from it.
	 */
	private MibTreeBuilder treeBuilder = null;

	/**
	 * Table for the selected node's details. Its model is replaced through setOIDInfo in
	 * updateSelectedNode.
	 */
	private JTable OIDInfoTable = null;
	/**
	 * Table of received varbinds. ReloadCompText replaces it, so code that reads it must go
	 * through this field and not keep a reference of its own.
	 */
	private JTable ResponseTable = null;

	// dialog for SNMPVersion setting
	private SNMPVersionDialog snmpVerDialog = null;

	// SNMP message handling
	private SNMPResponseCollector snmpResponseCollector = null;
	/**
	 * Last operation made by any Exec method, kept so the Stop button can call stop() on it. It is
	 * overwritten even when createOperation returns null.
	 */
	private SNMPOperation current_operation = null;

	// for open file dialog display
	private String LoadMibPath = "";

	// used for SNMP operation running or idle
	private boolean OperationNowRunning = false;
	
	/**
	 * initComponents must run first because every widget used below, including the scroll panes
	 * and the text targets of InitializeCompText, is created there. The tables are set up before
	 * any MIB loads, and the frame registers as a response handler only at the end.
	 */
	@SuppressWarnings("deprecation")
	private MainBrowser() {

		// initialize the components
		initComponents();

		InitializeCompText();

		// The relative resource name resolves against this class's package. The icons in
		// initComponents use absolute paths instead.
		setIconImage(new ImageIcon(getClass().getResource("images/logo.png"))
				.getImage());

		// initialize snmpVerDialog for SNMP version setting
		snmpVerDialog = new SNMPVersionDialog(this, true);

		// get the instance of snmpResponseCollector
		snmpResponseCollector = SNMPResponseCollector.getInstance();

		prefs = new FilePreferences();

		// initialize the MIB trees
		loader = new MibLoader();
		// Both loadMib overloads and unloadMib work through this builder, so the tree view tracks
		// what the loader holds.
		treeBuilder = MibTreeBuilder.getInstance();

		mibTree = MibTreeBuilder.getInstance().getTree();
		mibTree.addMouseListener(new MibTreeMouseListener());
		MIBTreeScrollPane.setViewportView(mibTree);

		// construct OIDInfoTable
		OIDInfoTable = new JTable(new OIDInfoTableModel());
		// Caps the first info column at 60 pixels so the second, description column gets most of
		// the width.
		OIDInfoTable.getColumnModel().getColumn(0).setMaxWidth(60);
		OIDInfoTable.getColumnModel().getColumn(0).setWidth(60);
		// The description column uses its own renderer. Row heights can be changed per row through
		// setOIDTableRowHeight.
		OIDInfoTable.getColumnModel().getColumn(1)
				.setCellRenderer(new OIDInfoDescrCellRenderer());
		OIDInfoScrollPane.setViewportView(OIDInfoTable);

		// construct ResponseTable
		ResponseTable = new JTable(new ResponseTableModel());
		// Gives the first response column a 120-pixel starting width. The same sizing is repeated
		// in ReloadCompText for the rebuilt table.
		ResponseTable.getColumnModel().getColumn(0).setPreferredWidth(120);
		ResponseTable.getColumnModel().getColumn(0).setWidth(120);
		ResponseScrollPane.setViewportView(ResponseTable);

		// load RFC1213-MIB, then the MIB files stored in the preferences
		try {
			// Loads by MIB name, so the loader resolves it from its own search path, and the prefs
			// are not touched. The loadMib overloads catch the checked load errors themselves. A
			// runtime exception would still end this block and skip the remaining stored files for
			// this session.
			loadMib("RFC1213-MIB");
			// Raw list. Each entry's toString is used as the file path.
			ArrayList list = prefs.getFilePrefs();
			for(int i=0; i<list.size(); i++){
				File mibFile = new File(list.get(i).toString());
				// A stored path whose file is gone is removed from the prefs, so it is not tried
				// again on the next start.
				if(mibFile.exists()){
					loadMib(mibFile);
				}else{
					prefs.removeFilePref(list.get(i).toString());
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// register to the snmpResponseCollector to receiver message callback
		snmpResponseCollector.addHandler(this);
		// From here on, tree selections call updateSelectedNode.
		mibTree.addMibTreeSelectionCallback(this);

		// Stop starts disabled and is switched by turn_on_StopButton and turn_off_StopButton.
		StopButton.setEnabled(false);
		
		// A null argument centres the frame on the screen.
		setLocationRelativeTo(null);
	}

	/**
	 * get instance of the MainBrowser
	 * 
	 * @return the single MainBrowser instance
	 */
	public static MainBrowser getInstance() {
		// Lazy creation: the first call builds the whole window, including all MIB loading.
		if (_instance == null) {
			_instance = new MainBrowser();
		}
		return _instance;
	}

	/**
	 * Row 0 of StringTable feeds the title, the menu and the bottom buttons, row 1 the five SNMP
	 * buttons, and row 2 the two field labels. The English texts set in initComponents are
	 * overwritten here.
	 */
	private void InitializeCompText(){

		setTitle(LanguageManager.StringTable[0][0]);

		// set the string from language resource
		// menu
		FileMenu.setText(LanguageManager.StringTable[0][1]);
		LoadMIBMenuItem.setText(LanguageManager.StringTable[0][2]);
		UnloadMIBMenuItem.setText(LanguageManager.StringTable[0][3]);
		ExitMenuItem.setText(LanguageManager.StringTable[0][4]);
		LanguageMenuItem.setText(LanguageManager.StringTable[0][10]);
		CloseButton.setText(LanguageManager.StringTable[0][5]);
		StopButton.setToolTipText(LanguageManager.StringTable[0][7]);
		SaveButton.setToolTipText(LanguageManager.StringTable[0][8]);
		ClearButton.setToolTipText(LanguageManager.StringTable[0][9]);
		AgentIPLabel.setText(LanguageManager.StringTable[2][0]);
		OIDLabel.setText(LanguageManager.StringTable[2][1]);
		SNMPGetButton.setText(LanguageManager.StringTable[1][0]);
		SNMPGetNextButton.setText(LanguageManager.StringTable[1][1]);
		SNMPGetSubTreeButton.setText(LanguageManager.StringTable[1][2]);
		SNMPWalkButton.setText(LanguageManager.StringTable[1][3]);
		SNMPSetButton.setText(LanguageManager.StringTable[1][4]);

	}
	/**
	 * Called after a language change. The response table is rebuilt with a fresh model so its
	 * headers pick up the new strings, which also drops any rows already shown.
	 */
	public void ReloadCompText() {

		InitializeCompText();

		snmpVerDialog.ReloadCompText();

		ResponseTable = new JTable(new ResponseTableModel());
		ResponseTable.getColumnModel().getColumn(0).setPreferredWidth(120);
		ResponseTable.getColumnModel().getColumn(0).setWidth(120);
		ResponseScrollPane.setViewportView(ResponseTable);

		// Repaints so the new texts and the swapped-in table show without waiting for another
		// event.
		repaint();

	}

	/**
	 * Sets the height of one row of the info table, leaving other rows unchanged.
	 */
	public void setOIDTableRowHeight(int row, int Height) {

		OIDInfoTable.setRowHeight(row, Height);

	}

	/**
	 * Returns the OID only when the symbol is a value symbol whose value is an
	 * ObjectIdentifierValue. Any other symbol, and null, give null.
	 */
	private ObjectIdentifierValue extractOid(MibSymbol symbol) {
		if (symbol instanceof MibValueSymbol) {
			MibValue value = ((MibValueSymbol) symbol).getValue();
			if (value instanceof ObjectIdentifierValue) {
				return (ObjectIdentifierValue) value;
			}
		}
		return null;
	}

	/**
	 * Loads a MIB file specified by its MIB name.
	 * 
	 * @param src
	 *            the MIB name.
	 */
	private Mib loadMib(String src) throws FileNotFoundException,
			MibLoaderException {
		// FileNotFoundException is caught before IOException because it is a subclass; the other
		// order would not compile. A loader error's log is printed into a buffer and shown in a
		// modal error dialog, while the other two kinds go to a message box. Any failure returns
		// null and adds nothing to the tree.
		String message = null;
		Mib mib = null;
		ByteArrayOutputStream output = null;
		try {
			mib = loader.load(src);
		} catch (FileNotFoundException e) {
			message = "File not found: " + e.getMessage();
		} catch (IOException e) {
			message = "Failed to load: " + e.getMessage();
		} catch (MibLoaderException e) {
			output = new ByteArrayOutputStream();
			e.getLog().printTo(new PrintStream(output));
			output.toString();
		}
		if (message != null) {
			JOptionPane.showMessageDialog(this, message, "MIB Loading Error",
					JOptionPane.ERROR_MESSAGE);
		}
		if (output != null) {
			MIBLoadErrDialog errDialog = new MIBLoadErrDialog(this, true);
			errDialog.showMessages(output.toString());
			errDialog.setLocationRelativeTo(null);
			errDialog.setVisible(true);
		}

		// added into the mibBuilder
		if (mib != null) {
			// Only a successful load reaches the tree builder.
			treeBuilder.addMib(mib);
		}

		return mib;
	}
	
	/**
	 * Loads a MIB file specified by its file.
	 * 
	 * @param file
	 *            the MIB file.
	 */
	private Mib loadMib(File file) throws FileNotFoundException,
			MibLoaderException {
		String message = null;
		Mib mib = null;
		ByteArrayOutputStream output = null;
		
		// Adds the file's directory to the loader's search path so that MIBs imported by this file
		// and kept beside it can be resolved.
		loader.addDir(file.getParentFile()); 
		try {
			mib = loader.load(file);
		} catch (FileNotFoundException e) {
			message = "File not found: " + e.getMessage();
		} catch (IOException e) {
			message = "Failed to load: " + e.getMessage();
		} catch (MibLoaderException e) {
			output = new ByteArrayOutputStream();
			e.getLog().printTo(new PrintStream(output));
			output.toString();
		}
		if (message != null) {
			JOptionPane.showMessageDialog(this, message, "MIB Loading Error",
					JOptionPane.ERROR_MESSAGE);
			// A file that fails to load is dropped from the prefs, so startup does not retry it.
			prefs.removeFilePref(file);
		}
		if (output != null) {
			MIBLoadErrDialog errDialog = new MIBLoadErrDialog(this, true);
			errDialog.showMessages(output.toString());
			errDialog.setLocationRelativeTo(null);
			errDialog.setVisible(true);
			// Parse or import errors also drop the file from the prefs.
			prefs.removeFilePref(file);
		}

		// added into the mibBuilder
		if (mib != null) {
			treeBuilder.addMib(mib);
			// Only a successful load records the path for the next startup.
			prefs.addFilePref(file);
		}

		return mib;
	}

	/**
	 * Tree selection callback. A null node is ignored, so the table and field keep their previous
	 * contents.
	 */
	public void updateSelectedNode(MibNode node) {
		System.out.println("updateSelectedNode");
		if (node != null) {
			((OIDInfoTableModel) OIDInfoTable.getModel()).setOIDInfo(node);

			// Scalar objects are addressed through instance 0, so a scalar at 1.3.6.1.2.1.1.1 puts
			// 1.3.6.1.2.1.1.1.0 in the OID field. Table and group nodes keep the bare OID.
			if (node.getSymbol() != null && node.getSymbol().isScalar()) {
				OIDTextField.setText(node.getOid() + ".0");
			} else {
				OIDTextField.setText(node.getOid());
			}
		}

	}

	/**
	 * Returns the field text as typed; nothing here validates it as an address.
	 */
	public String getAgentIP() {
		return AgentIPTextField.getText();
	}

	/**
	 * Returns the OID field text as it stands. It may have been filled from a tree selection, from
	 * the last response, or typed by hand.
	 */
	public String getTargetOID() {

		return OIDTextField.getText();

	}

	/**
	 * Looks the OID up only in the MIB that holds the currently selected tree node, not across all
	 * loaded MIBs. Returns null when nothing is selected, when the node has no symbol, or when
	 * that MIB has no symbol for the OID.
	 */
	public MibValueSymbol getOIDinfo(String oid) {
		MibNode node = (MibNode) mibTree.getLastSelectedPathComponent();
		MibValueSymbol symbol = null;

		if (node != null) {
			if (node.getSymbol() != null) {
				// get the MibValueSymbol from the specified oid
				symbol = node.getSymbol().getMib().getSymbolByOid(oid);
				if (symbol == null)
					return null;
			} else
				return null;
		} else
			return null;

		return symbol;

	}

	/**
	 * Used by main to show which SNMP version came from the command line.
	 */
	public void setTextofSNMPButton(String s) {
		SNMPVersionButton.setText(s);
	}


	/**
	 * handle the received SNMP response from device
	 * set - indicated it is SNMP set operation, otherwise get operation
	 * response - the decapulated response message
	 */
	public void handleResponse(boolean set, SnmpResponse response) {

		((ResponseTableModel) ResponseTable.getModel())
				.setResponseResult(response);

		// The table model is updated before this check, so it also receives a null response. For a
		// set reply a confirmation box is shown first. The OID field is then set to the first OID
		// in the reply, so it holds the object just answered.
		if (response != null) {

			if (set)
				JOptionPane.showMessageDialog(this,
						"Set success", "Information",
						JOptionPane.INFORMATION_MESSAGE);

			OIDTextField.setText(response.getOid(0));
		}

		// Scrolling is queued so it runs after the model update has changed the table's row count.
		SwingUtilities.invokeLater(new DelayedScroller());
	}

	/**
	 * called when error response received
	 */
	public void handleErrorResponse(boolean set, String errMessage) {
		// Errors are shown with the information icon, with the text prefixed by "Error: ".
		JOptionPane.showMessageDialog(this, "Error: "
				+ errMessage, "Information", JOptionPane.INFORMATION_MESSAGE);
	}

	// Helper class to scroll to the last item
	private class DelayedScroller implements Runnable {
		/**
		 * Reads the ResponseTable field when it runs, so it scrolls whichever table is current
		 * after a ReloadCompText.
		 */
		public void run() {
			ResponseTable
					.scrollRectToVisible(ResponseTable.getCellRect(
							ResponseTable.getRowCount() - 1, 0, true));
		}
	}

	/**
	 * Sets the flag that every Exec method checks before starting, and shows a wait cursor while
	 * an operation runs.
	 */
	public void showOperationRunningStatus(boolean NowRunning) {
		OperationNowRunning = NowRunning;
		if (OperationNowRunning)
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		else
			setCursor(Cursor.getDefaultCursor());
	}

	/**
	 * Builds the widget tree and GroupLayout layouts with English default texts, which
	 * InitializeCompText later replaces with the loaded language.
	 */
	private void initComponents() {
		MainSplitPane = new JSplitPane();
		SNMPBasePanel = new JPanel();
		SNMPAgentPanel = new JPanel();
		SNMPFunctionPanel = new JPanel();
		SNMPGetButton = new JButton();
		SNMPGetNextButton = new JButton();
		SNMPGetSubTreeButton = new JButton();
		SNMPWalkButton = new JButton();
		SNMPSetButton = new JButton();
		AgentIPLabel = new JLabel();
		OIDLabel = new JLabel();
		AgentIPTextField = new JTextField();
		OIDTextField = new JTextField();
		SNMPVersionButton = new JButton();
		ResponseScrollPane = new JScrollPane();
		BottomPanel = new JPanel();
		CloseButton = new JButton();
		StopButton = new JButton();
		SaveButton = new JButton();
		ClearButton = new JButton();
		LeftSplitPane = new JSplitPane();
		MIBTreeScrollPane = new JScrollPane();
		OIDInfoScrollPane = new JScrollPane();
		MenuBar = new JMenuBar();
		FileMenu = new JMenu();
		LoadMIBMenuItem = new JMenuItem();
		UnloadMIBMenuItem = new JMenuItem();
		FileMenuSeparator = new JPopupMenu.Separator();
		LanguageMenuItem = new JMenuItem();
		ExitMenuSeparator = new JPopupMenu.Separator();
		ExitMenuItem = new JMenuItem();

		setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);

		// name equal to title shown at first view, but must be overrided when
		// get the string from language resource
		setTitle("MIB Browser");
		// 800 by 600 is the smallest size the frame may take. The split starts with 240 pixels for
		// the tree side, and a resize weight of 0.3 gives that side 30 percent of any extra width.
		setMinimumSize(new Dimension(800, 600));
		MainSplitPane.setDividerLocation(240);
		MainSplitPane.setResizeWeight(0.3);

		SNMPGetButton.setFont(DefaultFont);
		SNMPGetButton.setText("Get");
		SNMPGetButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				SNMPGetButtonActionPerformed(evt);
			}
		});

		SNMPGetNextButton.setFont(DefaultFont);
		SNMPGetNextButton.setText("Get Next");
		SNMPGetNextButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				SNMPGetNextButtonActionPerformed(evt);
			}
		});

		SNMPGetSubTreeButton.setFont(DefaultFont);
		SNMPGetSubTreeButton.setText("Get Subtree");
		SNMPGetSubTreeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				SNMPGetSubTreeButtonActionPerformed(evt);
			}
		});

		SNMPWalkButton.setFont(DefaultFont);
		SNMPWalkButton.setText("Walk");
		SNMPWalkButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				SNMPWalkButtonActionPerformed(evt);
			}
		});

		SNMPSetButton.setFont(DefaultFont);
		SNMPSetButton.setText("Set");
		SNMPSetButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				SNMPSetButtonActionPerformed(evt);
			}
		});

		GroupLayout SNMPFunctionPanelLayout = new GroupLayout(SNMPFunctionPanel);
		SNMPFunctionPanel.setLayout(SNMPFunctionPanelLayout);
		SNMPFunctionPanelLayout.setHorizontalGroup(SNMPFunctionPanelLayout
				.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
						SNMPFunctionPanelLayout
								.createSequentialGroup()
								.addContainerGap()
								.addComponent(SNMPGetButton,
										GroupLayout.PREFERRED_SIZE, 100,
										GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(
										LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(SNMPGetNextButton,
										GroupLayout.PREFERRED_SIZE, 100,
										GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(
										LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(SNMPGetSubTreeButton,
										GroupLayout.PREFERRED_SIZE, 100,
										GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(
										LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(SNMPWalkButton,
										GroupLayout.PREFERRED_SIZE, 100,
										GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(
										LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(SNMPSetButton,
										GroupLayout.PREFERRED_SIZE, 100,
										GroupLayout.PREFERRED_SIZE)
								.addContainerGap(20, Short.MAX_VALUE)));

		// Links the five SNMP buttons so they share the width of the widest one.
		SNMPFunctionPanelLayout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new Component[] {
				SNMPGetButton, SNMPGetNextButton, SNMPGetSubTreeButton,
				SNMPSetButton, SNMPWalkButton });

		SNMPFunctionPanelLayout
				.setVerticalGroup(SNMPFunctionPanelLayout.createParallelGroup(
						GroupLayout.Alignment.LEADING).addGroup(
						SNMPFunctionPanelLayout
								.createSequentialGroup()
								.addGroup(
										SNMPFunctionPanelLayout
												.createParallelGroup(
														GroupLayout.Alignment.BASELINE)
												.addComponent(SNMPGetButton)
												.addComponent(SNMPGetNextButton)
												.addComponent(
														SNMPGetSubTreeButton)
												.addComponent(SNMPWalkButton)
												.addComponent(SNMPSetButton))
								.addContainerGap(GroupLayout.DEFAULT_SIZE,
										Short.MAX_VALUE)));

		AgentIPLabel.setFont(DefaultFont);
		AgentIPLabel.setText("Agent IP:");

		OIDLabel.setFont(DefaultFont);
		OIDLabel.setText("OID:");

		AgentIPTextField.setFont(DefaultFont);
		// The agent address starts as the loopback address until the user or main changes it.
		AgentIPTextField.setText("127.0.0.1");

		// Default label that matches the SNMP v1 setting. main may replace it through
		// setTextofSNMPButton.
		SNMPVersionButton.setText("SNMP v1");
		SNMPVersionButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				SNMPVersionButtonActionPerformed(evt);
			}
		});

		GroupLayout SNMPAgentPanelLayout = new GroupLayout(SNMPAgentPanel);
		SNMPAgentPanel.setLayout(SNMPAgentPanelLayout);
		SNMPAgentPanelLayout
				.setHorizontalGroup(SNMPAgentPanelLayout.createParallelGroup(
						GroupLayout.Alignment.LEADING).addComponent(
						SNMPFunctionPanel, GroupLayout.DEFAULT_SIZE,
						GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addGroup(
						SNMPAgentPanelLayout
								.createSequentialGroup()
								.addGroup(
										SNMPAgentPanelLayout
												.createParallelGroup(
														GroupLayout.Alignment.TRAILING,
														false)
												.addGroup(
														GroupLayout.Alignment.LEADING,
														SNMPAgentPanelLayout
																.createSequentialGroup()
																.addContainerGap()
																.addComponent(
																		OIDLabel,
																		GroupLayout.DEFAULT_SIZE,
																		GroupLayout.DEFAULT_SIZE,
																		Short.MAX_VALUE))
												.addGroup(
														GroupLayout.Alignment.LEADING,
														SNMPAgentPanelLayout
																.createSequentialGroup()
																.addGap(10, 10,
																		10)
																.addComponent(
																		AgentIPLabel,
																		GroupLayout.DEFAULT_SIZE,
																		67,
																		Short.MAX_VALUE)))
								.addPreferredGap(
										LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(
										SNMPAgentPanelLayout
												.createParallelGroup(
														GroupLayout.Alignment.LEADING,
														false)
												.addComponent(OIDTextField)
												.addComponent(
														AgentIPTextField,
														GroupLayout.DEFAULT_SIZE,
														230, Short.MAX_VALUE))
								.addPreferredGap(
										LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(SNMPVersionButton,
										GroupLayout.PREFERRED_SIZE, 115,
										GroupLayout.PREFERRED_SIZE)
								.addGap(122, 122, 122)));

		SNMPAgentPanelLayout
				.setVerticalGroup(SNMPAgentPanelLayout.createParallelGroup(
						GroupLayout.Alignment.LEADING).addGroup(
						GroupLayout.Alignment.TRAILING,
						SNMPAgentPanelLayout
								.createSequentialGroup()
								.addContainerGap()
								.addGroup(
										SNMPAgentPanelLayout
												.createParallelGroup(
														GroupLayout.Alignment.BASELINE)
												.addComponent(AgentIPLabel)
												.addComponent(
														AgentIPTextField,
														GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.PREFERRED_SIZE)
												.addComponent(SNMPVersionButton))
								.addPreferredGap(
										LayoutStyle.ComponentPlacement.UNRELATED)
								.addGroup(
										SNMPAgentPanelLayout
												.createParallelGroup(
														GroupLayout.Alignment.BASELINE)
												.addComponent(OIDLabel)
												.addComponent(
														OIDTextField,
														GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(
										LayoutStyle.ComponentPlacement.RELATED,
										14, Short.MAX_VALUE)
								.addComponent(SNMPFunctionPanel,
										GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE)));

		

		CloseButton.setFont(DefaultFont);
		CloseButton.setText("Close");
		CloseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				CloseButtonActionPerformed(evt);
			}
		});

		StopButton.setFont(DefaultFont);
		StopButton
				.setIcon(new ImageIcon(getClass().getResource("/com/peldara/mibbrowser/images/stop.png"))); // NOI18N
		StopButton.setBorderPainted(false);
		StopButton.setContentAreaFilled(false);
		StopButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				StopButtonActionPerformed(evt);
			}
		});

		SaveButton.setFont(DefaultFont);
		SaveButton
				.setIcon(new ImageIcon(getClass().getResource("/com/peldara/mibbrowser/images/save.png"))); // NOI18N
		SaveButton.setBorderPainted(false);
		SaveButton.setContentAreaFilled(false);
		SaveButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				SaveButtonActionPerformed(evt);
			}
		});

		ClearButton.setFont(DefaultFont);
		ClearButton
				.setIcon(new ImageIcon(getClass().getResource("/com/peldara/mibbrowser/images/clear.png"))); // NOI18N
		ClearButton.setBorderPainted(false);
		ClearButton.setContentAreaFilled(false);
		ClearButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				ClearButtonActionPerformed(evt);
			}
		});

		GroupLayout BottomPanelLayout = new GroupLayout(BottomPanel);
		BottomPanel.setLayout(BottomPanelLayout);
		BottomPanelLayout.setHorizontalGroup(BottomPanelLayout
				.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
						BottomPanelLayout
								.createSequentialGroup()
								.addGap(24, 24, 24)
								.addComponent(StopButton,
										GroupLayout.PREFERRED_SIZE, 24,
										GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(
										LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(SaveButton,
										GroupLayout.PREFERRED_SIZE, 24,
										GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(
										LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(ClearButton,
										GroupLayout.PREFERRED_SIZE, 24,
										GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(
										LayoutStyle.ComponentPlacement.RELATED,
										314, Short.MAX_VALUE)
								.addComponent(CloseButton,
										GroupLayout.PREFERRED_SIZE, 122,
										GroupLayout.PREFERRED_SIZE)
								.addContainerGap()));

		// The three icon buttons get equal widths here and, further down, equal heights, so they
		// stay the same size.
		BottomPanelLayout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new Component[] {
				ClearButton, SaveButton, StopButton });

		BottomPanelLayout.setVerticalGroup(BottomPanelLayout
				.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
						BottomPanelLayout
								.createSequentialGroup()
								.addContainerGap()
								.addGroup(
										BottomPanelLayout
												.createParallelGroup(
														GroupLayout.Alignment.TRAILING)
												.addComponent(ClearButton,
														GroupLayout.PREFERRED_SIZE,
														24,
														GroupLayout.PREFERRED_SIZE)
												.addComponent(SaveButton,
														GroupLayout.PREFERRED_SIZE,
														24,
														GroupLayout.PREFERRED_SIZE)
												.addComponent(StopButton,
														GroupLayout.PREFERRED_SIZE,
														24,
														GroupLayout.PREFERRED_SIZE)
												.addComponent(CloseButton))
								.addContainerGap(GroupLayout.DEFAULT_SIZE,
										Short.MAX_VALUE)));

		BottomPanelLayout.linkSize(javax.swing.SwingConstants.VERTICAL, new Component[] {
				ClearButton, SaveButton, StopButton });

		GroupLayout SNMPBasePanelLayout = new GroupLayout(SNMPBasePanel);
		SNMPBasePanel.setLayout(SNMPBasePanelLayout);
		SNMPBasePanelLayout.setHorizontalGroup(SNMPBasePanelLayout
				.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(
						SNMPAgentPanel, GroupLayout.DEFAULT_SIZE,
						GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addComponent(BottomPanel, GroupLayout.DEFAULT_SIZE,
						GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(
						ResponseScrollPane, GroupLayout.DEFAULT_SIZE, 554,
						Short.MAX_VALUE));
		SNMPBasePanelLayout.setVerticalGroup(SNMPBasePanelLayout
				.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
						SNMPBasePanelLayout
								.createSequentialGroup()
								.addComponent(SNMPAgentPanel,
										GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE)
								.addGap(0, 0, 0)
								.addComponent(ResponseScrollPane,
										GroupLayout.DEFAULT_SIZE, 418,
										Short.MAX_VALUE).addGap(0, 0, 0)
								.addComponent(BottomPanel,
										GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE)));

		MainSplitPane.setRightComponent(SNMPBasePanel);

		// On a vertical split, setRightComponent sets the bottom pane. The tree sits above the OID
		// info table, and extra height is shared equally.
		LeftSplitPane.setDividerLocation(350);
		LeftSplitPane.setOrientation(javax.swing.JSplitPane.VERTICAL_SPLIT);
		LeftSplitPane.setResizeWeight(0.5);
		LeftSplitPane.setTopComponent(MIBTreeScrollPane);
		LeftSplitPane.setRightComponent(OIDInfoScrollPane);

		MainSplitPane.setLeftComponent(LeftSplitPane);

		// The menu bar gets its own font at 14 points, separate from DefaultFont.
		MenuBar.setFont(new Font("新細明體", Font.PLAIN, 14)); // NOI18N

		FileMenu.setText("File");
		FileMenu.setFont(new Font("Dialog", Font.PLAIN, 14));

		LoadMIBMenuItem.setFont(DefaultFont);
		LoadMIBMenuItem.setText("Load MIB");
		LoadMIBMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				LoadMIBMenuItemActionPerformed(evt);
			}
		});
		FileMenu.add(LoadMIBMenuItem);

		UnloadMIBMenuItem.setFont(DefaultFont);
		UnloadMIBMenuItem.setText("Unload MIB");
		UnloadMIBMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				UnloadMIBMenuItemActionPerformed(evt);
			}
		});
		FileMenu.add(UnloadMIBMenuItem);
		FileMenu.add(FileMenuSeparator);

		LanguageMenuItem.setFont(DefaultFont);
		LanguageMenuItem.setText("Language");
		LanguageMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				LanguageMenuItemActionPerformed(evt);
			}
		});
		FileMenu.add(LanguageMenuItem);
		FileMenu.add(ExitMenuSeparator);

		ExitMenuItem.setFont(DefaultFont);
		ExitMenuItem.setText("Exit");
		ExitMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				ExitMenuItemActionPerformed(evt);
			}
		});
		FileMenu.add(ExitMenuItem);

		MenuBar.add(FileMenu);

		setJMenuBar(MenuBar);

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addComponent(MainSplitPane,
				GroupLayout.DEFAULT_SIZE, 800, Short.MAX_VALUE));
		layout.setVerticalGroup(layout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addComponent(MainSplitPane,
				GroupLayout.DEFAULT_SIZE, 575, Short.MAX_VALUE));

		// Sizes the frame to the preferred sizes given above.
		pack();
	}

	/**
	 * Ends the whole JVM rather than only closing this frame.
	 */
	private void CloseButtonActionPerformed(ActionEvent evt) {
		System.exit(0);
	}

	// execute the SNMP getNext operation
	public void ExecSNMPGetNextOperation() {
		// Ignored while another operation runs. When createOperation returns null, nothing starts,
		// and current_operation is also set to null.
		if (OperationNowRunning)
			return;

		SNMPOperation operation = snmpVerDialog.createOperation();
		current_operation = operation;
		if (operation != null)
			operation.startGetNext();
	}

	private void SNMPGetNextButtonActionPerformed(ActionEvent evt) {
		ExecSNMPGetNextOperation();
	}

	// execute the SNMP get operation
	public void ExecSNMPGetOperation() {

		if (OperationNowRunning)
			return;

		SNMPOperation operation = snmpVerDialog.createOperation();
		current_operation = operation;
		if (operation != null)
			operation.startGet();
	}

	private void SNMPGetButtonActionPerformed(ActionEvent evt) {
		ExecSNMPGetOperation();
	}

	private void SNMPVersionButtonActionPerformed(ActionEvent evt) {
		// Opens the version dialog at the version button's screen position.
		snmpVerDialog.setLocation(SNMPVersionButton.getLocationOnScreen());
		snmpVerDialog.setVisible(true);
	}

	// execute the SNMP get SubTree operation
	public void ExecSNMPGetSubTreeOperation() {
		if (OperationNowRunning)
			return;

		SNMPOperation operation = snmpVerDialog.createOperation();
		current_operation = operation;
		if (operation != null) {
			// The subtree root comes from the selected tree node, not from the OID field. With no
			// selection nothing starts, though current_operation has already been replaced.
			MibNode node = (MibNode) mibTree.getLastSelectedPathComponent();
			if (node != null)
				operation.startGetSubTree(node.getOid());
		}
	}

	private void SNMPGetSubTreeButtonActionPerformed(ActionEvent evt) {
		ExecSNMPGetSubTreeOperation();
	}

	// execute the SNMP walk operation
	public void ExecSNMPWalkOperation() {
		if (OperationNowRunning)
			return;

		// Walk starts without an OID argument, unlike Get Subtree, which passes the selected
		// node's OID.
		SNMPOperation operation = snmpVerDialog.createOperation();
		current_operation = operation;
		if (operation != null)
			operation.startWalk();
	}

	private void SNMPWalkButtonActionPerformed(ActionEvent evt) {
		ExecSNMPWalkOperation();
	}
	
	public void turn_on_StopButton(){
		StopButton.setEnabled(true);
	}

	public void turn_off_StopButton(){
		StopButton.setEnabled(false);
	}

	/**
	 * Does nothing until some Exec method has stored a non-null operation.
	 */
	private void StopButtonActionPerformed(ActionEvent evt) {

		if (current_operation != null)
			current_operation.stop();
	}

	/**
	 * Clears every row of the current response table model.
	 */
	private void ClearButtonActionPerformed(ActionEvent evt) {
		((ResponseTableModel) ResponseTable.getModel()).clearAll();
	}

	private void LoadMIBMenuItemActionPerformed(ActionEvent evt) {
		// Holds the last file chosen. JFileChooser opens in the parent directory when given a path
		// that is not a directory.
		JFileChooser fileChooser = new JFileChooser(LoadMibPath);
		int ret = fileChooser.showOpenDialog(this);
		if (ret == JFileChooser.APPROVE_OPTION) {

			// The path is remembered before loading, so the next dialog starts in the same place
			// even if this load fails.
			LoadMibPath = fileChooser.getSelectedFile().getPath();

			try {
				// Load errors are already reported inside loadMib. This catch only prints anything
				// else that escapes.
				loadMib(fileChooser.getSelectedFile());
			} catch (Exception e) {
				e.printStackTrace();
			}

			return;
		}
	}
	
	/**
	 * Lists every MIB the loader holds, including RFC1213-MIB and any it loaded as imports.
	 */
	public Mib[] getLoadedMibs(){
		return loader.getAllMibs();
	}

	/**
	 * Removes the MIB from the tree first and only then from the loader. The result is true when
	 * the tree removal succeeded, even if the loader had no MIB by that name. It is false when the
	 * tree did not unload it or when a later step threw.
	 */
	public boolean unloadMib(String mibName){
		if(treeBuilder.unloadMib(mibName)){
			try {
				Mib mib = loader.getMib(mibName);
				if(mib!=null){
					loader.unload(mib);
					((DefaultTreeModel)mibTree.getModel()).reload();		
					prefs.removeFilePref(mib.getFile());
					mibTree.repaint();
				}
				
					
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			
			return true;
		}
		
		return false;
		
	}
	private void UnloadMIBMenuItemActionPerformed(ActionEvent evt) {
	
		    // The dialog is modal and is built with this frame as owner, so it can list
		    // getLoadedMibs and call unloadMib.
		    UnloadMIBDialog unloadMIBdlg = new UnloadMIBDialog(this,true);
		 		unloadMIBdlg.setLocationRelativeTo(null);
		 		unloadMIBdlg.setVisible(true);
		
		

	}

	private void ExitMenuItemActionPerformed(ActionEvent evt) {
		System.exit(0);
	}

	// execute the SNMP Set operation
	public void ExecSNMPSetOperation() {

		if (OperationNowRunning)
			return;

		// Set works on the selected tree node. With no selection the button does nothing. The
		// dialog gets the version dialog so it can use the current SNMP settings.
		MibNode node = (MibNode) mibTree.getLastSelectedPathComponent();
		if (node != null) {
			SNMPSetDialog setDialog = new SNMPSetDialog(this, true, node,
					snmpVerDialog);
			setDialog.setLocationRelativeTo(null);
			setDialog.setVisible(true);
		}
	}

	private void SNMPSetButtonActionPerformed(ActionEvent evt) {
		ExecSNMPSetOperation();
	}

	// export query results to csv file
	private void SaveButtonActionPerformed(ActionEvent evt) {
		// Exports the response table as a two-column CSV file in UTF-8.
		JFileChooser chooser = new JFileChooser(new File("c:\\"));
		FileOutputStream outSW = null;
		boolean DoExport = true;
		boolean ExportOK = true;

		// show Save File dialog
		try {

			String Filename = "MIB_" + AgentIPTextField.getText() + ".csv";
			chooser.setSelectedFile(new File(Filename));
			// Cancel or error stops the export, and approval continues to writing.
			int returnval = chooser.showSaveDialog(null);
			if ((returnval == JFileChooser.CANCEL_OPTION)
					|| (returnval == JFileChooser.ERROR_OPTION))
				DoExport = false;

		} catch (Exception e) {
			e.printStackTrace();
		}

		if (DoExport) {
			try {
				outSW = new FileOutputStream(chooser.getSelectedFile()
						.getAbsolutePath());

				// Write out the UTF-8 byte order mark
				byte bom[] = { (byte) 0xef, (byte) 0xbb, (byte) 0xbf };
				outSW.write(bom);

			} catch (IOException e) {
				e.printStackTrace();
				try {
					if (outSW != null) outSW.close();
				} catch (IOException o) {
				}
				// If the file cannot be opened or the mark cannot be written, the stream is closed
				// and nothing more happens, with no message to the user.
				return;
			}
		} else
			return;

		for (int i = 0; i < ResponseTable.getRowCount(); i++) {
			String writeString = "";
			// The first column is written as is. The second is quoted with inner quotes doubled,
			// so a value He said "hi" becomes "He said ""hi""", followed by a trailing comma and a
			// newline.
			writeString = ResponseTable.getValueAt(i, 0) + ",\""
					+ String.valueOf(ResponseTable.getValueAt(i, 1)).replace("\"", "\"\"") + "\",\n";
			try {

				byte lineBytes[] = writeString.getBytes("UTF-8");
				outSW.write(lineBytes);

			} catch (Exception e) {
				// A failed row write closes the stream, stops the loop and suppresses the
				// completion message.
				e.printStackTrace();

				try {
					outSW.close();
				} catch (Exception o) {
					o.printStackTrace();
				}

				ExportOK = false;
				break;
			}
		}

		try {
			outSW.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if(ExportOK) {
			JOptionPane.showMessageDialog(this, "Save queried results finished", "Information",
					JOptionPane.INFORMATION_MESSAGE);
		}
	}

	private void LanguageMenuItemActionPerformed(ActionEvent evt) {

		LanguageOptionDialog langOptionDialog = new LanguageOptionDialog(this,true);
		langOptionDialog.setLocationRelativeTo(null);
		langOptionDialog.setVisible(true);
	}

	/**
	 * @param args
	 *            the command line arguments
	 */
	public static void main(final String args[]) {
		// All start-up work, including construction of the singleton, runs on the event dispatch
		// thread.
		java.awt.EventQueue.invokeLater(new Runnable() {
			public void run() {

				try {
					// Tries the platform look and feel. Any failure is ignored and the default one
					// stays.
					UIManager.setLookAndFeel(UIManager
							.getSystemLookAndFeelClassName());
				} catch (UnsupportedLookAndFeelException e) {
				} catch (ClassNotFoundException e) {
				} catch (InstantiationException e) {
				} catch (IllegalAccessException e) {
				}

				// args[0] = Language_Name
				// args[1] = IP
				// args[2] = SNMP_Version
				// args[3] = Read_Community
				// args[4] = Write_Community
				// args[5] = UserName
				// args[6] = Password
				// args[7] = Security_Level
				// args[8] = Auth_Type
				// args[9] = Encryption_Key

				if (args.length > 0) {
					// load specific language resource
					LanguageManager langManager = new LanguageManager();
					// args[0] names the language file that fills StringTable. With no arguments
					// English.txt is used.
					langManager.LoadLanguage( args[0] );

					System.out.print("args_length = " + args.length);
					boolean SNMPParameterCheck = true;
					// SNMP settings apply only when exactly 10 arguments are given. Version and
					// security level must each be "1", "2" or "3", and auth type "1" or "2". For
					// example, version "4" rejects the set, and the window opens with its
					// defaults.
					if (args.length == 10) {
						String IP = args[1];
						String SNMP_version = args[2];
						String ReadCommunity = args[3];
						String WriteCommunity = args[4];
						String UserName = args[5];
						String Password = args[6];
						String Security_Level = args[7];
						String Auth_Type = args[8];
						String Encrypt_Key = args[9];

						if ((!SNMP_version.equals("1"))
								&& (!SNMP_version.equals("2"))
								&& (!SNMP_version.equals("3"))) {
							SNMPParameterCheck = false;
						}

						if ((!Security_Level.equals("1"))
								&& (!Security_Level.equals("2"))
								&& (!Security_Level.equals("3")))
							SNMPParameterCheck = false;

						if ((!Auth_Type.equals("1"))
								&& (!Auth_Type.equals("2"))) {
							SNMPParameterCheck = false;
						}

						if (SNMPParameterCheck) {
							// The frame is built only after the language has loaded, because the
							// constructor reads StringTable.
							MainBrowser mainBrowser = MainBrowser.getInstance();

							// "1" maps to SNMP v1, "2" to SNMP v2c and "3" to SNMP v3 on the
							// button label.
							if (SNMP_version.equals("1"))
								mainBrowser.setTextofSNMPButton("SNMP v1");
							if (SNMP_version.equals("2"))
								mainBrowser.setTextofSNMPButton("SNMP v2c");
							if (SNMP_version.equals("3"))
								mainBrowser.setTextofSNMPButton("SNMP v3");

							// The private fields can be reached here because main is a member of
							// this class.
							mainBrowser.AgentIPTextField.setText(IP);

							// Passes the checked command-line values, still as strings, on to the
							// version dialog.
							mainBrowser.snmpVerDialog.setParameters(
									SNMP_version, ReadCommunity,
									WriteCommunity, UserName, Password,
									Security_Level, Auth_Type, Encrypt_Key);
						}
					} else
						SNMPParameterCheck = false;

				}else{
					// load default language resource
					LanguageManager langManager = new LanguageManager();
					langManager.LoadLanguage( "English.txt" );
				}

				// For every argument count the same singleton is shown. It is built here if no
				// valid 10-argument set built it earlier.
				MainBrowser.getInstance().setVisible(true);
			}
		});
	}

	// Variables declaration - do not modify
	private JLabel AgentIPLabel;
	/**
	 * The agent address field, read through getAgentIP and set directly by main from args[1].
	 */
	private JTextField AgentIPTextField;
	private JPanel BottomPanel;
	private JButton ClearButton;
	private JButton CloseButton;
	private JMenuItem ExitMenuItem;
	private JMenu FileMenu;
	private JPopupMenu.Separator FileMenuSeparator;
	private JPopupMenu.Separator ExitMenuSeparator;
	private JMenuItem LanguageMenuItem;
	private JSplitPane LeftSplitPane;
	private JMenuItem LoadMIBMenuItem;
	private JMenuItem UnloadMIBMenuItem;
	private JScrollPane MIBTreeScrollPane;
	private JSplitPane MainSplitPane;
	private JMenuBar MenuBar;
	private JScrollPane OIDInfoScrollPane;
	private JLabel OIDLabel;
	/**
	 * Filled by updateSelectedNode and handleResponse and read through getTargetOID.
	 */
	private JTextField OIDTextField;
	private JScrollPane ResponseScrollPane;
	private JPanel SNMPAgentPanel;
	private JPanel SNMPBasePanel;
	private JPanel SNMPFunctionPanel;
	private JButton SNMPGetButton;
	private JButton SNMPGetNextButton;
	private JButton SNMPGetSubTreeButton;
	private JButton SNMPSetButton;
	private JButton SNMPVersionButton;
	private JButton SNMPWalkButton;
	private JButton SaveButton;
	/**
	 * Enabled and disabled only through turn_on_StopButton and turn_off_StopButton.
	 */
	private JButton StopButton;
	
	// End of variables declaration

}
