package cydevia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionForwarderOne implements ActionListener
{
    private MibReaderFrame owner;

    ActionForwarderOne(MibReaderFrame owner)
    {
        this.owner = owner;
    }

    public final void 
    actionPerformed(ActionEvent actionevent)
    {
		owner.jButton2_actionPerformed(actionevent);
    }
}
