/*
 * Drives the MIB reader's main window end to end from JUnit 5. One window is started once and
 * shared by every test; each test calls menu handlers, then answers the prompts and file choosers
 * that follow. Handlers that open modal dialogs are posted with run (invokeLater), so the test
 * thread stays free to find and answer those dialogs through find, answer and choose. Field edits
 * and clicks go through edt (invokeAndWait), so they finish before the next step. Results are
 * checked by polling pane text with await. The repeated reads change agent values with the
 * command-line snmpset tool and set them back in a finally block.
 */
package cydevia;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The MIB Reader's jobs, run from its menus' handlers as a user would, against the
 * printer agent (stubs/printer/snmpd.sh) on udp 127.0.0.1:161. Needs a display (Xvfb).
 */
class MibReaderFrameTest {
    static final String HOST = "127.0.0.1";
    /**
     * The walk reports this counter with a trailing ".0", while a loaded file reports it without
     * one, because the loader drops trailing ".0"s; the assertions below expect each form in its
     * place.
     */
    static final String HP_COUNTER = "1.3.6.1.4.1.11.2.3.9.4.2.1.4.1.2.5";
    /**
     * Shared by all tests, so every test must leave the window with no dialog open and no read
     * running.
     */
    static MibReaderFrame frame;
    @TempDir
    static Path dir;

    @BeforeAll
    static void start() throws Exception {
        MibReaderFrame.main(new String[0]);
        // main shows the window later on the event dispatch thread, so the test waits until a
        // frame is showing before taking the first one as the reader's window.
        await(() -> Frame.getFrames().length > 0 && Frame.getFrames()[0].isShowing());
        frame = (MibReaderFrame) Frame.getFrames()[0];
    }

    @BeforeEach
    void clearStatus() throws Exception {
        // Each test starts with an empty status pane, so a status message left by an earlier test
        // cannot satisfy this test's awaits.
        edt(() -> frame.statusText.setText(""));
    }

    @Test
    void v2ReadFillsThePanesAndItsTabFileLoadsBack() throws Exception {
        File tab = file("v2.tab");
        // The v2 read asks in turn for the host, the community and the output file, then shows a
        // closing message; the four calls below answer them in that order.
        run(() -> frame.loadV2Pressed(null));
        answer(HOST);
        answer("public");
        choose(tab);
        answer(null);
        // The page count pane is filled last, so non-empty text there means the read has finished.
        await(() -> pane("Page count information").getText().length() > 0);
        assertTrue(frame.basicText.getText().contains("Serial number:\tPLD0471102"));
        // The basic pane shows the MAC address as bare hex digits, while the value pane below
        // keeps the colon form produced by SnmpResponse.valueText.
        assertTrue(frame.basicText.getText().contains("MAC address:\t001BA94C127E"));
        assertTrue(frame.basicText.getText().contains("Device description:\tStand-in LaserJet printer"));
        assertTrue(frame.consumableText.getText().contains("Consumable description:\tBlack Toner Cartridge\nConsumable level: 80/100(80.00%)"));
        assertTrue(frame.consumableText.getText().contains("This device has a Ricoh MIB"));
        assertTrue(frame.alertsText.getText().contains("Alert code:\t1102\tAlert description: Yellow toner low"));
        assertTrue(frame.oidText.getText().contains("1.3.6.1.2.1.2.2.1.6.1\n"));
        assertTrue(frame.valueText.getText().contains("00:1B:A9:4C:12:7E\n"));
        // The walk met exactly one page-count OID, under one vendor, so the pane holds just one
        // heading, one OID and a closing blank line.
        assertEquals("Page count OIDs found for HP:\n" + HP_COUNTER + ".0\n\n", pane("Page count information").getText());
        String written = Files.readString(tab.toPath());
        assertTrue(written.contains("1.3.6.1.2.1.43.5.1.1.17.1\t[ASN_OCTET_STR]\tPLD0471102\n"));
        assertTrue(!written.contains("MIB seems too short"));

        // Loading the file the read just wrote must rebuild the same panes; only the page count
        // OID loses its ".0".
        load(tab);
        await(() -> frame.statusText.getText().contains("Loaded v2.tab"));
        assertTrue(frame.basicText.getText().contains("Serial number:\tPLD0471102"));
        assertTrue(frame.consumableText.getText().contains("Black Toner Cartridge\nConsumable level: 80/100"));
        assertTrue(frame.alertsText.getText().contains("Alert description: Yellow toner low"));
        assertTrue(pane("Page count information").getText().contains(HP_COUNTER + "\n"));
    }

