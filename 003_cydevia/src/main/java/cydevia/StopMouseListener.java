/*
 * Forwards only mouse clicks to the owning MibReaderFrame's stopMouseClicked; other mouse events
 * keep MouseAdapter's empty handlers.
 */
package cydevia;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class StopMouseListener extends MouseAdapter
{
    private MibReaderFrame owner;

    StopMouseListener(MibReaderFrame owner)
    {
        this.owner = owner;
    }

    public final void 
    mouseClicked(MouseEvent mouseevent)
    {
        owner.stopMouseClicked(mouseevent);
    }
}
