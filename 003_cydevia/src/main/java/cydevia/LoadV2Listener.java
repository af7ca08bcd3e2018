/*
 * Forwards each action event it receives to the owning MibReaderFrame's loadV2Pressed method,
 * which holds the real handling logic.
 */
package cydevia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LoadV2Listener implements ActionListener
{
    private MibReaderFrame owner;

    LoadV2Listener(MibReaderFrame owner)
    {
        this.owner = owner;
    }

    public final void 
    actionPerformed(ActionEvent actionevent)
    {
    	owner.loadV2Pressed(actionevent);
    }
}
