/*
 * A modal-capable Swing dialog gathers SNMP connection settings: the protocol version, the port,
 * the read and write community strings, and the SNMPv3 user, authentication and privacy choices.
 * It turns those settings into SNMPOperation objects. The agent host comes from the MainBrowser
 * singleton. createOperation pairs an SnmpManager with a request for the browser's target OID, and
 * createSetOperation pairs one with a typed value for a given node. setParameters can prefill the
 * widgets from string codes. The OK button only relabels the browser's SNMP button and hides the
 * dialog, so the widget values persist and are read whenever an operation is built later.
 */
package com.peldara.mibbrowser.snmp;

import com.peldara.mibbrowser.browser.MainBrowser;
import com.peldara.mibbrowser.languages.LanguageManager;

import javax.swing.GroupLayout;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;

import net.lordadex.mibble.browser.MibNode;
import net.lordadex.mibble.browser.SnmpAuthentication;
import net.lordadex.mibble.browser.SnmpException;
import net.lordadex.mibble.browser.SnmpManager;
import net.lordadex.mibble.browser.SnmpPrivacy;
import net.lordadex.mibble.browser.SnmpRequest;
import net.lordadex.mibble.snmp.SnmpObjectType;

    
/**
 * Keeps every setting only in its Swing widgets, with no separate model fields, so each create
 * method sees whatever the widgets hold at the moment it is called.
 */
public class SNMPVersionDialog extends javax.swing.JDialog {
    
        
    /** Creates new form SNMPVersionDialog */
    public SNMPVersionDialog(java.awt.Frame parent, boolean modal) {
        // The order matters: initComponents must create the labels before InitializeCompText
        // writes into them, otherwise the label references are still null and the text calls throw
        // NullPointerException.
        super(parent, modal);
        initComponents();
        InitializeCompText();
    }

    /**
     * Copies entries 0 to 9 of row 3 of LanguageManager.StringTable into the nine labels and the
     * window title, replacing the English defaults set in initComponents. That row must hold at
     * least ten entries or an ArrayIndexOutOfBoundsException is thrown.
     */
    private void InitializeCompText()
    {
        VersionLabel.setText(LanguageManager.StringTable[3][0]);
        PortNumLabel.setText(LanguageManager.StringTable[3][1]);
        ReadCommunityLabel.setText(LanguageManager.StringTable[3][2]);
        WriteCommunityLabel.setText(LanguageManager.StringTable[3][3]);
        UserNameLabel.setText(LanguageManager.StringTable[3][4]);
        AuthLabel.setText(LanguageManager.StringTable[3][5]);
        AuthPasswordLabel.setText(LanguageManager.StringTable[3][6]);
        PrivacyLabel.setText(LanguageManager.StringTable[3][7]);
        PrivacyPasswordLabel.setText(LanguageManager.StringTable[3][8]);
        this.setTitle(LanguageManager.StringTable[3][9]);
    }
    