    @Test
    void v3ReadWithAuthenticationAndPrivacy() throws Exception {
        // Fields are filled directly on the event dispatch thread after the v3 dialog opens; an
        // empty context field means no context name is given.
        edt(() -> {
            frame.loadV3Pressed(null);
            frame.addressField.setText(HOST);
            frame.contextField.setText("");
            frame.userNameField.setText("printerUser");
            frame.privacyPasswordField.setText("printerPriv123");
            frame.snmpPasswordField.setText("printerAuth123");
        });
        // Posted with run because OK opens a modal file chooser, which would block invokeAndWait.
        run(() -> frame.snmpOkPressed(null));
        choose(file("v3.tab"));
        answer(null);
        await(() -> pane("Page count information").getText().length() > 0);
        assertTrue(frame.basicText.getText().contains("Host name in MIB:\tprinter-standin"));
        assertTrue(frame.consumableText.getText().contains("Consumable description:\tYellow Toner Cartridge"));
        assertTrue(pane("Page count information").getText().contains(HP_COUNTER + ".0"));
        assertTrue(Files.readString(file("v3.tab").toPath()).contains("1.3.6.1.2.1.1.5.0\t[ASN_OCTET_STR]\tprinter-standin"));
    }

    @Test
    void handMadeFileLoadsAndTheThreeSavesWriteThePanes() throws Exception {
        File hand = file("hand.txt");
        // A hand-written file uses "OID = value" lines instead of the tab format the readers
        // write, and it has no host, so the host name shows as read from a file.
        Files.writeString(hand.toPath(), "1.3.6.1.2.1.1.1.0 = Hand-made printer\n1.3.6.1.2.1.2.2.1.6.1 = 00:1B:A9:4C:12:7E\n"
                + "1.3.6.1.2.1.43.5.1.1.17.1 = SN42\n1.3.6.1.2.1.43.11.1.1.6.1.1 = Black toner\n1.3.6.1.2.1.43.11.1.1.7.1.1 = 19\n"
                + "1.3.6.1.2.1.43.11.1.1.8.1.1 = 200\n1.3.6.1.2.1.43.11.1.1.9.1.1 = 50\n1.3.6.1.2.1.43.18.1.1.7.1.1 = 807\n"
                + "1.3.6.1.2.1.43.18.1.1.8.1.1 = Tray 2 empty\n" + HP_COUNTER + ".0 = 54321\n");
        load(hand);
        await(() -> frame.statusText.getText().contains("Loaded hand.txt"));
        assertTrue(frame.basicText.getText().contains("First line of MIB:\tHand-made printer\nHost name:\tDevice read from file"));
        // Level 50 of maximum 200 gives 50 / 200 = 25.00%; units code 19 is shown as "%".
        assertTrue(frame.consumableText.getText().contains("Black toner\nConsumable level: 50/200(25.00%)\nConsumable units of measure:\t%"));
        assertEquals("Page count OIDs found for HP:\n" + HP_COUNTER + "\n\n", pane("Page count information").getText());

        // Each save opens a file chooser; the helper save picks a name without an extension and
        // waits for the same name with ".txt".
        run(() -> frame.saveAllPressed(null));
        String all = Files.readString(save("all").toPath());
        assertTrue(all.startsWith("Basic Information\n----------\nIP address:\tDevice read from file\n"));
        assertTrue(all.contains("Consumable Information\n----------\nConsumable number:\t1\t"));
        assertTrue(all.contains("Alert Information\n----------\nAlert code:\t807\tAlert description: Tray 2 empty"));
        // The hex strings section closes the file and lists each colon-hex value with a text
        // rendering of its octets.
        assertTrue(all.endsWith("Hex Strings\n----------\n1.3.6.1.2.1.2.2.1.6.1 = 00:1B:A9:4C:12:7E = ???L?~\n"));

        run(() -> frame.saveStatusPressed(null));
        // A status line is a date and a time as two space-free tokens, then " - " and the message.
        assertTrue(Files.readString(save("status").toPath()).matches("(?s)Status Messages\n----------\n\\S+ \\S+ - Loaded hand.txt\n"));

        run(() -> frame.saveSpecificPressed(null));
        // The pane chooser opens in its own frame, so the test waits for it to show before ticking
        // the alerts box.
        await(() -> frame.savePanesFrame.isShowing());
        edt(() -> frame.alertsCheckBox.setSelected(true));
        run(() -> frame.savePanesOkPressed(null));
        // With only the alerts box ticked, the file holds just the alerts section and its trailing
        // blank lines.
        assertEquals("Current Alerts\n----------\nAlert code:\t807\tAlert description: Tray 2 empty\n\n\n\n", Files.readString(save("specific").toPath()));
        // The main window must be left enabled once the pane chooser is done.
        assertTrue(frame.isEnabled());
    }

