/*
 * Forwards mouse press and release events to the owning MibReaderFrame's statusPaneMousePressed
 * and statusPaneMouseReleased; clicks, moves and other mouse events keep MouseAdapter's empty
 * handlers.
 */
package cydevia;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class StatusPaneMouseListener extends MouseAdapter
{
    private MibReaderFrame owner;

    StatusPaneMouseListener(MibReaderFrame owner)
    {
        this.owner = owner;
    }

    public final void 
    mousePressed(MouseEvent mouseevent)
    {
        owner.statusPaneMousePressed(mouseevent);
    }

    public final void 
    mouseReleased(MouseEvent mouseevent)
    {
        owner.statusPaneMouseReleased(mouseevent);
    }
}
