/*
 * Forwards each action event it receives to the owning MibReaderFrame's saveSpecificPressed
 * method, so the frame itself holds the handling logic.
 */
package cydevia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SaveSpecificListener implements ActionListener
{
    private MibReaderFrame owner;

    SaveSpecificListener(MibReaderFrame owner)
    {
        this.owner = owner;
    }

    public final void 
    actionPerformed(ActionEvent actionevent)
    {
        owner.saveSpecificPressed(actionevent);
    }
}
