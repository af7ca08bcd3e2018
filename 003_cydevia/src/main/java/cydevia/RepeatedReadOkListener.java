package cydevia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener for the "OK" button in the Repeat Read Dialog Window.
 */
final class RepeatedReadOkListener implements ActionListener {

    private RepeatedReadDialog dialog;

    /**
     * Listener Constructor
     *
     * @param dialog Application's Repeat Read Dialog Window object.
     */
    RepeatedReadOkListener(RepeatedReadDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Listener method.
     *
     * @param e Action-Event object to retrieve source of event.
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        // The flag is set before dispose so it already holds the OK result once the dialog has
        // closed.
        dialog.accepted = true;
        dialog.dispose();
    }
}
