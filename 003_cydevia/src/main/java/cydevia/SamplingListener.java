package cydevia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action Listener for the Sampling Interval ComboBox element.
 */
final class SamplingListener implements ActionListener {

    private RepeatedReadDialog dialog;

    /**
     * SamplingListener Listener Constructor.
     *
     * @param dialog The Repeat Read Dialog Window object for the application.
     */
    SamplingListener(RepeatedReadDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Listener's Method, triggered by changing the selected combo-box element.
     *
     * @param e Triggering Action Event object.
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        dialog.customIntervalField.setEnabled(dialog.intervalComboBox.getSelectedItem().equals("Custom"));
    }
}
