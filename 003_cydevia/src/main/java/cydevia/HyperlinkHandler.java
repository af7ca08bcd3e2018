/*
 * Loads the target of a clicked hyperlink into the owning frame's help pane, so links navigate
 * within that pane.
 */
package cydevia;

import java.io.IOException;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

final class HyperlinkHandler implements HyperlinkListener
{
    private MibReaderFrame owner;
    
    HyperlinkHandler(MibReaderFrame owner)
    {
        this.owner = owner;
    }

    public final void 
    hyperlinkUpdate(HyperlinkEvent hlevent)
    {
        // Hover enter and exit events are ignored; only a click navigates.
        if(hlevent.getEventType() == javax.swing.event.HyperlinkEvent.EventType.ACTIVATED) 
        {
        	// A load failure is printed to standard error.
        	try { owner.helpPane.setPage(hlevent.getURL()); } catch (IOException e) { System.err.println("Error loading: " + e); };
        }
    }

}
