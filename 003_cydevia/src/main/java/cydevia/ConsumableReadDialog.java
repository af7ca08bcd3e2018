/*
 * Builds a modal options dialog for continuous device monitoring and hands the chosen output mode
 * and sampling interval back to its caller. initComponents creates the widgets and wires OK and
 * Cancel to listeners that set the package-private confirmed flag and dispose the dialog. It also
 * attaches an IntervalChoiceListener to the interval combo box. Because the dialog is always
 * modal, a caller that shows it with setVisible(true) is blocked until it is disposed. The caller
 * then reads isConfirmed, getSelectedOption and getIntervalText. Closing the window leaves
 * confirmed false, the same outcome as Cancel.
 */
package cydevia;

import java.awt.Frame;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JScrollBar;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.WindowConstants;

public final class ConsumableReadDialog extends JDialog
{
	private ButtonGroup modeGroup;
	private JButton cancelButton;
	private JButton okButton;
	private JLabel headingLabel;
	private JRadioButton outputAllButton;
	private JRadioButton changedOnlyButton;
	private JLabel intervalLabel;
	/**
	 * Package-private, so IntervalChoiceListener can reach it through the dialog reference it
	 * receives.
	 */
	JComboBox intervalChoice;
	/**
	 * Starts disabled; its enabled state, not its text, decides which source getIntervalText
	 * reads.
	 */
	JTextField customIntervalField;
	private JLabel secondsLabel;

	/**
	 * Set to true by the OK listener and to false by the Cancel listener; a dispose through the
	 * window's close control leaves it untouched.
	 */
	boolean confirmed=false;

	public ConsumableReadDialog(Frame owner, boolean modal)
	{
		// The modal argument is not used: the dialog is always modal, which is what lets a caller
		// read the results right after showing it.
		super(owner,true);
		setLocationByPlatform(true);
		initComponents();
	}

	/**
	 * Both radio buttons share modeGroup and outputAllButton starts selected, so exactly one is
	 * selected, and with no user change the result is 1.
	 */
	public final int getSelectedOption()
	{
		//read the right radio button: 0 for changed levels only, 1 for all levels
		return changedOnlyButton.isSelected()?0:1;
	}
	
	/**
	 * Returns raw, unparsed text: the custom field's contents when it is enabled (an empty string
	 * if nothing was typed), otherwise a combo label such as "1 minute".
	 */
	public final String getIntervalText()
	{
		if(customIntervalField.isEnabled())
		{
			return customIntervalField.getText();
		}
		return (String)intervalChoice.getSelectedItem();			
	}
	
	final boolean isConfirmed()
	{
		return confirmed;
	}
	
	/**
	 * All widgets are created before any is configured, because the layout groups below reference
	 * every one of them.
	 */
	private void initComponents()
	{
		modeGroup = new ButtonGroup();
		JScrollBar jScrollBar2 = new JScrollBar();
		cancelButton = new JButton();
		okButton = new JButton();
		headingLabel = new JLabel();
		outputAllButton = new JRadioButton();
		changedOnlyButton = new JRadioButton();
		intervalLabel = new JLabel();
		intervalChoice = new JComboBox();
		customIntervalField = new JTextField();
		secondsLabel = new JLabel();

		//======== this ========
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Repeated Read Options");

		//---- cancelButton ----
		cancelButton.setText("Cancel");
		// Both listeners receive this dialog, set confirmed to false (Cancel) or true (OK), and
		// then dispose it.
		cancelButton.addActionListener(new ConsumableReadCancelListener(this));

		//---- okButton ----
		okButton.setText("OK");
		okButton.addActionListener(new ConsumableReadOkListener(this));

		headingLabel.setText("Continuous device monitoring options:");

		// Grouping makes the two buttons mutually exclusive, and preselecting one means
		// getSelectedOption never sees neither selected.
		modeGroup.add(outputAllButton);
		outputAllButton.setSelected(true);
		outputAllButton.setText("Output all levels at each sample");

		modeGroup.add(changedOnlyButton);
		changedOnlyButton.setText("Output only changed levels");

		intervalLabel.setText("Sampling interval:");

		// DefaultComboBoxModel selects its first item, so "10 seconds" is the initial choice; the
		// listener is attached afterwards and gets no event for that default.
		intervalChoice.setModel(new DefaultComboBoxModel(new String[] {
			"10 seconds",
			"1 minute",
			"10 minutes",
			"30 minutes",
			"1 hour",
			"Custom"
		}));
		//sampling interval
		//inbuilt are 10 seconds, 1 minute, 10 minutes, 30 minutes, 1 hour, custom
		intervalChoice.addActionListener(new IntervalChoiceListener(this));

		// The field is disabled at the start, so by default getIntervalText reads the combo box.
		customIntervalField.setColumns(5);
		customIntervalField.setEnabled(false);

		secondsLabel.setText("seconds");

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		// Horizontal layout: a growable leading gap pushes OK and Cancel to the right edge, and
		// below the heading the options are indented 10 pixels, with label, combo, custom field
		// and unit label in one row.
		layout.setHorizontalGroup(
			layout.createParallelGroup(Alignment.LEADING)
				.addGroup(Alignment.TRAILING, layout.createSequentialGroup()
					.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addComponent(okButton)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(cancelButton)
					.addContainerGap())
				.addGroup(layout.createSequentialGroup()
					.addContainerGap()
					.addGroup(layout.createParallelGroup(Alignment.LEADING)
						.addComponent(headingLabel)
						.addGroup(layout.createSequentialGroup()
							.addGap(10, 10, 10)
							.addGroup(layout.createParallelGroup(Alignment.LEADING)
								.addComponent(changedOnlyButton)
								.addComponent(outputAllButton)
								.addGroup(layout.createSequentialGroup()
									.addComponent(intervalLabel)
									.addPreferredGap(ComponentPlacement.UNRELATED)
									.addComponent(intervalChoice, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
									.addGap(18, 18, 18)
									.addComponent(customIntervalField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
									.addPreferredGap(ComponentPlacement.RELATED)
									.addComponent(secondsLabel)))))
					.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
		// Vertical layout: the gap before the buttons runs from 18 pixels to unbounded, so extra
		// height keeps OK and Cancel at the bottom when the dialog is enlarged.
		layout.setVerticalGroup(
			layout.createParallelGroup(Alignment.LEADING)
				.addGroup(Alignment.TRAILING, layout.createSequentialGroup()
					.addContainerGap()
					.addComponent(headingLabel)
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addComponent(outputAllButton)
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addComponent(changedOnlyButton)
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addGroup(layout.createParallelGroup(Alignment.BASELINE)
						.addComponent(intervalLabel)
						.addComponent(intervalChoice, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(customIntervalField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(secondsLabel))
					.addGap(18, 18, Short.MAX_VALUE)
					.addGroup(layout.createParallelGroup(Alignment.BASELINE)
						.addComponent(cancelButton)
						.addComponent(okButton))
					.addContainerGap())
		);
		// Sizes the window to its components' preferred sizes; it has to follow the layout setup.
		pack();
	}
}
