/*
 * Forwards each action event it receives to the owning MibReaderFrame's privateReadPressed method,
 * so the frame itself holds the handling logic.
 */
package cydevia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PrivateReadListener implements ActionListener
{
    private MibReaderFrame owner;

    PrivateReadListener(MibReaderFrame owner)
    {
        this.owner = owner;
    }

    public final void 
    actionPerformed(ActionEvent actionevent)
    {
        owner.privateReadPressed(actionevent);
    }
}
