/*
 * Forwards each action event it receives to the owning MibReaderFrame's stopPressed method, which
 * holds all the handling logic.
 */
package cydevia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StopListener implements ActionListener
{
    private MibReaderFrame owner;

    StopListener(MibReaderFrame owner)
    {
        this.owner = owner;
    }

    public final void 
    actionPerformed(ActionEvent actionevent)
    {
        owner.stopPressed(actionevent);
    }
}
