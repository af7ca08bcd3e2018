/*
 * Forwards each action event it receives to the owning MibReaderFrame's loadV3Pressed method, so
 * the frame itself holds the handling logic.
 */
package cydevia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LoadV3Listener implements ActionListener
{
    private MibReaderFrame owner;

    LoadV3Listener(MibReaderFrame owner)
    {
        this.owner = owner;
    }

    public final void 
    actionPerformed(ActionEvent actionevent)
    {
        owner.loadV3Pressed(actionevent);
    }
}
