/*
 * Passes each action event it receives, unchanged, to licencePressed on the MibReaderFrame
 * supplied when it was created.
 */
package cydevia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LicenceListener implements ActionListener
{
    private MibReaderFrame owner;

    LicenceListener(MibReaderFrame owner)
    {
        this.owner = owner;
    }

    public final void 
    actionPerformed(ActionEvent actionevent)
    {
        owner.licencePressed(actionevent);
    }
}
