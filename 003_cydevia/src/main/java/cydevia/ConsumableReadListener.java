/*
 * Passes each action event it receives, unchanged, to consumableReadPressed on the MibReaderFrame
 * it was built with; it keeps no other state.
 */
package cydevia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConsumableReadListener implements ActionListener
{
    private MibReaderFrame owner;

    ConsumableReadListener(MibReaderFrame owner)
    {
        this.owner = owner;
    }

    public final void 
    actionPerformed(ActionEvent actionevent)
    {
        owner.consumableReadPressed(actionevent);
    }
}
