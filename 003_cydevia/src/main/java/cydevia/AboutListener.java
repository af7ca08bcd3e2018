/*
 * Passes each action event it receives, unchanged, to aboutPressed on the MibReaderFrame given at
 * construction.
 */
package cydevia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AboutListener implements ActionListener
{
    private MibReaderFrame owner;

    AboutListener(MibReaderFrame owner)
    {
        this.owner = owner;
    }

    public final void 
    actionPerformed(ActionEvent actionevent)
    {
        owner.aboutPressed(actionevent);
    }
}
