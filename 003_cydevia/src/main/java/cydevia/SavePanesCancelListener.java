/*
 * Forwards each action event it receives to the owning MibReaderFrame's savePanesCancelPressed
 * method, so the frame itself holds all the handling logic.
 */
package cydevia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SavePanesCancelListener implements ActionListener
{
    private MibReaderFrame owner;

    SavePanesCancelListener(MibReaderFrame owner)
    {
        this.owner = owner;
    }

    public final void 
    actionPerformed(ActionEvent actionevent)
    {
        owner.savePanesCancelPressed(actionevent);
    }
}
