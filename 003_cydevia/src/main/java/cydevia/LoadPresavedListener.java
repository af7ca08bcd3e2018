/*
 * Passes each action event it receives, unchanged, to loadPresavedPressed on the MibReaderFrame
 * supplied when it was created.
 */
package cydevia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LoadPresavedListener implements ActionListener
{
    private MibReaderFrame owner;

    LoadPresavedListener(MibReaderFrame owner)
    {
        this.owner = owner;
    }

    public final void 
    actionPerformed(ActionEvent actionevent)
    {
        owner.loadPresavedPressed(actionevent);
    }
}
