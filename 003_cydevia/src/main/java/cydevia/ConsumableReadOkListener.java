/*
 * OK-button handler: sets confirmed before disposing, so code reading isConfirmed after the modal
 * dialog closes sees true.
 */
package cydevia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConsumableReadOkListener implements ActionListener
{
	private ConsumableReadDialog dialog;

	ConsumableReadOkListener(ConsumableReadDialog dialog)
	{
		this.dialog=dialog;
	}

	public final void actionPerformed(ActionEvent event)
	{
		dialog.confirmed=true;
		dialog.dispose();
	}
}
