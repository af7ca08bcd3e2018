package cydevia;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// The "Clear" item of the status pane's popup menu: empties the status pane
final class ClearMenuItemListener extends AbstractAction
{
    private MibReaderFrame owner;

    ClearMenuItemListener(MibReaderFrame owner, String name)
    {
        super(name);
        this.owner = owner;
    }

    public final void 
    actionPerformed(ActionEvent actionevent)
    {
        owner.statusText.setText("");
    }
}
