package cydevia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener for the Cancel button in the Repeat Read Dialog Window.
 */
final class RepeatedReadCancelListener implements ActionListener {

    private RepeatedReadDialog dialog;

    /**
     * Listener Constructor
     *
     * @param dialog Application's Repeat Read Dialog Window.
     */
    RepeatedReadCancelListener(RepeatedReadDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Listener method.
     *
     * @param e Action Event object to obtain the source of the event.
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        // The flag is set before dispose so it already holds the Cancel result once the dialog has
        // closed.
        dialog.accepted = false;
        dialog.dispose();
    }
}
