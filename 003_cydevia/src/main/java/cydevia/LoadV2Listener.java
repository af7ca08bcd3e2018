package cydevia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionForwarderFour implements ActionListener
{
    private MibReaderFrame owner;

    ActionForwarderFour(MibReaderFrame owner)
    {
        this.owner = owner;
    }

    public final void 
    actionPerformed(ActionEvent actionevent)
    {
    	owner.readScanDetails_actionPerformed(actionevent);
    }
}