    @Test
    void loadingAFileThatDoesNotExist() throws Exception {
        load(file("missing.tab"));
        await(() -> frame.statusText.getText().contains("Error loading MIB from file"));
        // A missing file gives an error status and no exception.
        assertTrue(frame.statusText.getText().contains("File does not exist"));
    }

    @Test
    void fileWithSupplyDescriptionsOnlyLoads() throws Exception {
        File desc = file("desc.txt");
        Files.writeString(desc.toPath(), "1.3.6.1.2.1.43.11.1.1.6.1.1 = Black toner\n");
        load(desc);
        await(() -> frame.statusText.getText().contains("Loaded desc.txt"));
        // A file with descriptions but no levels or maximums still loads, and each missing number
        // reads "Not found".
        assertTrue(frame.consumableText.getText().contains("Black toner\nConsumable level: Not found/Not found\n"));
    }

    @Test
    void cancellingTheV3SaveDialogStartsNoRead() throws Exception {
        edt(() -> {
            frame.loadV3Pressed(null);
            frame.addressField.setText(HOST);
        });
        run(() -> frame.snmpOkPressed(null));
        JFileChooser chooser = find(JFileChooser.class);
        // Cancelling the chooser must end the v3 job; the half-second wait gives a wrongly started
        // read time to show its prompt before the check.
        edt(chooser::cancelSelection);
        Thread.sleep(500);
        for (Window window : Window.getWindows()) {
            assertTrue(!(window instanceof Dialog && window.isShowing()), "Read prompt");
        }
    }

