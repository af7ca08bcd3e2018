/*
 * Forwards each action event it receives to the owning MibReaderFrame's timeoutPressed method, so
 * the frame itself holds the handling logic.
 */
package cydevia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TimeoutListener implements ActionListener
{
    private MibReaderFrame owner;

    TimeoutListener(MibReaderFrame owner)
    {
        this.owner = owner;
    }

    public final void 
    actionPerformed(ActionEvent actionevent)
    {
        owner.timeoutPressed(actionevent);
    }
}
