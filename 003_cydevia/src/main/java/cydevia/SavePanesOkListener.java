package cydevia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionForwarderThree implements ActionListener
{
    private MibReaderFrame owner;

    ActionForwarderThree(MibReaderFrame owner)
    {
        this.owner = owner;
    }

    public final void 
    actionPerformed(ActionEvent actionevent)
    {
		owner.jButton8_actionPerformed(actionevent);
    }
}