    @Test
    void everyReaderResolvesAShortDottedName() throws Exception {
        run(() -> frame.loadV2Pressed(null));
        start("127.1", "v2name.tab");
        answer(null);
        await(() -> frame.basicText.getText().startsWith("IP address:\t127.0.0.1\n"));
        edt(() -> {
            frame.statusText.setText("");
            frame.loadV3Pressed(null);
            frame.addressField.setText("127.0.1");
            frame.userNameField.setText("printerUser");
            frame.privacyPasswordField.setText("printerPriv123");
            frame.snmpPasswordField.setText("printerAuth123");
        });
        run(() -> frame.snmpOkPressed(null));
        choose(file("v3name.tab"));
        answer(null);
        await(() -> frame.statusText.getText().contains("Finished reading device"));
        assertTrue(frame.basicText.getText().startsWith("IP address:\t127.0.0.1\n"));
        // The consumable read's dialog is accepted with its default interval.
        run(() -> frame.consumableReadPressed(null));
        ConsumableReadDialog dialog = find(ConsumableReadDialog.class);
        edt(() -> button(dialog, "OK").doClick());
        start("127.1", "consname.tab");
        await(() -> frame.statusText.getText().contains("IP address\t127.0.0.1\n"));
        stop("Consumable read terminated by user");
        // The private and the other repeated read share one dialog, so both are driven through
        // repeatedReadDialog and given their own output file.
        Runnable[] reads = { () -> frame.privateReadPressed(null), () -> frame.xeroxReadPressed(null) };
        for (int n = 0; n < reads.length; n++) {
            edt(() -> frame.statusText.setText(""));
            repeatedReadDialog(reads[n]);
            start("127.0.1", "name" + n + ".tab");
            await(() -> frame.statusText.getText().contains("IP address\t127.0.0.1\n"));
            // A lowered substring that matches the stop messages of both reads.
            stop("ead terminated by user");
        }
    }

    @Test
    void timeoutSettingIsUsedAndNoAgentAnswers() throws Exception {
        run(() -> frame.timeoutPressed(null));
        // A value that is not a number list is refused; the next answer closes the error box and
        // returns its message.
        answer("abc");
        assertEquals("Timeouts failed to apply", answer(null));
        run(() -> frame.timeoutPressed(null));
        answer("100,200");
        // "100,200" is split on the comma into two retry waits in milliseconds.
        assertArrayEquals(new int[] { 100, 200 }, frame.timeouts);
        // the agent does not answer an unknown community, as if there were no agent
        long started = System.currentTimeMillis();
        run(() -> frame.loadV2Pressed(null));
        answer(HOST);
        answer("nobody");
        choose(file("none.tab"));
        answer(null);
        // With short retries and no answer to the community, the read must give up with the lookup
        // failure well within five seconds.
        await(() -> frame.statusText.getText().contains("Read operation complete"));
        assertTrue(frame.statusText.getText().contains("Failed to retrieve OID - check IP/hostname"));
        assertTrue(System.currentTimeMillis() - started < 5000);
        // Puts back a longer retry schedule for the tests that follow.
        frame.timeouts = new int[] { 250, 500, 1000, 2000, 4000 };
    }

    @Test
    void invalidSampleInterval() throws Exception {
        run(() -> frame.consumableReadPressed(null));
        ConsumableReadDialog dialog = find(ConsumableReadDialog.class);
        edt(() -> {
            dialog.intervalChoice.setSelectedItem("Custom");
            // A custom interval of 0 seconds is refused when OK is pressed.
            dialog.customIntervalField.setText("0");
            button(dialog, "OK").doClick();
        });
        assertEquals("Invalid sample interval specified", answer(null));
    }

    @Test
    void repeatedConsumableReadRecordsAChangedLevel() throws Exception {
        String level = "1.3.6.1.4.1.367.3.2.1.2.24.1.1.5.1";
        run(() -> frame.consumableReadPressed(null));
        ConsumableReadDialog dialog = find(ConsumableReadDialog.class);
        edt(() -> {
            dialog.intervalChoice.setSelectedItem("Custom");
            // A one-second interval keeps the wait for a changed level short.
            dialog.customIntervalField.setText("1");
            button(dialog, "Output only changed levels").doClick();
            button(dialog, "OK").doClick();
        });
        File out = start("cons.tab");
        try {
            // A row is index, an empty field, the cycle count and the level; 70 is the level the
            // agent starts with.
            await(() -> frame.statusText.getText().contains("1\t\t123456\t70\n"));
            assertTrue(frame.statusText.getText().contains("Ricoh consumable private MIB\nIndex\tDescription\tCode\tLevel\n1\tToner Black\t10\t70\n"));
            // Lowering the level on the agent must show up as a new row in a later cycle.
            snmpset(level, "66");
            await(() -> frame.statusText.getText().contains("1\t\t123456\t66\n"));
        } finally {
            stop("Consumable read terminated by user");
            // The agent value is set back even when an assertion fails, so later tests see the
            // starting value.
            snmpset(level, "70");
        }
        String rows = Files.readString(out.toPath());
        assertTrue(rows.contains("Starting cycle count\t123456\nRow\tDescription\tUOM\tMaximum\tLevel\n1\t\"Black Toner Cartridge\"\t19\t100\t80\n"));
        // With only changed levels output, the file ends with the row for 66, after the row for 70
        // and any rows between them.
        assertTrue(rows.matches("(?s).*Row\tTime\tCycles\tCurrent level\n1\t\"[^\"]+\"\t123456\t70\n.*\n1\t\"[^\"]+\"\t123456\t66\n"));
        // Stopping the read must enable its menu item again.
        assertTrue(frame.consumableReadItem.isEnabled());
    }

