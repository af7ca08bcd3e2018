/*
 * Builds a modal options dialog for a repeated read session and gives its caller the sampling
 * interval, the show-all-starting-values choice and whether OK was pressed. Everything is built in
 * the constructor: OK, Cancel and the interval combo box each get a listener object that receives
 * this dialog. The accepted flag and both interval widgets are package-private, so code in this
 * package can reach them. The combo box starts on "3 minutes" and the custom field starts
 * disabled, so getIntervalText returns the combo label until the field is enabled. The results are
 * meaningful once the dialog has been disposed.
 */
package cydevia;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollBar;
import javax.swing.JTextField;

/**
 * Class implements the Repeat Read Dialog GUI for entering a Repeated Read
 * Session.
 *
 */
public final class RepeatedReadDialog extends JDialog {

    private JButton cancelButton;
    /**
     * Eight labels; only the last, "Custom", is not a time span.
     */
    JComboBox intervalComboBox;
    /**
     * Starts disabled; its enabled state decides which source getIntervalText reads.
     */
    JTextField customIntervalField;
    private JLabel monitoringLabel;
    private JButton okButton;
    /**
     * Defaults to false, and a dispose through the window's close control leaves it so, so
     * isConfirmed then reports no session.
     */
    boolean accepted = false;
    private JLabel samplingLabel;
    private JCheckBox showAllStartingValuesBox;

    /**
     * Creates new form RepeatReadDialog
     *
     * @param parent Main MibReaderFrame GUI object.
     * @param modal Ignored; the dialog is always modal.
     */
    public RepeatedReadDialog(java.awt.Frame parent, boolean modal) {
        // Always modal, so a caller that shows the dialog is blocked until it is disposed and can
        // read the results straight after.
        super(parent, true);
        setLocationByPlatform(true);

        ButtonGroup buttonGroup1 = new javax.swing.ButtonGroup();
        JScrollBar intervalScrollbar = new javax.swing.JScrollBar();

        cancelButton = new javax.swing.JButton();
        okButton = new javax.swing.JButton();
        monitoringLabel = new javax.swing.JLabel();
        samplingLabel = new javax.swing.JLabel();
        intervalComboBox = new javax.swing.JComboBox<>();
        customIntervalField = new javax.swing.JTextField();
        showAllStartingValuesBox = new javax.swing.JCheckBox();

        // Closing the window ends the modal wait without setting accepted.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Repeated Read Options");

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new RepeatedReadCancelListener(this));

        okButton.setText("OK");
        okButton.addActionListener(new RepeatedReadOkListener(this));

        monitoringLabel.setText("Continuous device monitoring options:");

        samplingLabel.setText("Sampling interval:");

        // The model would select index 0; setSelectedIndex(1) makes "3 minutes" the initial
        // choice.
        intervalComboBox.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"1 minute", "3 minutes", "10 minutes", "30 minutes", "1 hour", "3 hour", "10 hour", "Custom"} ));
        intervalComboBox.setSelectedIndex(1);
        // Added after the default selection is set, so that initial change sends no event to this
        // listener.
        intervalComboBox.addActionListener(new SamplingListener(this));

        // Five columns set the field's preferred width.
        customIntervalField.setColumns(5);
        customIntervalField.setEnabled(false);

        // Unchecked at the start, so isOptionSelected is false unless the user ticks it.
        showAllStartingValuesBox.setText("Show all starting values");

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontal layout: OK and Cancel are right-aligned on their own row, and below the
        // heading, indented 10 pixels, sit the checkbox and a row of label, combo box and custom
        // field, with a right margin of at least 63 pixels.
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(okButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cancelButton)
                        .addContainerGap())
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addComponent(monitoringLabel)
                                .addGroup(layout.createSequentialGroup()
                                        .addGap(10, 10, 10)
                                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                                .addComponent(showAllStartingValuesBox)
                                                .addGroup(layout.createSequentialGroup()
                                                        .addComponent(samplingLabel)
                                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                                        .addComponent(intervalComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                        .addGap(18, 18, 18)
                                                        .addComponent(customIntervalField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))))
                        .addContainerGap(63, Short.MAX_VALUE))
        );
        // Vertical layout: heading, a 30-pixel gap, the checkbox, then the interval row; the gap
        // before the buttons can grow without limit, so extra height keeps OK and Cancel at the
        // bottom.
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(monitoringLabel)
                        .addGap(30, 30, 30)
                        .addComponent(showAllStartingValuesBox)
                        .addGap(18, 18, 18)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                .addComponent(samplingLabel)
                                .addComponent(intervalComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addComponent(customIntervalField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addGap(18, 18, Short.MAX_VALUE)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                .addComponent(cancelButton)
                                .addComponent(okButton))
                        .addContainerGap())
        );

        // Sizes the window to its preferred sizes; it has to follow the layout setup.
        pack();
    }

    /**
     * Getter for the inter-sample period. *
     * @return The interval between samples.
     */
    public final String getIntervalText() {
        // Returns unparsed text: the custom field's contents when it is enabled (possibly empty),
        // otherwise a combo label such as "3 minutes"; turning it into a duration is left to the
        // caller.
        if (customIntervalField.isEnabled()) {
            return customIntervalField.getText();
        }

        return (String) intervalComboBox.getSelectedItem();
    }

    /**
     * Getter for the determiner for whether to show all starting values. *
     * @return Whether to show all starting values.
     */
    public final boolean isOptionSelected() {
        return showAllStartingValuesBox.isSelected();
    }

    /**
     * Getter for dialog okay setting. *
     * @return Whether to enter a Repeated Read Session.
     */
    final boolean isConfirmed() {
        return accepted;
    }

}