    /**
     * Re-runs the same table lookup, so text changes in LanguageManager made after construction
     * show on this existing dialog without rebuilding it.
     */
    public void ReloadCompText()
    {
        InitializeCompText();
    }
    
    
    /**
     * Maps string codes onto widget state; the port field is left untouched. SNMP_version and
     * Security_Level are always dereferenced and must be non-null. Auth_Type is read only for
     * levels "2" and "3".
     */
    public void setParameters(String SNMP_version, String ReadCommunity, 
            String WriteCommunity, String UserName, String Password,
            String Security_Level, String Auth_Type, String Encrypt_Key)
    {
        // The three checks are independent. A value other than "1", "2" or "3" keeps the previous
        // selection; for example "2" selects index 1, which is "v2c".
        if(SNMP_version.equals("1"))
            VersionComboBox.setSelectedIndex(0);
        if(SNMP_version.equals("2"))
            VersionComboBox.setSelectedIndex(1);
        if(SNMP_version.equals("3"))
            VersionComboBox.setSelectedIndex(2);        
        
        // Community strings and the user name are copied whatever the version, so switching
        // versions later still shows them.
        ReadCommunityField.setText(ReadCommunity);
        WriteCommunityField.setText(WriteCommunity);
        UserNameField.setText(UserName);
        // Level "1" clears both passwords and puts authentication and privacy on their "None"
        // entries.
        if(Security_Level.equals("1"))
        {
            AuthPasswordField.setText("");
            AuthComboBox.setSelectedIndex(0);
            PrivacyComboBox.setSelectedIndex(0);
            PrivacyPasswordField.setText("");
        }
        // Level "2" keeps the password. Auth_Type "1" selects index 1 ("MD5") and any other value
        // selects index 2 ("SHA-1"). Privacy is reset to "None" with an empty key.
        if(Security_Level.equals("2"))
        {
            AuthPasswordField.setText(Password);
            if(Auth_Type.equals("1"))
                AuthComboBox.setSelectedIndex(1);
            else
                AuthComboBox.setSelectedIndex(2);
            PrivacyComboBox.setSelectedIndex(0);
            PrivacyPasswordField.setText("");
        }
        // Level "3" sets authentication as for level "2" and also selects "CBC-DES" with
        // Encrypt_Key as its password. Any Security_Level outside "1" to "3" leaves all four of
        // these widgets as they were.
        if(Security_Level.equals("3"))
        {
            AuthPasswordField.setText(Password);
            if(Auth_Type.equals("1"))
                AuthComboBox.setSelectedIndex(1);
            else
                AuthComboBox.setSelectedIndex(2);
            PrivacyComboBox.setSelectedIndex(1);
            PrivacyPasswordField.setText(Encrypt_Key);
        }
    }
    
    /**
     * Creates an SNMP operation according to the selected dialog settings. If
     * the settings were completed, this method returns an SNMP operation.
     *
     * @return an SNMP operation, or null if the port number is invalid or
     *         the SNMP manager couldn't be created
     */
    public SNMPOperation createOperation() {
        MainBrowser          browser;
        SnmpManager          manager;
        SnmpRequest          request;
        String               host;
        int                  port;
        int                  version;
        // The v1/v2c value (community) and the v3 values stay null on the branch that does not use
        // them; each factory call below receives only the ones its branch filled.
        String               community = null;
        String               contextName = null;
        String               contextEngine = null;
        String               userName = null;
        SnmpAuthentication   auth = null;
        SnmpPrivacy          privacy = null;
        String               oid;
        
        // Host and OID come from the browser window, not from this dialog.
        browser = MainBrowser.getInstance();
        host = browser.getAgentIP();
        // Turns the combo index into a protocol number: v1 gives 1, v2c gives 2 and v3 gives 3.
        // This relies on the item order set in initComponents.
        version = VersionComboBox.getSelectedIndex() + 1;
        oid = browser.getTargetOID();
        try
        {
            // Any text that is not a plain decimal int, including an empty field or one with
            // surrounding spaces, throws NumberFormatException. Mapping that to 0 sends it to the
            // same rejection as an out-of-range number.
            port = Integer.parseInt(PortNumField.getText());
        }
        catch (NumberFormatException ignore) 
        {
            port = 0;
        }
         
        // Only 1 to 65535 fall through the empty branch and continue; for example "161" passes,
        // while "0" and "70000" both go to the error path.
        if (port > 0 && port < 65536) 
        {
        } 
        else 
        {
            // Focus is sent back to the port field before the message box, so the user lands on
            // the bad value. Returning null tells the caller that no operation was built.
            PortNumField.requestFocus();
            String msg = "Provide valid (numeric) port number in the range [1..65535].";
            JOptionPane.showMessageDialog(browser, msg, "Port Number Error", 
                                          JOptionPane.ERROR_MESSAGE);
            return null; 
        }
        // v1 and v2c authenticate with the read community; v3 ignores both community fields.
        if (version < 3) 
        {
            // getPassword returns a char array, which is turned into a String for the manager
            // factory.
            community = new String(ReadCommunityField.getPassword());
        } 
        else 
        {
            // v3 always uses an empty context name and context engine; the dialog offers no
            // widgets for them.
            contextName = "";
            contextEngine = "";
            userName = UserNameField.getText();
            // Index 0 ("None") leaves auth null. Otherwise the visible item text, "MD5" or
            // "SHA-1", is the type string passed to SnmpAuthentication together with the password.
            if (AuthComboBox.getSelectedIndex()>0) 
            {
                String type = AuthComboBox.getSelectedItem().toString();
                String password = new String(AuthPasswordField.getPassword());
                auth = new SnmpAuthentication(type, password);
            }
            // Works the same way for privacy, where "CBC-DES" is the only non-None choice.
            if (PrivacyComboBox.getSelectedIndex()>0) 
            {
                String type = PrivacyComboBox.getSelectedItem().toString();
                String password = new String(PrivacyPasswordField.getPassword());
                privacy = new SnmpPrivacy(type, password);
            }
        }
        // Any version other than 1 or 2 takes the v3 factory, so v3 is also the fallback branch.
        try {
            if (version == 1) 
            {
                manager = SnmpManager.createSNMPv1(host, port, community);
            } else if (version == 2) 
            {
                manager = SnmpManager.createSNMPv2c(host, port, community);
            } else
            {
                manager = SnmpManager.createSNMPv3(host, port, contextName, 
                                                   contextEngine, userName, 
                                                   auth, privacy);
            }
        } 
        catch (SnmpException e) 
        {
            // Only SnmpException is caught and shown with its message, followed by a null return;
            // other runtime exceptions from the factories propagate to the caller.
            JOptionPane.showMessageDialog(browser, e.getMessage(), "SNMP Error", 
                                          JOptionPane.ERROR_MESSAGE);
            return null;
        }
        // The request carries only the OID, with no syntax or value.
        request = new SnmpRequest(oid);

        return new SNMPOperation(manager, request);
    }
    
