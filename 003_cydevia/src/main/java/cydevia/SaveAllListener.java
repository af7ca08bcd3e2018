/*
 * Forwards each action event it receives to the owning MibReaderFrame's saveAllPressed method, so
 * the frame itself holds the handling logic.
 */
package cydevia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SaveAllListener implements ActionListener
{
    private MibReaderFrame owner;

    SaveAllListener(MibReaderFrame owner)
    {
        this.owner = owner;
    }

    public final void 
    actionPerformed(ActionEvent actionevent)
    {
        owner.saveAllPressed(actionevent);
    }
}
