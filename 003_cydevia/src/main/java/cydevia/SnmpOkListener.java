/*
 * Forwards each action event it receives to the owning MibReaderFrame's snmpOkPressed method,
 * which holds all the handling logic.
 */
package cydevia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SnmpOkListener implements ActionListener
{
    private MibReaderFrame owner;

    SnmpOkListener(MibReaderFrame owner)
    {
        this.owner = owner;
    }

    public final void 
    actionPerformed(ActionEvent actionevent)
    {
		owner.snmpOkPressed(actionevent);
    }
}