    @Test
    void repeatedPrivateMibReadRecordsAChangedValue() throws Exception {
        String counter = "1.3.6.1.4.1.367.3.2.1.2.19.1.0";
        repeatedReadDialog(() -> frame.privateReadPressed(null));
        File out = start("pm.tab");
        try {
            await(() -> frame.statusText.getText().contains("OID\tValue\n" + counter + "\t98765\n"));
            snmpset(counter, "98766");
            // A changed value is shown with the previous one in a third column.
            await(() -> frame.statusText.getText().contains(counter + "\t98766\t98765\n"));
        } finally {
            stop("Private MIB read terminated by user");
            snmpset(counter, "98765");
        }
        String rows = Files.readString(out.toPath());
        assertTrue(rows.contains("Manufacturer code: 367\n"));
        assertTrue(rows.contains("\nOID\tValue\tPrevious\n" + counter + "\t98766\t98765\n"));
    }

    @Test
    void xeroxReadTestRecordsTheCounters() throws Exception {
        String lifetime = "1.3.6.1.4.1.253.8.53.13.2.1.6.1.20.1";
        repeatedReadDialog(() -> frame.xeroxReadPressed(null));
        File out = start("xm.tab");
        try {
            // The first cycle shows the lifetime count the agent starts with; the set below must
            // appear in a later cycle.
            await(() -> frame.statusText.getText().contains("Lifetime imps\t123456\n"));
            snmpset(lifetime, "123457");
            await(() -> frame.statusText.getText().contains("Lifetime imps\t123457\n"));
        } finally {
            stop("read terminated by user");
            snmpset(lifetime, "123456");
        }
        String rows = Files.readString(out.toPath());
        assertTrue(rows.contains("\nLifetime impression count: 123456\n"));
        // The file starts with every counter's starting value, because the dialog asked for all
        // starting values.
        assertTrue(rows.contains("8860 tier 1\t11000\n8860 tier 2\t21000\n8860 tier 3\t31000\nQUBE tier 1\t10000\n"));
        assertTrue(rows.contains("Lifetime imps\t123456\nPower up imps\t2345\nMono print imps\t80000\n"));
        assertTrue(rows.contains("Large imps\t3500\nFaxes\t4500\n"));
        assertTrue(rows.contains("Lifetime imps\t123457\n"));
    }

    // the private and Xerox reads' dialog: every second, with all starting values
    private void repeatedReadDialog(Runnable handler) throws Exception {
        run(handler);
        RepeatedReadDialog dialog = find(RepeatedReadDialog.class);
        edt(() -> {
            // A one-second custom interval and all starting values, so the first cycle and each
            // change show up quickly.
            dialog.intervalComboBox.setSelectedItem("Custom");
            dialog.customIntervalField.setText("1");
            button(dialog, "Show all starting values").doClick();
            button(dialog, "OK").doClick();
        });
    }

    // answers the host, community and file prompts of a repeated read
    private File start(String name) throws Exception {
        return start(HOST, name);
    }