    /**
     * Creates an SNMP SET operation according to the selected dialog settings. 
     * If the settings are completed, this method returns an SNMP SET operation.
     *
     * @return an SNMP SET operation, or null if the port number is invalid or
     *         the SNMP manager couldn't be created
     */
    public SNMPOperation createSetOperation(MibNode node, String oid, String Value) 
    {
            SnmpObjectType       objectType;
            MainBrowser          browser;
            SnmpManager          manager;
            SnmpRequest          request;
            String               host;
            int                  port;
            int                  version;
            String               community = null;
            String               contextName = null;
            String               contextEngine = null;
            String               userName = null;
            SnmpAuthentication   auth = null;
            SnmpPrivacy          privacy = null;
        
            browser = MainBrowser.getInstance();
            host = browser.getAgentIP();
            version = VersionComboBox.getSelectedIndex() + 1;
            try
            {
                port = Integer.parseInt(PortNumField.getText());
            } 
            catch (NumberFormatException ignore) 
            {
                port = 0;
            } 
            if (port > 0 && port < 65536) 
            {
            }
            else 
            {
                PortNumField.requestFocus();
                String msg = "Provide valid (numeric) port number in the range [1..65535].";
                JOptionPane.showMessageDialog(browser, msg, "Port Number Error", 
                                              JOptionPane.ERROR_MESSAGE);
                return null;
            }
            if (version < 3) 
            {
                // SET requests authenticate with the write community, not the read one used by
                // createOperation.
                community = new String(WriteCommunityField.getPassword());
            } 
            else 
            {
                contextName = "";
                contextEngine = "";
                userName = UserNameField.getText();
                if (AuthComboBox.getSelectedIndex()>0) 
                {
                    String type = AuthComboBox.getSelectedItem().toString();
                    String password = new String(AuthPasswordField.getPassword());
                    auth = new SnmpAuthentication(type, password);
                }
                if (PrivacyComboBox.getSelectedIndex()>0) 
                {
                    String type = PrivacyComboBox.getSelectedItem().toString();
                    String password = new String(PrivacyPasswordField.getPassword());
                    privacy = new SnmpPrivacy(type, password);
                }
            }
            try 
            {
                if (version == 1) 
                {
                    manager = SnmpManager.createSNMPv1(host, port, community);
                } else if (version == 2) 
                {
                    manager = SnmpManager.createSNMPv2c(host, port, community);
                } else 
                {
                    manager = SnmpManager.createSNMPv3(host, port, contextName, 
                                                       contextEngine, userName, 
                                                       auth, privacy);
                }
            } 
            catch (SnmpException e) 
            {
                JOptionPane.showMessageDialog(browser, e.getMessage(), "SNMP Error", 
                                              JOptionPane.ERROR_MESSAGE);
                return null;
            }
            // If the node has no SNMP object type and this returns null, the getSyntax call on the
            // next line throws NullPointerException.
            objectType = node.getSnmpObjectType();
            // The value string is sent together with the node's declared syntax, so the request
            // knows how to encode it.
            request = new SnmpRequest(oid, objectType.getSyntax(), Value);
            
            return new SNMPOperation(manager, request);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        // Creates every widget before any is configured or placed, because the layout groups below
        // refer to all of them.
        SNMPVersionPanel = new javax.swing.JPanel();
        VersionLabel = new javax.swing.JLabel();
        VersionComboBox = new javax.swing.JComboBox();
        PortNumLabel = new javax.swing.JLabel();
        PortNumField = new javax.swing.JTextField();
        ReadCommunityLabel = new javax.swing.JLabel();
        WriteCommunityLabel = new javax.swing.JLabel();
        ReadCommunityField = new javax.swing.JPasswordField();
        WriteCommunityField = new javax.swing.JPasswordField();
        SNMPV3Separator = new javax.swing.JSeparator();
        UserNameLabel = new javax.swing.JLabel();
        UserNameField = new javax.swing.JTextField();
        AuthLabel = new javax.swing.JLabel();
        AuthComboBox = new javax.swing.JComboBox();
        AuthPasswordLabel = new javax.swing.JLabel();
        PrivacyLabel = new javax.swing.JLabel();
        PrivacyComboBox = new javax.swing.JComboBox();
        PrivacyPasswordLabel = new javax.swing.JLabel();
        AuthPasswordField = new javax.swing.JPasswordField();
        PrivacyPasswordField = new javax.swing.JPasswordField();
        OKButtonSeparator = new javax.swing.JSeparator();
        OKButton = new javax.swing.JButton();

        // Together with pack at the end, this keeps the dialog fixed at its packed preferred size.
        setResizable(false);

        VersionLabel.setFont(MainBrowser.DefaultFont);
        VersionLabel.setText("SNMP Version");

        VersionComboBox.setFont(MainBrowser.DefaultFont);
        // This order defines indices 0, 1 and 2. createOperation, createSetOperation,
        // setParameters and the OK handler all depend on it.
        VersionComboBox.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "v1", "v2c", "v3" }));

        PortNumLabel.setFont(MainBrowser.DefaultFont);
        PortNumLabel.setText("Port");

        // Defaults to 161, the standard SNMP agent port.
        PortNumField.setText("161");

        ReadCommunityLabel.setFont(MainBrowser.DefaultFont);
        ReadCommunityLabel.setText("Read Community");

        WriteCommunityLabel.setFont(MainBrowser.DefaultFont);
        WriteCommunityLabel.setText("Write Community");

        // Default community strings; they are shown masked because these are password fields.
        ReadCommunityField.setText("public");

        WriteCommunityField.setText("private");

        UserNameLabel.setFont(MainBrowser.DefaultFont);
        UserNameLabel.setText("User Name");

        UserNameField.setFont(MainBrowser.DefaultFont);

        AuthLabel.setFont(MainBrowser.DefaultFont);
        AuthLabel.setText("Authentication");

        AuthComboBox.setFont(MainBrowser.DefaultFont);
        // Index 0, "None", means no authentication object is created. The other item texts are
        // passed as the type string to SnmpAuthentication.
        AuthComboBox.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "None", "MD5", "SHA-1" }));

        AuthPasswordLabel.setFont(MainBrowser.DefaultFont);
        AuthPasswordLabel.setText("Auth. Password");

        PrivacyLabel.setFont(MainBrowser.DefaultFont);
        PrivacyLabel.setText("Privacy");

        PrivacyComboBox.setFont(MainBrowser.DefaultFont);
        // Index 0, "None", means no privacy object is created; "CBC-DES" is passed as the type to
        // SnmpPrivacy.
        PrivacyComboBox.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "None", "CBC-DES" }));

        PrivacyPasswordLabel.setFont(MainBrowser.DefaultFont);
        PrivacyPasswordLabel.setText("Privacy Password");

        AuthPasswordField.setFont(MainBrowser.DefaultFont);

        PrivacyPasswordField.setFont(MainBrowser.DefaultFont);

        OKButton.setFont(MainBrowser.DefaultFont);
        OKButton.setText("OK");
        // Forwards the click to OKButtonActionPerformed.
        OKButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                OKButtonActionPerformed(evt);
            }
        });

        GroupLayout SNMPVersionPanelLayout = new GroupLayout(SNMPVersionPanel);
        SNMPVersionPanel.setLayout(SNMPVersionPanelLayout);
        // Horizontally there are two label/field column blocks, one for version, port and
        // communities and one for the v3 settings, plus a trailing OK button. Both separators span
        // the full width.
        SNMPVersionPanelLayout.setHorizontalGroup(
            SNMPVersionPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(SNMPVersionPanelLayout.createSequentialGroup()
                .addGroup(SNMPVersionPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addGroup(SNMPVersionPanelLayout.createSequentialGroup()
                        .addGroup(SNMPVersionPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                            .addComponent(WriteCommunityLabel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(ReadCommunityLabel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(PortNumLabel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(VersionLabel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 104, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(SNMPVersionPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addComponent(VersionComboBox, 0, 176, Short.MAX_VALUE)
                            .addComponent(WriteCommunityField, GroupLayout.DEFAULT_SIZE, 186, Short.MAX_VALUE)
                            .addComponent(ReadCommunityField)
                            .addComponent(PortNumField)))
                    .addGroup(SNMPVersionPanelLayout.createSequentialGroup()
                        .addGroup(SNMPVersionPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                            .addComponent(PrivacyPasswordLabel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(PrivacyLabel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(AuthPasswordLabel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(AuthLabel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(UserNameLabel, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 97, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(SNMPVersionPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addComponent(PrivacyPasswordField, GroupLayout.DEFAULT_SIZE, 187, Short.MAX_VALUE)
                            .addComponent(PrivacyComboBox, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(AuthPasswordField)
                            .addComponent(AuthComboBox, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(UserNameField))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED))
                    .addGroup(GroupLayout.Alignment.TRAILING, SNMPVersionPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(OKButton, GroupLayout.PREFERRED_SIZE, 119, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
            .addComponent(SNMPV3Separator, GroupLayout.DEFAULT_SIZE, 304, Short.MAX_VALUE)
            .addComponent(OKButtonSeparator, GroupLayout.DEFAULT_SIZE, 304, Short.MAX_VALUE)
        );
        // Vertically, one row is stacked per setting, with SNMPV3Separator between the community
        // rows and the v3 rows. The gap before OKButtonSeparator can grow up to Short.MAX_VALUE,
        // so any extra height collects there above the button.
        SNMPVersionPanelLayout.setVerticalGroup(
            SNMPVersionPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(SNMPVersionPanelLayout.createSequentialGroup()
                .addGroup(SNMPVersionPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(VersionLabel)
                    .addComponent(VersionComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(SNMPVersionPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(PortNumLabel)
                    .addComponent(PortNumField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(SNMPVersionPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(ReadCommunityLabel)
                    .addComponent(ReadCommunityField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(SNMPVersionPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(WriteCommunityLabel)
                    .addComponent(WriteCommunityField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(SNMPV3Separator, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(SNMPVersionPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(UserNameLabel)
                    .addComponent(UserNameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(SNMPVersionPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(AuthLabel)
                    .addComponent(AuthComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(SNMPVersionPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(AuthPasswordLabel)
                    .addComponent(AuthPasswordField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(SNMPVersionPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(PrivacyLabel)
                    .addComponent(PrivacyComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(SNMPVersionPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(PrivacyPasswordLabel)
                    .addComponent(PrivacyPasswordField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(OKButtonSeparator, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(OKButton))
        );

        // The content pane holds only SNMPVersionPanel, surrounded by default container gaps.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(SNMPVersionPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(SNMPVersionPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );

        // Sizes the window to the layout's preferred size once all groups are set.
        pack();
    }

    /**
     * Performs no validation and builds nothing. It relabels the browser's SNMP button to match
     * the chosen version and hides the dialog; hiding rather than disposing keeps every field
     * value for later create calls.
     */
    private void OKButtonActionPerformed(java.awt.event.ActionEvent evt) {
        MainBrowser browser = MainBrowser.getInstance();
        
        // The cases follow the model order: 0 gives "SNMP v1", 1 gives "SNMP v2c" and 2 gives
        // "SNMP v3". The default case covers getSelectedIndex returning -1 when nothing is
        // selected, and leaves the button text unchanged.
        switch(VersionComboBox.getSelectedIndex())
        {
        case 0:
            browser.setTextofSNMPButton("SNMP v1");
            break;
        case 1:
            browser.setTextofSNMPButton("SNMP v2c");
            break;
        case 2:
            browser.setTextofSNMPButton("SNMP v3");
            break;
        default:
            break;
        }
        
        this.setVisible(false);
    }
    
    
   
 
    
    
    // Variables declaration
    private javax.swing.JComboBox AuthComboBox;
    private javax.swing.JLabel AuthLabel;
    /**
     * Shared by both auth branches; read only when v3 is chosen and authentication is not "None".
     */
    private javax.swing.JPasswordField AuthPasswordField;
    private javax.swing.JLabel AuthPasswordLabel;
    private javax.swing.JButton OKButton;
    /**
     * Parsed on every create call, never cached, so edits take effect immediately.
     */
    private javax.swing.JTextField PortNumField;
    private javax.swing.JLabel PortNumLabel;
    private javax.swing.JComboBox PrivacyComboBox;
    private javax.swing.JLabel PrivacyLabel;
    private javax.swing.JPasswordField PrivacyPasswordField;
    private javax.swing.JLabel PrivacyPasswordLabel;
    /**
     * Used as the community for v1/v2c requests built by createOperation.
     */
    private javax.swing.JPasswordField ReadCommunityField;
    private javax.swing.JLabel ReadCommunityLabel;
    private javax.swing.JSeparator SNMPV3Separator;
    /**
     * The single panel that holds every control and carries the inner GroupLayout.
     */
    private javax.swing.JPanel SNMPVersionPanel;
    private javax.swing.JTextField UserNameField;
    private javax.swing.JLabel UserNameLabel;
    /**
     * Its selected index plus one gives the protocol version used by both create methods.
     */
    private javax.swing.JComboBox VersionComboBox;
    private javax.swing.JLabel VersionLabel;
    /**
     * Used as the community for v1/v2c requests built by createSetOperation.
     */
    private javax.swing.JPasswordField WriteCommunityField;
    private javax.swing.JLabel WriteCommunityLabel;
    private javax.swing.JSeparator OKButtonSeparator;
    // End of variables declaration

    
   
  
    
}
