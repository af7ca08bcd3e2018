/*
 * Enables the dialog's custom interval field only while its interval choice has "Custom" selected,
 * re-checking on each action event.
 */
package cydevia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class IntervalChoiceListener implements ActionListener
{
	private ConsumableReadDialog dialog;

	IntervalChoiceListener(ConsumableReadDialog dialog)
	{
		this.dialog=dialog;
	}

	public final void actionPerformed(ActionEvent event)
	{
		// Any entry other than "Custom" disables the field.
		dialog.customIntervalField.setEnabled(dialog.intervalChoice.getSelectedItem().equals("Custom"));
	}
}
