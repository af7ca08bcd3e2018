/*
 * Forwards only window-closing events to the owning MibReaderFrame's savePanesWindowClosing; other
 * window events keep WindowAdapter's empty handlers.
 */
package cydevia;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class SavePanesWindowListener extends WindowAdapter
{
    private MibReaderFrame owner;

    SavePanesWindowListener(MibReaderFrame owner)
    {
        this.owner = owner;
    }

    public final void 
    windowClosing(WindowEvent windowevent)
    {
        owner.savePanesWindowClosing(windowevent);
    }
}
