/*
 * Builds a Swing window that reads printer data over SNMP, shows it in tabbed text panes and saves
 * panes or the status log to text files. Each menu item and dialog button gets a listener object
 * built with this frame, and the handler methods below do the work. For a read, a handler gathers
 * a host, a community or v3 settings, a save file and, for repeated reads, a sample interval, then
 * starts a reader on its own thread with this frame. The readingDevice flag, the STOP menu and
 * each repeated-read item's enabled state are the run state: handlers set it, and STOP and the
 * finish methods reset it. Status lines from other threads are queued onto the event dispatch
 * thread before they are appended.
 */
package cydevia;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.Scanner;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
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
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkListener;

public final class MibReaderFrame
extends JFrame {
    /**
     * True from the moment a read thread is started until STOP or a finish method clears it. The
     * same value drives the STOP menu's enabled and visible state each time it changes.
     */
    boolean readingDevice = false;
    /**
     * Shared timestamp formatter; appendStatus is its only user here.
     */
    private static SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Used only to load a presaved MIB file; network reads build their own reader objects instead.
     */
    DeviceReader mibReader = new DeviceReader();
    /**
     * Last host typed into any host prompt, offered as the default in the next one. It is stored
     * even when the entry was empty.
     */
    String lastHost = null;
    /**
     * Timeout sequence in milliseconds, handed to every reader constructor. timeoutPressed
     * replaces the whole array, so a reader that is already running keeps the array it was given.
     */
    int[] timeouts = new int[]{250, 500, 1000, 2000, 4000};
    /**
     * Attached to the help pane at the end of the constructor.
     */
    private HyperlinkListener hyperlinkListener = new HyperlinkHandler(this);
    private JButton saveCancelButton;
    private JButton saveOkButton;
    private JButton snmpCancelButton;
    private JButton snmpOkButton;
    /**
     * The five save checkboxes are enabled or cleared by saveSpecificPressed and read by
     * savePanesOkPressed.
     */
    JCheckBox alertsCheckBox;
    JCheckBox basicInfoCheckBox;
    JCheckBox consumableCheckBox;
    JCheckBox hexStringsCheckBox;
    JCheckBox statusCheckBox;
    private JFileChooser saveLogChooser;
    private JFrame helpFrame;
    JFrame licenceFrame;
    JFileChooser loadMibChooser;
    private JFileChooser saveMibChooser;
    /**
     * Frame for choosing which panes to save. The main frame is disabled while it is open, and
     * each path that hides it enables the main frame again.
     */
    JFrame savePanesFrame;
    private JLabel contextLabel;
    private JLabel userNameLabel;
    private JLabel privacyPasswordLabel;
    private JLabel authPasswordLabel;
    private JLabel addressLabel;
    private JLabel oidLabel;
    private JLabel valueLabel;
    private JLabel translatedValueLabel;
    private JLabel savePanesLabel;
    private JMenuBar menuBar;
    private JPanel hexPanel;
    private JScrollPane consumableScroll;
    private JScrollPane alertsScroll;
    private JScrollPane pageCountScroll;
    private JScrollPane basicScroll;
    private JMenuItem aboutItem;
    /**
     * The repeated-read items are package-visible. Each one stays disabled while its own read runs
     * and is enabled again by the matching finish method.
     */
    JMenuItem consumableReadItem;
    private JMenu helpMenu;
    private JMenuItem licenceItem;
    private JMenu loadMenu;
    private JMenuItem loadPresavedItem;
    private JMenuItem loadV2Item;
    private JMenuItem loadV3Item;
    JMenuItem privateReadItem;
    private JMenu saveMenu;
    private JMenuItem saveAllItem;
    private JMenuItem saveSpecificItem;
    private JMenuItem saveStatusItem;
    /**
     * Shown and enabled only while readingDevice is true; it starts hidden.
     */
    JMenu stopMenu;
    private JMenuItem timeoutItem;
    JMenuItem xeroxReadItem;
    JTextArea alertsText;
    JTextArea basicText;
    JTextArea consumableText;
    JTextPane helpPane;
    /**
     * Raw value column of the hex view. Line i here pairs with line i of oidText and
     * translatedText when panes are saved.
     */
    JTextArea valueText;
    JTextArea oidText;
    JTextPane licencePane;
    private JTextArea pageCountText;
    /**
     * Status log, appended through appendStatus, which caps it at 250000 characters.
     */
    JTextArea statusText;
    JTextArea translatedText;
    private JScrollPane helpScroll;
    private JScrollPane valueScroll;
    private JScrollPane oidScroll;
    private JScrollPane licenceScroll;
    private JScrollPane translatedScroll;
    private JScrollPane statusScroll;
    JTextField snmpPasswordField;
    JTextField contextField;
    JTextField addressField;
    JTextField privacyPasswordField;
    JTextField userNameField;
    private JTabbedPane tabbedPane;
    /**
     * Frame for the SNMPv3 address, context, user name and passwords. loadV3Pressed shows it and
     * disables the main frame until OK, Cancel or closing hides it again.
     */
    JFrame snmpSettingsFrame;

    /**
     * Creates every component first, then configures and lays out the help, SNMPv3 settings,
     * save-panes and licence frames, and then the main window's tabs and menus. In the GroupLayout
     * calls, -1 is DEFAULT_SIZE, -2 is PREFERRED_SIZE and 32767 is Short.MAX_VALUE. A component
     * added with -1, n, 32767 therefore starts at n pixels and can grow freely. Each auxiliary
     * frame is packed once here and is only shown or hidden later.
     */
    public MibReaderFrame() {
        this.saveMibChooser = new JFileChooser();
        // Both MIB choosers use the same file filter. chooseMibSaveFile sets the save chooser's
        // approve text again before each use.
        this.saveMibChooser.setFileFilter(new MibFileFilter());
        this.saveMibChooser.setDialogTitle("Save MIB File");
        this.saveMibChooser.setApproveButtonText("Save");
        this.saveLogChooser = new JFileChooser();
        this.saveLogChooser.setFileFilter(new TextFileFilter());
        this.helpFrame = new JFrame();
        this.helpScroll = new JScrollPane();
        this.helpPane = new JTextPane();
        this.snmpSettingsFrame = new JFrame();
        this.contextLabel = new JLabel();
        this.userNameLabel = new JLabel();
        this.privacyPasswordLabel = new JLabel();
        this.authPasswordLabel = new JLabel();
        this.userNameField = new JTextField();
        this.contextField = new JTextField();
        this.privacyPasswordField = new JTextField();
        this.snmpPasswordField = new JTextField();
        this.snmpOkButton = new JButton();
        this.addressLabel = new JLabel();
        this.addressField = new JTextField();
        this.snmpCancelButton = new JButton();
        this.savePanesFrame = new JFrame();
        this.savePanesLabel = new JLabel();
        this.statusCheckBox = new JCheckBox();
        this.basicInfoCheckBox = new JCheckBox();
        this.consumableCheckBox = new JCheckBox();
        this.alertsCheckBox = new JCheckBox();
        this.hexStringsCheckBox = new JCheckBox();
        this.saveOkButton = new JButton();
        this.saveCancelButton = new JButton();
        this.licenceFrame = new JFrame();
        this.licenceScroll = new JScrollPane();
        this.licencePane = new JTextPane();
        this.loadMibChooser = new JFileChooser();
        this.loadMibChooser.setFileFilter(new MibFileFilter());
        this.loadMibChooser.setDialogTitle("Load MIB File");
        this.loadMibChooser.setApproveButtonText("Load");
        this.tabbedPane = new JTabbedPane();
        this.basicScroll = new JScrollPane();
        this.basicText = new JTextArea();
        this.consumableScroll = new JScrollPane();
        this.consumableText = new JTextArea();
        this.pageCountScroll = new JScrollPane();
        this.pageCountText = new JTextArea();
        this.alertsScroll = new JScrollPane();
        this.alertsText = new JTextArea();
        this.hexPanel = new JPanel();
        this.valueScroll = new JScrollPane();
        this.valueText = new JTextArea();
        this.translatedScroll = new JScrollPane();
        this.translatedText = new JTextArea();
        this.oidScroll = new JScrollPane();
        // The value and translated panes scroll together with the OID pane
        this.valueScroll.setVerticalScrollBar(this.oidScroll.getVerticalScrollBar());
        this.translatedScroll.setVerticalScrollBar(this.oidScroll.getVerticalScrollBar());
        this.oidText = new JTextArea();
        this.oidLabel = new JLabel();
        this.valueLabel = new JLabel();
        this.translatedValueLabel = new JLabel();
        this.statusScroll = new JScrollPane();
        this.statusText = new JTextArea();
        this.menuBar = new JMenuBar();
        this.loadMenu = new JMenu();
        this.loadV2Item = new JMenuItem();
        this.loadV3Item = new JMenuItem();
        this.loadPresavedItem = new JMenuItem();
        this.timeoutItem = new JMenuItem();
        this.consumableReadItem = new JMenuItem();
        this.privateReadItem = new JMenuItem();
        this.xeroxReadItem = new JMenuItem();
        this.saveMenu = new JMenu();
        this.saveAllItem = new JMenuItem();
        this.saveStatusItem = new JMenuItem();
        this.saveSpecificItem = new JMenuItem();
        this.helpMenu = new JMenu();
        this.licenceItem = new JMenuItem();
        this.aboutItem = new JMenuItem();
        this.stopMenu = new JMenu();
        this.saveLogChooser.setApproveButtonText("Save");
        this.saveLogChooser.setDialogTitle("Save Log File");
        this.helpFrame.setTitle("Help");
        // An HTML pane with editing turned off is what lets JEditorPane send hyperlink events to
        // the listener added at the end of the constructor.
        this.helpPane.setContentType("text/html");
        this.helpPane.setEditable(false);
        this.helpPane.setMinimumSize(new Dimension(200, 200));
        this.helpScroll.setViewportView(this.helpPane);
        GroupLayout groupLayout = new GroupLayout(this.helpFrame.getContentPane());
        this.helpFrame.getContentPane().setLayout(groupLayout);
        // Help content starts at 570 by 333 pixels and grows with the frame.
        groupLayout.setHorizontalGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(this.helpScroll, -1, 570, 32767));
        groupLayout.setVerticalGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(this.helpScroll, -1, 333, 32767));
        this.helpFrame.pack();
        this.snmpSettingsFrame.setTitle("SNMP v3 settings");
        this.snmpSettingsFrame.setLocationByPlatform(true);
        // Closing the settings window goes through snmpSettingsWindowClosing, so the main frame is
        // enabled again.
        this.snmpSettingsFrame.addWindowListener(new SnmpSettingsWindowListener(this));
        this.contextLabel.setText("Context (eg. Jetdirect for HP)");
        this.userNameLabel.setText("User Name");
        this.privacyPasswordLabel.setText("Privacy Password");
        this.authPasswordLabel.setText("Authentication Password");
        this.snmpOkButton.setText("OK");
        this.snmpOkButton.addActionListener(new SnmpOkListener(this));
        this.addressLabel.setText("IP Address/Hostname");
        this.snmpCancelButton.setText("Cancel");
        this.snmpCancelButton.addActionListener(new SnmpCancelListener(this));
        GroupLayout groupLayout2 = new GroupLayout(this.snmpSettingsFrame.getContentPane());
        this.snmpSettingsFrame.getContentPane().setLayout(groupLayout2);
        // Labels form one column and the fields form a second. Each field starts 296 pixels wide
        // and can grow, and OK and Cancel sit right-aligned in the field column.
        groupLayout2.setHorizontalGroup(groupLayout2.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(groupLayout2.createSequentialGroup().addContainerGap().addGroup(groupLayout2.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(this.contextLabel).addComponent(this.userNameLabel).addComponent(this.privacyPasswordLabel).addComponent(this.authPasswordLabel).addComponent(this.addressLabel)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(groupLayout2.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, groupLayout2.createSequentialGroup().addComponent(this.snmpOkButton).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.snmpCancelButton)).addComponent(this.userNameField, -1, 296, 32767).addComponent(this.contextField, -1, 296, 32767).addComponent(this.privacyPasswordField, -1, 296, 32767).addComponent(this.snmpPasswordField, -1, 296, 32767).addComponent(this.addressField, -1, 296, 32767)).addContainerGap()));
        groupLayout2.setVerticalGroup(groupLayout2.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(groupLayout2.createSequentialGroup().addContainerGap().addGroup(groupLayout2.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.addressField, -2, -1, -2).addComponent(this.addressLabel)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(groupLayout2.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.contextLabel).addComponent(this.contextField, -2, -1, -2)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(groupLayout2.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.userNameLabel).addComponent(this.userNameField, -2, -1, -2)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(groupLayout2.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.privacyPasswordLabel).addComponent(this.privacyPasswordField, -2, -1, -2)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(groupLayout2.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.authPasswordLabel).addComponent(this.snmpPasswordField, -2, -1, -2)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(groupLayout2.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.snmpCancelButton).addComponent(this.snmpOkButton)).addContainerGap()));
        this.snmpSettingsFrame.pack();
        this.savePanesFrame.setTitle("Save Specific Information Panes");
        this.savePanesFrame.setLocationByPlatform(true);
        this.savePanesFrame.setResizable(false);
        // Closing this frame goes through savePanesWindowClosing, which enables the main frame
        // again.
        this.savePanesFrame.addWindowListener(new SavePanesWindowListener(this));
        this.savePanesLabel.setText("Check which information panes you wish to save");
        this.statusCheckBox.setText("Status Information");
        this.basicInfoCheckBox.setText("Basic Information");
        this.consumableCheckBox.setText("Consumable Information");
        this.alertsCheckBox.setText("Current Alerts");
        this.hexStringsCheckBox.setText("Hex Strings");
        this.saveOkButton.setText("OK");
        this.saveOkButton.addActionListener(new SavePanesOkListener(this));
        this.saveCancelButton.setText("Cancel");
        this.saveCancelButton.addActionListener(new SavePanesCancelListener(this));
        GroupLayout groupLayout3 = new GroupLayout(this.savePanesFrame.getContentPane());
        this.savePanesFrame.getContentPane().setLayout(groupLayout3);
        // Checkboxes stack in one left-aligned column with OK and Cancel side by side below them.
        // The frame is not resizable, so pack fixes its size.
        groupLayout3.setHorizontalGroup(groupLayout3.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(groupLayout3.createSequentialGroup().addContainerGap().addGroup(groupLayout3.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(this.hexStringsCheckBox).addComponent(this.alertsCheckBox).addComponent(this.consumableCheckBox).addComponent(this.basicInfoCheckBox).addComponent(this.savePanesLabel).addComponent(this.statusCheckBox).addGroup(groupLayout3.createSequentialGroup().addComponent(this.saveOkButton).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.saveCancelButton))).addContainerGap(-1, 32767)));
        groupLayout3.setVerticalGroup(groupLayout3.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(groupLayout3.createSequentialGroup().addContainerGap().addComponent(this.savePanesLabel).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.statusCheckBox).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.basicInfoCheckBox).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.consumableCheckBox).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.alertsCheckBox).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.hexStringsCheckBox).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addGroup(groupLayout3.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.saveOkButton).addComponent(this.saveCancelButton)).addContainerGap(-1, 32767)));
        this.savePanesFrame.pack();
        this.licenceFrame.setTitle("Licence");
        this.licenceFrame.setLocationByPlatform(true);
        this.licencePane.setContentType("text/html");
        this.licencePane.setEditable(false);
        this.licencePane.setMinimumSize(new Dimension(200, 200));
        this.licenceScroll.setViewportView(this.licencePane);
        GroupLayout groupLayout4 = new GroupLayout(this.licenceFrame.getContentPane());
        this.licenceFrame.getContentPane().setLayout(groupLayout4);
        groupLayout4.setHorizontalGroup(groupLayout4.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(this.licenceScroll, -1, 539, 32767));
        groupLayout4.setVerticalGroup(groupLayout4.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(this.licenceScroll, -1, 319, 32767));
        this.licenceFrame.pack();
        // 3 is EXIT_ON_CLOSE: closing the main window ends the whole application, including any
        // reader thread still running.
        this.setDefaultCloseOperation(3);
        this.setTitle("Mib Reader 3.5");
        this.setLocationByPlatform(true);
        this.basicText.setEditable(false);
        this.basicText.setColumns(20);
        this.basicText.setLineWrap(true);
        this.basicText.setRows(20);
        // Tab stops 24 columns apart line up the tab-separated label and value pairs that
        // showDevice writes.
        this.basicText.setTabSize(24);
        this.basicText.setWrapStyleWord(true);
        this.basicScroll.setViewportView(this.basicText);
        // Tabs are added in display order: basic, consumable, page count, alerts, hex strings,
        // status.
        this.tabbedPane.addTab("Basic Information", this.basicScroll);
        this.consumableText.setColumns(20);
        this.consumableText.setEditable(false);
        this.consumableText.setLineWrap(true);
        this.consumableText.setRows(20);
        this.consumableText.setTabSize(24);
        this.consumableText.setWrapStyleWord(true);
        this.consumableScroll.setViewportView(this.consumableText);
        this.tabbedPane.addTab("Consumable Information", this.consumableScroll);
        this.pageCountText.setColumns(20);
        this.pageCountText.setEditable(false);
        this.pageCountText.setLineWrap(true);
        this.pageCountText.setRows(20);
        this.pageCountText.setTabSize(24);
        this.pageCountText.setWrapStyleWord(true);
        this.pageCountScroll.setViewportView(this.pageCountText);
        this.tabbedPane.addTab("Page count information", this.pageCountScroll);
        this.alertsText.setColumns(20);
        this.alertsText.setEditable(false);
        this.alertsText.setLineWrap(true);
        this.alertsText.setRows(20);
        // Unlike the other information panes, this one sets no tab size, so alert lines use the
        // default tab width.
        this.alertsText.setWrapStyleWord(true);
        this.alertsScroll.setViewportView(this.alertsText);
        this.tabbedPane.addTab("Current Alerts", this.alertsScroll);
        this.valueScroll.setInheritsPopupMenu(true);
        this.valueText.setColumns(20);
        this.valueText.setEditable(false);
        this.valueText.setRows(5);
        this.valueScroll.setViewportView(this.valueText);
        this.translatedText.setColumns(20);
        this.translatedText.setEditable(false);
        this.translatedText.setRows(5);
        this.translatedScroll.setViewportView(this.translatedText);
        this.oidScroll.setInheritsPopupMenu(true);
        this.oidText.setColumns(20);
        this.oidText.setEditable(false);
        this.oidText.setRows(5);
        this.oidScroll.setViewportView(this.oidText);
        this.oidLabel.setText("OID");
        this.valueLabel.setText("Value");
        this.translatedValueLabel.setText("Translated value");
        // OID, value and translated columns sit side by side. Line i of each describes the same
        // entry, and the save methods join them that way.
        GroupLayout groupLayout5 = new GroupLayout(this.hexPanel);
        this.hexPanel.setLayout(groupLayout5);
        // The three text columns start about 257, 256 and 267 pixels wide, and all of them grow
        // with the window.
        groupLayout5.setHorizontalGroup(groupLayout5.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(groupLayout5.createSequentialGroup().addGroup(groupLayout5.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(groupLayout5.createSequentialGroup().addContainerGap().addComponent(this.oidLabel)).addComponent(this.oidScroll, -1, 257, 32767)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(groupLayout5.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(this.valueScroll, -1, 256, 32767).addComponent(this.valueLabel)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(groupLayout5.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(this.translatedValueLabel).addComponent(this.translatedScroll, -1, 267, 32767))));
        groupLayout5.setVerticalGroup(groupLayout5.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(groupLayout5.createSequentialGroup().addContainerGap().addGroup(groupLayout5.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.oidLabel).addComponent(this.translatedValueLabel).addComponent(this.valueLabel)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(groupLayout5.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(this.valueScroll, -1, 410, 32767).addComponent(this.oidScroll, GroupLayout.Alignment.TRAILING, -1, 406, 32767).addComponent(this.translatedScroll, GroupLayout.Alignment.TRAILING, -1, 406, 32767))));
        this.tabbedPane.addTab("Hex Strings", this.hexPanel);
        this.statusText.setEditable(false);
        this.statusText.setColumns(20);
        this.statusText.setLineWrap(true);
        this.statusText.setRows(5);
        this.statusText.setWrapStyleWord(true);
        this.statusText.addMouseListener(new StatusPaneMouseListener(this));
        this.statusScroll.setViewportView(this.statusText);
        this.tabbedPane.addTab("Status Information", this.statusScroll);
        this.loadMenu.setText("Load");
        this.loadV2Item.setText("Load MIB from SNMPv2 Printer");
        this.loadV2Item.addActionListener(new LoadV2Listener(this));
        this.loadMenu.add(this.loadV2Item);
        this.loadV3Item.setText("Load MIB from SNMPv3 Printer");
        this.loadV3Item.addActionListener(new LoadV3Listener(this));
        this.loadMenu.add(this.loadV3Item);
        this.loadPresavedItem.setText("Load Presaved MIB");
        this.loadPresavedItem.addActionListener(new LoadPresavedListener(this));
        this.loadMenu.add(this.loadPresavedItem);
        this.timeoutItem.setText("Change Timeout Settings");
        this.timeoutItem.addActionListener(new TimeoutListener(this));
        this.loadMenu.add(this.timeoutItem);
        this.consumableReadItem.setText("Repeated Consumable Read");
        this.consumableReadItem.addActionListener(new ConsumableReadListener(this));
        this.loadMenu.add(this.consumableReadItem);
        this.privateReadItem.setText("Repeated private MIB read");
        this.privateReadItem.addActionListener(new PrivateReadListener(this));
        this.loadMenu.add(this.privateReadItem);
        this.xeroxReadItem.setText("Xerox read test");
        this.xeroxReadItem.addActionListener(new XeroxReadListener(this));
        this.loadMenu.add(this.xeroxReadItem);
        this.menuBar.add(this.loadMenu);
        this.saveMenu.setText("Save");
        this.saveAllItem.setText("Save All Printer Information Panes");
        this.saveAllItem.addActionListener(new SaveAllListener(this));
        this.saveMenu.add(this.saveAllItem);
        this.saveStatusItem.setText("Save Status Messages");
        this.saveStatusItem.addActionListener(new SaveStatusListener(this));
        this.saveMenu.add(this.saveStatusItem);
        this.saveSpecificItem.setText("Save Specific Information Panes...");
        this.saveSpecificItem.addActionListener(new SaveSpecificListener(this));
        this.saveMenu.add(this.saveSpecificItem);
        this.menuBar.add(this.saveMenu);
        this.helpMenu.setText("Help");
        this.licenceItem.setText("Licence");
        this.licenceItem.addActionListener(new LicenceListener(this));
        this.helpMenu.add(this.licenceItem);
        this.aboutItem.setText("About");
        this.aboutItem.addActionListener(new AboutListener(this));
        this.helpMenu.add(this.aboutItem);
        this.menuBar.add(this.helpMenu);
        this.stopMenu.setText("STOP");
        // STOP starts disabled and, at the end of the constructor, hidden. The read handlers turn
        // both on together.
        this.stopMenu.setEnabled(false);
        // Both a mouse listener and an action listener are added. stopMouseClicked and stopPressed
        // both check isEnabled before clearing, so whichever runs second for the same click does
        // nothing.
        this.stopMenu.addMouseListener(new StopMouseListener(this));
        this.stopMenu.addActionListener(new StopListener(this));
        this.menuBar.add(this.stopMenu);
        this.setJMenuBar(this.menuBar);
        GroupLayout groupLayout6 = new GroupLayout(this.getContentPane());
        this.getContentPane().setLayout(groupLayout6);
        // The tab pane fills the whole content area in both directions.
        groupLayout6.setHorizontalGroup(groupLayout6.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(this.tabbedPane));
        groupLayout6.setVerticalGroup(groupLayout6.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(this.tabbedPane));
        // Packing before the last two steps sizes the window with STOP still counted in the menu
        // bar; STOP is hidden just after.
        this.pack();
        this.helpPane.addHyperlinkListener(this.hyperlinkListener);
        this.stopMenu.setVisible(false);
    }

    /**
     * Whether press or release is the popup trigger differs by platform, which is why both
     * status-pane mouse handlers come here. Only the triggering event shows a menu, built fresh
     * each time with one Clear entry at the pointer.
     */
    private void showPopupMenu(MouseEvent mouseEvent) {
        if (mouseEvent.isPopupTrigger()) {
            JPopupMenu jPopupMenu = new JPopupMenu();
            jPopupMenu.add(new ClearMenuItemListener(this, "Clear"));
            jPopupMenu.show(mouseEvent.getComponent(), mouseEvent.getX(), mouseEvent.getY());
        }
    }

    /**
     * Read access to the run flag that handlers set, STOP clears and the finish methods reset.
     */
    public final boolean isReadingDevice() {
        return this.readingDevice;
    }

    /**
     * Undoes the run state that consumableReadPressed sets: the menu item is enabled again, the
     * flag is cleared and STOP is hidden.
     */
    public final void finishConsumableRead(boolean bl) {
        this.consumableReadItem.setEnabled(true);
        this.readingDevice = false;
        this.stopMenu.setEnabled(this.readingDevice);
        this.stopMenu.setVisible(this.readingDevice);
    }

    /**
     * Counterpart of privateReadPressed: enables its item again, clears the run flag and hides
     * STOP.
     */
    public final void finishPrivateRead(boolean bl) {
        this.privateReadItem.setEnabled(true);
        this.readingDevice = false;
        this.stopMenu.setEnabled(this.readingDevice);
        this.stopMenu.setVisible(this.readingDevice);
    }

    /**
     * Counterpart of xeroxReadPressed, with the same reset as the other finish methods.
     */
    public final void finishXeroxRead(boolean bl) {
        this.xeroxReadItem.setEnabled(true);
        this.readingDevice = false;
        this.stopMenu.setEnabled(this.readingDevice);
        this.stopMenu.setVisible(this.readingDevice);
    }

    /**
     * Entry point; launch defers all window creation to the event dispatch thread.
     */
    public static void main(String[] args) {
        launch();
    }

    /**
     * Queues frame start-up on the event dispatch thread and returns at once.
     */
    public static void launch() {
        EventQueue.invokeLater(new MainFrameStarter());
    }

    /**
     * Asks for a log or pane save file and returns it ready to write. It returns null if the
     * dialog is cancelled, the user declines to overwrite, or the file cannot be created. The
     * selection is reset first so an earlier choice is not offered again.
     */
    final File chooseTextFile() {
        this.saveLogChooser.setSelectedFile(null);
        int choice = this.saveLogChooser.showSaveDialog(null);
        File file = this.saveLogChooser.getSelectedFile();
        if (file != null && choice == JFileChooser.APPROVE_OPTION) {
            // A name without .txt gets it appended, so report becomes report.txt. The check is
            // case-sensitive, so REPORT.TXT becomes REPORT.TXT.txt.
            if (!file.getName().endsWith(".txt")) {
                file = new File(file.getAbsolutePath() + ".txt");
            }
            boolean accepted = false;
            // An existing file is deleted only after a Yes answer; any other answer leaves
            // accepted false.
            if (file.exists()) {
                choice = JOptionPane.showOptionDialog(null, "Do you wish to overwrite " + file.getName(), "Overwrite File?", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, null, null);
                if (choice == JOptionPane.YES_OPTION) {
                    accepted = true;
                    file.delete();
                }
            } else {
                accepted = true;
            }
            // Creating the empty file here reports permission or path errors in a dialog before
            // any writer is opened.
            try {
                file.createNewFile();
            }
            catch (Exception exception) {
                JOptionPane.showMessageDialog(null, "Error creating file: " + exception.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                return null;
            }
            if (accepted) {
                return file;
            }
            return null;
        }
        return null;
    }

    /**
     * Appends one line to the status pane and brings that tab to the front. It touches Swing
     * directly, so callers off the event dispatch thread go through logStatusAsync. With timestamp
     * set, the line gets a yyyy-MM-dd HH:mm:ss prefix and a dash, and a newline is added only when
     * the text lacks one.
     */
    final void appendStatus(String text, boolean timestamp) {
        // Keep the status log at no more than 250000 characters
        int length = this.statusText.getDocument().getLength();
        // Trimming happens before the append and removes the oldest text. At 250100 characters the
        // first 100 are removed, so the pane can exceed the limit by the size of the new line
        // until the next call. A failed removal is ignored and the append still happens.
        if (length > 250000) {
            try {
                this.statusText.getDocument().remove(0, length - 250000);
            }
            catch (Exception exception) {
            }
        }
        this.statusText.append(((timestamp) ? (timestampFormat.format(System.currentTimeMillis()) + " - ") : "") + text + (text.endsWith("\n") ? "" : "\n"));
        // Moving the caret to the end keeps the newest line scrolled into view.
        this.statusText.setCaretPosition(this.statusText.getDocument().getLength());
        // Each append switches to the status tab, even while the user is looking at another pane.
        if (this.tabbedPane.getSelectedComponent() != this.statusScroll) {
            this.tabbedPane.setSelectedComponent(this.statusScroll);
        }
    }

    /**
     * Timestamped form, safe to call from a reader thread.
     */
    final void logStatus(String text) {
        this.logStatusAsync(text, true);
    }

    final void logStatus(String text, boolean timestamp) {
        this.logStatusAsync(text, timestamp);
    }

    /**
     * On the event dispatch thread the line is appended at once. From any other thread it is
     * queued, so lines from one thread keep their order but appear slightly later.
     */
    final void logStatusAsync(String text, boolean timestamp) {
        if (SwingUtilities.isEventDispatchThread()) {
            this.appendStatus(text, timestamp);
        } else {
            SwingUtilities.invokeLater(new StatusLogRunnable(this, text, timestamp));
        }
    }

    private File chooseMibSaveFile(String fileName) {
        this.saveMibChooser.setApproveButtonText("Save");
        this.saveMibChooser.setSelectedFile(new File(fileName));
        int choice = this.saveMibChooser.showSaveDialog(this);
        File file = this.saveMibChooser.getSelectedFile();
        if (file != null && choice == JFileChooser.APPROVE_OPTION) {
            fileName = file.getAbsolutePath();
            if (!fileName.endsWith(".txt") && !fileName.endsWith(".tab")) {
                file = new File(file.getAbsolutePath() + ".tab");
            }
            boolean accepted = false;
            if (file.exists()) {
                choice = JOptionPane.showOptionDialog(null, "Do you wish to overwrite " + file.getName(), "Overwrite File?", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, null, null);
                if (choice == JOptionPane.YES_OPTION) {
                    accepted = true;
                    file.delete();
                }
            } else {
                accepted = true;
            }
            try {
                file.createNewFile();
            }
            catch (Exception exception) {
                JOptionPane.showMessageDialog(null, "Error creating file: " + exception.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                return null;
            }
            if (accepted) {
                return file;
            }
            return null;
        }
        return null;
    }

    /**
     * Empties every pane except the status log, so status history survives from one read to the
     * next.
     */
    final void clearInformationPanes() {
        this.basicText.setText("");
        this.valueText.setText("");
        this.alertsText.setText("");
        this.consumableText.setText("");
        this.pageCountText.setText("");
        this.oidText.setText("");
        this.translatedText.setText("");
    }

    /**
     * Fills the information panes from a loaded Device. Basic, consumable and alert text is
     * appended rather than set, so callers clear the panes first. The hex columns and the
     * page-count pane are replaced outright. Each hex column receives one toString of a Device
     * collection, which the save methods later split on newlines.
     */
    public final void showDevice(Device device) {
        this.basicText.append("IP address:\t" + device.getIpAddress() + "\n" + "First line of MIB:\t" + device.getSystemDescription() + "\n" + "Host name:\t" + device.getHostName() + "\n" + "Host name in MIB:\t" + device.getSystemName() + "\n" + "MAC address:\t" + device.getMacAddress() + "\n" + "Serial number:\t" + device.getSerialNumber() + "\n" + "Device description:\t" + device.getHrDeviceDescription());
        TreeSet<ConsumableLevel> treeSet = device.getSupplies();
        Iterator<ConsumableLevel> iterator = treeSet.iterator();
        // The percent pattern multiplies by 100 and keeps two decimals, so 0.4567 prints as
        // 45.67%. formatPercentage decides what value it formats.
        DecimalFormat decimalFormat = new DecimalFormat("#0.00%");
        // Supplies come from a TreeSet, so they print in that set's sort order.
        while (iterator.hasNext()) {
            ConsumableLevel consumableLevel = iterator.next();
            this.consumableText.append("Consumable number:\t" + consumableLevel.getIndex() + "\t");
            this.consumableText.append("Consumable description:\t" + consumableLevel.getDescription() + "\n");
            // Level and capacity print as level/max, with Not found for whichever is unset, for
            // example 120/Not found. No newline is added here, so the percentage text appended
            // next continues the same line.
            this.consumableText.append("Consumable level: " + (consumableLevel.isLevelSet() ? consumableLevel.getLevelText() : "Not found") + "/" + (consumableLevel.isMaxCapacitySet() ? consumableLevel.getMaxCapacityText() : "Not found"));
            this.consumableText.append(consumableLevel.formatPercentage(decimalFormat));
            this.consumableText.append("Consumable units of measure:\t" + consumableLevel.getUnitName() + "\n");
        }
        // A flag read straight from the Device adds an explanatory note after the supply list.
        if (device.ricohDevice) {
            this.consumableText.append("\nThis device has a Ricoh MIB.\nMany Ricohs only show consumable levels in the private MIB\n");
        }
        Vector<String[]> alerts = device.getExtraEntries();
        // Each extra entry is a two-element array read as code, then description. An empty vector
        // gives the single No alerts line, which also makes the alerts pane non-empty for the save
        // checks.
        if (alerts.size() > 0) {
            for (String[] alert : alerts) {
                this.alertsText.append("Alert code:\t" + alert[0] + "\tAlert description: " + alert[1] + "\n\n");
            }
        } else {
            this.alertsText.append("No alerts");
        }
        this.valueText.setText(device.getMibLines().toString());
        // These column fills replace earlier text, so repeated calls do not pile up hex rows,
        // unlike the appended panes above.
        this.translatedText.setText(device.getAsciiDump().toString());
        this.oidText.setText(device.getOidLines().toString());
        this.pageCountText.setText(device.getPageCount());
    }

    /**
     * Runs when the settings window is closed. It enables the main frame that loadV3Pressed
     * disabled and only hides the settings frame, so typed values remain for next time.
     */
    void snmpSettingsWindowClosing(WindowEvent event) {
        getFrames()[0].setEnabled(true);
        this.snmpSettingsFrame.setVisible(false);
    }

    void snmpOkPressed(ActionEvent event) {
        // getFrames()[0] is the first Frame created in the application. This window is built
        // before the helper frames it owns, so it fills that slot when it is the first frame made.
        getFrames()[0].setEnabled(true);
        this.snmpSettingsFrame.setVisible(false);
        // The address field doubles as the suggested save name. Cancelling the file choice ends
        // the request with no state changed.
        File file = this.chooseMibSaveFile(this.addressField.getText());
        if (file == null) {
            return;
        }
        // A message dialog has no cancel choice, so closing it in any way still starts the read.
        JOptionPane.showMessageDialog(null, "About to obtain data for device: " + this.addressField.getText() + "\nThis process may take a few minutes\nPress OK to begin analysis");
        this.clearInformationPanes();
        // The flag and STOP are set before the thread starts, so STOP is already usable when the
        // reader begins.
        this.readingDevice = true;
        this.stopMenu.setEnabled(this.readingDevice);
        this.stopMenu.setVisible(this.readingDevice);
        this.appendStatus("Obtaining data for device: " + this.addressField.getText() + "\n", true);
        // Every settings field is passed as typed, together with the current timeouts array and
        // this frame. The reader runs on a thread named SNMPV3Reader.
        SnmpV3Reader snmpV3Reader = new SnmpV3Reader(file, this.addressField.getText(), this.contextField.getText(), this.userNameField.getText(), this.privacyPasswordField.getText(), this.snmpPasswordField.getText(), this.timeouts, this);
        new Thread(null, snmpV3Reader, "SNMPV3Reader").start();
    }

    /**
     * Cancel hides the settings frame and enables the main frame; no read starts.
     */
    void snmpCancelPressed(ActionEvent event) {
        getFrames()[0].setEnabled(true);
        this.snmpSettingsFrame.setVisible(false);
    }

    void savePanesWindowClosing(WindowEvent event) {
        getFrames()[0].setEnabled(true);
        this.savePanesFrame.setVisible(false);
    }

    /**
     * Writes the checked panes to a text file in a fixed order: status, basic, consumable, alerts,
     * hex strings, each under a title and a dashed rule. With nothing checked, or no file chosen,
     * it returns early, and the panes frame stays open with the main frame still disabled. After a
     * write is attempted, the finally block enables the main frame and hides the panes frame,
     * whether the write succeeded or failed.
     */
    void savePanesOkPressed(ActionEvent event) {
        // Checked before any file dialog, so the user is not asked for a file when there is
        // nothing to write.
        if (!this.statusCheckBox.isSelected() && !this.alertsCheckBox.isSelected() && !this.basicInfoCheckBox.isSelected() && !this.consumableCheckBox.isSelected() && !this.hexStringsCheckBox.isSelected()) {
            JOptionPane.showMessageDialog(null, "No options checked - please select one or more panes to save", "Nothing to save", JOptionPane.ERROR_MESSAGE);
            return;
        }
        File file = this.chooseTextFile();
        if (file == null) {
            return;
        }
        // try-with-resources closes the writer even when a write throws.
        try (FileWriter writer = new FileWriter(file)) {
            if (this.statusCheckBox.isSelected()) {
                writer.write("Status Information\n----------\n");
                writer.write(this.statusText.getText() + "\n\n");
            }
            if (this.basicInfoCheckBox.isSelected()) {
                writer.write("Basic Information\n----------\n");
                writer.write(this.basicText.getText() + "\n\n");
            }
            if (this.consumableCheckBox.isSelected()) {
                writer.write("Consumable Information\n----------\n");
                writer.write(this.consumableText.getText() + "\n\n");
            }
            if (this.alertsCheckBox.isSelected()) {
                writer.write("Current Alerts\n----------\n");
                writer.write(this.alertsText.getText() + "\n\n");
            }
            if (this.hexStringsCheckBox.isSelected()) {
                writer.write("Hex Strings\n----------\n");
                // Hex strings are rebuilt one row per line of the value column, joining line i of
                // the three columns as oid = value = translated.
                String[] values = this.valueText.getText().split("\n");
                String[] translated = this.translatedText.getText().split("\n");
                String[] oids = this.oidText.getText().split("\n");
                for (int i = 0; i < values.length; i++) {
                    writer.write(oids[i] + " = " + values[i] + " = " + translated[i] + "\n");
                }
            }
            writer.flush();
            writer.close();
        }
        catch (Exception exception) {
            // The stack trace goes to standard error, while the user sees only a generic failure
            // message.
            exception.printStackTrace();
            JOptionPane.showMessageDialog(null, "File failed to save", "Save Failed", JOptionPane.ERROR_MESSAGE);
        }
        finally {
            getFrames()[0].setEnabled(true);
            this.savePanesFrame.setVisible(false);
        }
    }

    void savePanesCancelPressed(ActionEvent event) {
        getFrames()[0].setEnabled(true);
        this.savePanesFrame.setVisible(false);
    }

    /**
     * Press and release both reach showPopupMenu, which ignores whichever is not the popup
     * trigger.
     */
    void statusPaneMousePressed(MouseEvent event) {
        this.showPopupMenu(event);
    }

    void statusPaneMouseReleased(MouseEvent event) {
        this.showPopupMenu(event);
    }

    /**
     * Starts a one-off SNMPv2 read after three prompts: host (defaulting to the last one),
     * community (defaulting to public) and save file (defaulting to the host name). A cancelled
     * host prompt changes nothing. An empty host is stored as lastHost but ends the request
     * silently.
     */
    void loadV2Pressed(ActionEvent event) {
        String host = (String) JOptionPane.showInputDialog(new JDialog(), "Please type in the IP address/hostname of the printer", "IP Address", JOptionPane.QUESTION_MESSAGE, null, null, this.lastHost);
        if (host != null) {
            this.lastHost = host;
            String community;
            File file;
            // The && chain runs the prompts in order and stops at the first failure. community and
            // file are assigned only when every earlier step succeeded, and no read state changes
            // before that.
            if (host.length() > 0 && (community = (String) JOptionPane.showInputDialog(new JDialog(), "Please type in the community name", "IP Address", JOptionPane.QUESTION_MESSAGE, null, null, "public")) != null && (file = this.chooseMibSaveFile(host)) != null) {
                JOptionPane.showMessageDialog(null, "About to obtain data for device: " + host + "\nThis process may take a few minutes\nPress OK to begin analysis");
                this.clearInformationPanes();
                this.readingDevice = true;
                this.stopMenu.setEnabled(this.readingDevice);
                this.stopMenu.setVisible(this.readingDevice);
                this.appendStatus("Obtaining data for device: " + host + "\n", true);
                // The reader gets the save file, host, community, the current timeouts array and
                // this frame. It runs on its own thread named SNMPV2Reader so the event dispatch
                // thread stays free.
                SnmpV2Reader snmpV2Reader = new SnmpV2Reader(file, host, community, this.timeouts, this);
                new Thread(null, snmpV2Reader, "SNMPV2Reader").start();
            }
        }
    }

    /**
     * Shows the v3 settings frame and disables the main frame; the read itself begins only in
     * snmpOkPressed.
     */
    void loadV3Pressed(ActionEvent event) {
        this.snmpSettingsFrame.setVisible(true);
        getFrames()[0].setEnabled(false);
    }

    /**
     * Loads a saved MIB file through mibReader, synchronously inside this handler. A non-empty
     * getLoadError marks failure. The panes are cleared before that check, so a failed load leaves
     * them empty, with the error text in the status log.
     */
    void loadPresavedPressed(ActionEvent event) {
        this.loadMibChooser.setSelectedFile(null);
        int result = this.loadMibChooser.showOpenDialog(null);
        // A cancelled dialog gives null even if the chooser still holds a selection.
        File file = result == JFileChooser.APPROVE_OPTION ? this.loadMibChooser.getSelectedFile() : null;
        if (file != null) {
            Device device = this.mibReader.loadFromFile(file);
            this.clearInformationPanes();
            if (device.getLoadError().length() > 0) {
                this.appendStatus("Error loading MIB from file", true);
                this.appendStatus(device.getLoadError(), true);
                return;
            }
            this.appendStatus("Loaded " + file.getName(), true);
            this.showDevice(device);
        }
    }

    /**
     * Shows the current timeouts as a comma-separated list, such as 250,500,1000,2000,4000, and
     * replaces the whole array with the parsed reply. Parsing is all or nothing: every part must
     * be a plain integer, so 250, 500 with a space, or an empty reply, fails and the old array
     * stays. The count may change; 1000,3000 gives two entries.
     */
    void timeoutPressed(ActionEvent event) {
        String current = "";
        for (int i = 0; i < this.timeouts.length; i++) {
            current = current + this.timeouts[i] + ",";
        }
        // Guards an empty array, which leaves no trailing comma to strip.
        if (current.length() > 0) {
            current = current.substring(0, current.length() - 1);
        }
        String input = JOptionPane.showInputDialog("Enter timeout values (milliseconds), separated by commas", current);
        if (input != null) {
            // split drops trailing empty parts, so 250,500, still parses to two values. An inner
            // empty part, as in 250,,500, makes parseInt throw.
            String[] parts = input.split(",");
            try {
                int[] values = new int[parts.length];
                for (int i = 0; i < parts.length; i++) {
                    values[i] = Integer.parseInt(parts[i]);
                }
                // Assigned only after the loop finishes, so a bad part never leaves a half-filled
                // array in use.
                this.timeouts = values;
            }
            catch (Exception exception) {
                JOptionPane.showMessageDialog(null, "Timeouts failed to apply");
            }
        }
    }

    /**
     * Starts a repeated consumable read. A dialog supplies an option and a sample interval, then
     * host, community and save file are asked for as in loadV2Pressed. The item is disabled from
     * the start of such a read until finishConsumableRead, so the early check keeps a second one
     * from starting.
     */
    void consumableReadPressed(ActionEvent event) {
        if (this.consumableReadItem.isEnabled()) {
            ConsumableReadDialog dialog = new ConsumableReadDialog(this, true);
            dialog.setVisible(true);
            if (dialog.isConfirmed()) {
                // Option and interval text are read only after the dialog reports confirmation; a
                // cancelled dialog ends the handler with nothing changed.
                int option = dialog.getSelectedOption();
                String intervalText = dialog.getIntervalText();
                // The interval is in seconds unless followed by a unit starting with m, h or d
                Scanner scanner = new Scanner(intervalText);
                int interval;
                try {
                    // nextInt needs the number as its own token. 5 min gives 300 seconds, 2 h
                    // gives 7200 and 1 day gives 86400. 5m fails to parse and empty text throws,
                    // and both become -1. A second token with any other first letter is ignored,
                    // so 30 s stays 30.
                    interval = scanner.nextInt();
                    if (scanner.hasNext()) {
                        String unit = scanner.next().toLowerCase();
                        if (unit.startsWith("m")) {
                            interval *= 60;
                        } else if (unit.startsWith("h")) {
                            interval *= 3600;
                        } else if (unit.startsWith("d")) {
                            interval *= 86400;
                        }
                    }
                }
                catch (Exception exception) {
                    interval = -1;
                }
                // Zero, negative values and parse failures all stop here, before any host prompt.
                if (interval <= 0) {
                    JOptionPane.showMessageDialog(this, "Invalid sample interval specified", "Error", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                // lastHost is shared with the other host prompts, so the last address from any
                // kind of read is offered.
                String host = (String) JOptionPane.showInputDialog(new JDialog(), "Please type in the IP address/hostname of the printer", "IP Address", JOptionPane.QUESTION_MESSAGE, null, null, this.lastHost);
                if (host != null) {
                    this.lastHost = host;
                    String community;
                    File file;
                    // The suggested save name gets _cons appended: host printer1 gives
                    // printer1_cons, which chooseMibSaveFile turns into printer1_cons.tab.
                    if (host.length() > 0 && (community = (String) JOptionPane.showInputDialog(new JDialog(), "Please type in the community name", "Community name", JOptionPane.QUESTION_MESSAGE, null, null, "public")) != null && (file = this.chooseMibSaveFile(host + "_cons")) != null) {
                        // Unlike the one-off reads there is no confirmation dialog; the status log
                        // tells the user to use STOP.
                        this.appendStatus("About to read consumable MIB at: " + host + "\nSelect STOP from menu when done.\n", true);
                        this.clearInformationPanes();
                        this.readingDevice = true;
                        this.stopMenu.setEnabled(this.readingDevice);
                        this.stopMenu.setVisible(this.readingDevice);
                        // The item stays disabled until finishConsumableRead enables it.
                        this.consumableReadItem.setEnabled(false);
                        // The dialog option and the interval in seconds are passed along with the
                        // usual file, host, community, timeouts and frame. The thread is named
                        // Consreader.
                        ConsumableReader consumableReader = new ConsumableReader(file, host, community, this.timeouts, this, option, interval);
                        new Thread(null, consumableReader, "Consreader").start();
                    }
                }
            }
        }
    }

    /**
     * Follows the consumableReadPressed flow for a repeated private MIB read. A RepeatedReadDialog
     * supplies the interval and a boolean option, the file suffix is _PM, and finishPrivateRead is
     * the counterpart that enables the item again.
     */
    void privateReadPressed(ActionEvent event) {
        if (!this.privateReadItem.isEnabled()) {
            // The item is disabled from the start of a private read until finishPrivateRead, so a
            // call in that window is printed to standard output and ignored.
            System.out.println("Not enabled");
            return;
        }
        RepeatedReadDialog dialog = new RepeatedReadDialog(this, true);
        dialog.setVisible(true);
        // A cancelled dialog leaves everything as it was.
        if (dialog.isConfirmed()) {
            String intervalText = dialog.getIntervalText();
            boolean optionSelected = dialog.isOptionSelected();
            // The interval is in seconds unless followed by a unit starting with m, h or d
            Scanner scanner = new Scanner(intervalText);
            int interval;
            try {
                // For example, 10 hours reads as 10 and then hours, giving 36000 seconds.
                interval = scanner.nextInt();
                if (scanner.hasNext()) {
                    String unit = scanner.next().toLowerCase();
                    if (unit.startsWith("m")) {
                        interval *= 60;
                    } else if (unit.startsWith("h")) {
                        interval *= 3600;
                    } else if (unit.startsWith("d")) {
                        interval *= 86400;
                    }
                }
            }
            catch (Exception exception) {
                interval = -1;
            }
            if (interval <= 0) {
                JOptionPane.showMessageDialog(this, "Invalid sample interval specified", "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
            String host = (String) JOptionPane.showInputDialog(new JDialog(), "Please type in the IP address/hostname of the printer", "IP Address", JOptionPane.QUESTION_MESSAGE, null, null, this.lastHost);
            if (host != null) {
                this.lastHost = host;
                String community;
                File file;
                // The suffix _PM marks these dumps; host printer1 suggests printer1_PM.
                if (host.length() > 0 && (community = (String) JOptionPane.showInputDialog(new JDialog(), "Please type in the community name", "Community name", JOptionPane.QUESTION_MESSAGE, null, null, "public")) != null && (file = this.chooseMibSaveFile(host + "_PM")) != null) {
                    this.appendStatus("About to read private MIB at: " + host + "\nSelect STOP from menu when done.\n", true);
                    this.clearInformationPanes();
                    this.readingDevice = true;
                    this.stopMenu.setEnabled(this.readingDevice);
                    this.stopMenu.setVisible(this.readingDevice);
                    // Only this item is disabled; the other repeated-read items keep their own
                    // state.
                    this.privateReadItem.setEnabled(false);
                    // The argument order differs from the consumable reader's: the interval comes
                    // before the boolean option.
                    PrivateMibReader privateMibReader = new PrivateMibReader(file, host, community, this.timeouts, this, interval, optionSelected);
                    new Thread(null, privateMibReader, "PMreader").start();
                }
            }
        }
    }

    /**
     * A third repeated read that follows privateReadPressed step for step. It uses _XM as the file
     * suffix, an XMreader thread, and its own finish method as the counterpart that enables the
     * item again.
     */
    void xeroxReadPressed(ActionEvent event) {
        if (!this.xeroxReadItem.isEnabled()) {
            System.out.println("Not enabled");
            return;
        }
        RepeatedReadDialog dialog = new RepeatedReadDialog(this, true);
        dialog.setVisible(true);
        if (dialog.isConfirmed()) {
            String intervalText = dialog.getIntervalText();
            boolean optionSelected = dialog.isOptionSelected();
            // The interval is in seconds unless followed by a unit starting with m, h or d
            Scanner scanner = new Scanner(intervalText);
            int interval;
            try {
                // Parsing matches the other repeated reads: 90 gives 90 seconds and 3 m gives 180.
                interval = scanner.nextInt();
                if (scanner.hasNext()) {
                    String unit = scanner.next().toLowerCase();
                    if (unit.startsWith("m")) {
                        interval *= 60;
                    } else if (unit.startsWith("h")) {
                        interval *= 3600;
                    } else if (unit.startsWith("d")) {
                        interval *= 86400;
                    }
                }
            }
            catch (Exception exception) {
                interval = -1;
            }
            if (interval <= 0) {
                JOptionPane.showMessageDialog(this, "Invalid sample interval specified", "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
            String host = (String) JOptionPane.showInputDialog(new JDialog(), "Please type in the IP address/hostname of the printer", "IP Address", JOptionPane.QUESTION_MESSAGE, null, null, this.lastHost);
            if (host != null) {
                this.lastHost = host;
                String community;
                File file;
                if (host.length() > 0 && (community = (String) JOptionPane.showInputDialog(new JDialog(), "Please type in the community name", "Community name", JOptionPane.QUESTION_MESSAGE, null, null, "public")) != null && (file = this.chooseMibSaveFile(host + "_XM")) != null) {
                    // The status text is the same as for the private MIB read, so the log alone
                    // does not tell the two kinds apart.
                    this.appendStatus("About to read private MIB at: " + host + "\nSelect STOP from menu when done.\n", true);
                    this.clearInformationPanes();
                    this.readingDevice = true;
                    this.stopMenu.setEnabled(this.readingDevice);
                    this.stopMenu.setVisible(this.readingDevice);
                    this.xeroxReadItem.setEnabled(false);
                    // Built with the same argument order as the private MIB reader.
                    XeroxMibReader xeroxMibReader = new XeroxMibReader(file, host, community, this.timeouts, this, interval, optionSelected);
                    new Thread(null, xeroxMibReader, "XMreader").start();
                }
            }
        }
    }

    /**
     * Saves every non-empty information pane to one file, in the order basic, consumable, alerts,
     * hex strings, and skips empty ones. The status log is not included; saveStatusPressed writes
     * it separately.
     */
    void saveAllPressed(ActionEvent event) {
        // The gate checks only the basic and hex value panes, so alerts or consumable text alone
        // still gives No data to save.
        if (this.basicText.getText().length() > 0 || this.valueText.getText().length() > 0) {
            File file = this.chooseTextFile();
            if (file != null) {
                try (FileWriter writer = new FileWriter(file)) {
                    if (this.basicText.getText().length() > 0) {
                        writer.write("Basic Information\n----------\n");
                        writer.write(this.basicText.getText() + "\n\n");
                    }
                    if (this.consumableText.getText().length() > 0) {
                        writer.write("Consumable Information\n----------\n");
                        writer.write(this.consumableText.getText() + "\n\n");
                    }
                    if (this.alertsText.getText().length() > 0) {
                        writer.write("Alert Information\n----------\n");
                        writer.write(this.alertsText.getText() + "\n\n");
                    }
                    // Rows use the same oid = value = translated format as the specific-pane save.
                    if (this.valueText.getText().length() > 0) {
                        writer.write("Hex Strings\n----------\n");
                        String[] values = this.valueText.getText().split("\n");
                        String[] translated = this.translatedText.getText().split("\n");
                        String[] oids = this.oidText.getText().split("\n");
                        for (int i = 0; i < values.length; i++) {
                            writer.write(oids[i] + " = " + values[i] + " = " + translated[i] + "\n");
                        }
                    }
                    writer.flush();
                    writer.close();
                    return;
                }
                catch (Exception exception) {
                    // Any failure, including opening the writer, shows a dialog with the exception
                    // message.
                    JOptionPane.showMessageDialog(null, "Error writing to file: " + exception.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                }
            }
            return;
        }
        JOptionPane.showMessageDialog(null, "No data to save");
    }

    /**
     * Writes the whole status log under a Status Messages title. An empty log shows a message
     * instead of a file dialog. appendStatus trims the log, so at most about its last 250000
     * characters can be saved.
     */
    void saveStatusPressed(ActionEvent event) {
        if (this.statusText.getText().length() > 0) {
            File file = this.chooseTextFile();
            if (file != null) {
                try (FileWriter writer = new FileWriter(file)) {
                    writer.write("Status Messages\n----------\n");
                    writer.write(this.statusText.getText());
                    writer.flush();
                    writer.close();
                    return;
                }
                catch (Exception exception) {
                    JOptionPane.showMessageDialog(null, "Error writing to file: " + exception.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                }
            }
            return;
        }
        JOptionPane.showMessageDialog(null, "No status messages to save");
    }

    /**
     * Prepares and opens the panes-to-save frame. Each checkbox is enabled only when its pane has
     * text, and boxes for empty panes are also cleared, so savePanesOkPressed sees only boxes for
     * panes that had text. Boxes for non-empty panes keep their previous checked state between
     * openings.
     */
    void saveSpecificPressed(ActionEvent event) {
        boolean hasInformation = false;
        // Panes are checked in the order alerts, basic, consumable, hex, status; any one with text
        // is enough to open the frame.
        if (this.alertsText.getText().length() > 0) {
            this.alertsCheckBox.setEnabled(true);
            hasInformation = true;
        } else {
            this.alertsCheckBox.setSelected(false);
            this.alertsCheckBox.setEnabled(false);
        }
        if (this.basicText.getText().length() > 0) {
            this.basicInfoCheckBox.setEnabled(true);
            hasInformation = true;
        } else {
            this.basicInfoCheckBox.setSelected(false);
            this.basicInfoCheckBox.setEnabled(false);
        }
        if (this.consumableText.getText().length() > 0) {
            this.consumableCheckBox.setEnabled(true);
            hasInformation = true;
        } else {
            this.consumableCheckBox.setSelected(false);
            this.consumableCheckBox.setEnabled(false);
        }
        if (this.valueText.getText().length() > 0) {
            this.hexStringsCheckBox.setEnabled(true);
            hasInformation = true;
        } else {
            this.hexStringsCheckBox.setSelected(false);
            this.hexStringsCheckBox.setEnabled(false);
        }
        if (this.statusText.getText().length() > 0) {
            this.statusCheckBox.setEnabled(true);
            hasInformation = true;
        } else {
            this.statusCheckBox.setSelected(false);
            this.statusCheckBox.setEnabled(false);
        }
        // When every pane is empty no frame opens and the main frame stays enabled.
        if (hasInformation) {
            // The main frame is disabled before the panes frame appears; OK after a write, Cancel
            // and closing all enable it again.
            getFrames()[0].setEnabled(false);
            this.savePanesFrame.setVisible(true);
            return;
        }
        JOptionPane.showMessageDialog(null, "No information to save", "Nothing to save", JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Loads licence.html each time the item is chosen and shows it in the licence frame. If
     * loading throws, an inline HTML message with the exception text replaces it.
     */
    void licencePressed(ActionEvent event) {
        try {
            // A relative resource name resolves against this class's package.
            URL resource = this.getClass().getResource("licence.html");
            this.licencePane.setPage(resource);
        }
        catch (Exception exception) {
            this.licencePane.setText("<html><body><p>Error loading licence: " + exception.getMessage() + "</p></body></html>");
        }
        // Moving the caret to 0 keeps the view at the start of the text.
        this.licencePane.setCaretPosition(0);
        this.licenceFrame.setVisible(true);
    }

    /**
     * Shows fixed text only; nothing is read from any device.
     */
    void aboutPressed(ActionEvent event) {
        JOptionPane.showMessageDialog(null, "MIB Reader/Device Analyser 3.5\nCopyright \u00a9 2016 Acme Printing Co\nwww.acme-printing.example", "About Device Analyser", JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * When STOP is enabled, clears the run flag and hides STOP. Only the flag and the menu change;
     * no thread is interrupted here.
     */
    void stopMouseClicked(MouseEvent event) {
        if (this.stopMenu.isEnabled()) {
            this.readingDevice = false;
            System.out.println("Device being read is false");
            this.stopMenu.setEnabled(this.readingDevice);
            this.stopMenu.setVisible(this.readingDevice);
        }
    }

    /**
     * Same guarded reset as stopMouseClicked, reached through the menu's action listener.
     */
    void stopPressed(ActionEvent event) {
        if (this.stopMenu.isEnabled()) {
            this.readingDevice = false;
            System.out.println("Device being read is false");
            this.stopMenu.setEnabled(this.readingDevice);
            this.stopMenu.setVisible(this.readingDevice);
        }
    }
}
