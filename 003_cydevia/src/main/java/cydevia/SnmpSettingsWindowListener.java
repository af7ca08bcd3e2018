/*
 * Forwards only window-closing events to the owning MibReaderFrame's snmpSettingsWindowClosing;
 * other window events keep WindowAdapter's empty handlers and do nothing.
 */
package cydevia;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class SnmpSettingsWindowListener extends WindowAdapter
{
    private MibReaderFrame owner;

    SnmpSettingsWindowListener(MibReaderFrame owner)
    {
        this.owner = owner;
    }

    public final void 
    windowClosing(WindowEvent windowevent)
    {
        owner.snmpSettingsWindowClosing(windowevent);
    }
}
