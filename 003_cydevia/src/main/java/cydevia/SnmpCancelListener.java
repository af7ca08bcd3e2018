package cydevia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionForwarderTwo implements ActionListener
{
    private MibReaderFrame owner;

    ActionForwarderTwo(MibReaderFrame owner)
    {
        this.owner = owner;
    }

    public final void 
    actionPerformed(ActionEvent actionevent)
    {
		owner.jButton3_actionPerformed(actionevent);
    }
}
