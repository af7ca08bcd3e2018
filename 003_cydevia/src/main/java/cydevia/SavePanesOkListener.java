/*
 * Forwards each action event it receives to the owning MibReaderFrame's savePanesOkPressed method,
 * so the frame itself holds the handling logic.
 */
package cydevia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SavePanesOkListener implements ActionListener
{
    private MibReaderFrame owner;

    SavePanesOkListener(MibReaderFrame owner)
    {
        this.owner = owner;
    }

    public final void 
    actionPerformed(ActionEvent actionevent)
    {
		owner.savePanesOkPressed(actionevent);
    }
}
