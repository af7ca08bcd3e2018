package cydevia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OkListener2 implements ActionListener
{
	private ConsumableReadDialog dialog;

	OkListener2(ConsumableReadDialog dialog)
	{
		this.dialog=dialog;
	}

	public final void actionPerformed(ActionEvent event)
	{
		dialog.confirmed=true;
		dialog.dispose();
	}
}
