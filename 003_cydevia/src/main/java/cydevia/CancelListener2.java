package cydevia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelListener2 implements ActionListener
{
	private ConsumableReadDialog dialog;

	CancelListener2(ConsumableReadDialog dialog)
	{
		this.dialog=dialog;
	}

	public final void actionPerformed(ActionEvent event)
	{
		dialog.confirmed=false;
		dialog.dispose();
	}
}