    private File start(String host, String name) throws Exception {
        answer(host);
        answer("public");
        File out = file(name);
        // The repeated reads start sampling once the output file is chosen, so the caller waits on
        // the status pane for results.
        choose(out);
        return out;
    }

    private void stop(String done) throws Exception {
        // Clicking the stop menu ends the running read; its menu must be hidden again once the
        // done message appears.
        edt(() -> frame.stopMouseClicked(null));
        await(() -> frame.statusText.getText().contains(done));
        assertTrue(!frame.stopMenu.isVisible());
    }

    private void load(File file) throws Exception {
        run(() -> frame.loadPresavedPressed(null));
        choose(file);
    }

    private File save(String name) throws Exception {
        File file = file(name + ".txt");
        // The chooser gets the bare name, while the file written has ".txt" added; the short sleep
        // gives the writer time to finish after the first bytes appear.
        choose(file(name));
        await(() -> file.length() > 0);
        Thread.sleep(200);
        return file;
    }

    private static File file(String name) {
        return dir.resolve(name).toFile();
    }

    private static JTextArea pane(String title) {
        JTabbedPane tabs = search(frame.getContentPane(), JTabbedPane.class);
        // Finds the tab by its title and returns the text area inside its scroll pane.
        return (JTextArea) ((JScrollPane) tabs.getComponentAt(tabs.indexOfTab(title))).getViewport().getView();
    }

    private static String answer(Object input) throws Exception {
        JOptionPane pane = find(JOptionPane.class);
        edt(() -> {
            // Only input prompts take a value; message boxes are just closed with OK.
            if (pane.getWantsInput()) {
                pane.setInputValue(input);
            }
            pane.setValue(JOptionPane.OK_OPTION);
        });
        // A second, empty invokeAndWait lets the handler go on past the closed dialog before the
        // test reads the message or looks for the next dialog.
        edt(() -> { }); // lets the handler go on past the dialog
        return String.valueOf(pane.getMessage());
    }

    private static void choose(File file) throws Exception {
        JFileChooser chooser = find(JFileChooser.class);
        edt(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
    }

    private static void snmpset(String oid, String value) throws Exception {
        // Sets an integer value with the net-snmp tool through the write community; a non-zero
        // exit fails the test.
        Process set = new ProcessBuilder("snmpset", "-v2c", "-c", "private", HOST, oid, "i", value).start();
        assertEquals(0, set.waitFor());
    }

    private static AbstractButton button(Container in, String text) {
        for (Component c : in.getComponents()) {
            if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
                return (AbstractButton) c;
            }
            // Searches depth first and returns the first button whose text matches exactly, or
            // null.
            if (c instanceof Container && button((Container) c, text) != null) {
                return button((Container) c, text);
            }
        }
        return null;
    }

    // waits for a showing dialog holding a component of the type
    private static <C> C find(Class<C> type) throws Exception {
        // Polls 300 times, 50 ms apart, so a dialog has about 15 seconds to appear; only showing
        // dialogs are searched.
        for (int n = 0; n < 300; n++) {
            for (Window window : Window.getWindows()) {
                C found = window instanceof Dialog && window.isShowing() ? search(window, type) : null;
                if (found != null) {
                    return found;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("No dialog with a " + type.getSimpleName());
    }

    private static <C> C search(Component component, Class<C> type) {
        if (type.isInstance(component)) {
            return type.cast(component);
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                C found = search(child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void await(BooleanSupplier condition) throws Exception {
        // Polls for about a minute (600 tries, 100 ms apart); on failure the message shows the
        // status pane, which holds the reader's errors.
        for (int n = 0; n < 600 && !condition.getAsBoolean(); n++) {
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean(), () -> "Status pane:\n" + frame.statusText.getText());
    }

    private static void run(Runnable handler) {
        // invokeLater returns at once, so a handler that blocks in a modal dialog does not block
        // the test thread.
        SwingUtilities.invokeLater(handler);
    }

    private static void edt(Runnable action) throws Exception {
        SwingUtilities.invokeAndWait(action);
    }
}
