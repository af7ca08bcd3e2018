/*
 * Cancel-button handler: clears the dialog's confirmed flag, then disposes it, so isConfirmed
 * reports false afterwards.
 */
package cydevia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConsumableReadCancelListener implements ActionListener
{
	private ConsumableReadDialog dialog;

	ConsumableReadCancelListener(ConsumableReadDialog dialog)
	{
		this.dialog=dialog;
	}

	public final void actionPerformed(ActionEvent event)
	{
		dialog.confirmed=false;
		dialog.dispose();
	}
}
