/*
 * Forwards each action event it receives to the owning MibReaderFrame's snmpCancelPressed method,
 * so the frame itself holds the handling logic.
 */
package cydevia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SnmpCancelListener implements ActionListener
{
    private MibReaderFrame owner;

    SnmpCancelListener(MibReaderFrame owner)
    {
        this.owner = owner;
    }

    public final void 
    actionPerformed(ActionEvent actionevent)
    {
		owner.snmpCancelPressed(actionevent);
    }
}
