/*
 * Drives the MIB browser as a user would. main() is called once with user.home pointed at a fresh
 * temp directory, and each test reaches private fields of the showing window by reflection to
 * press buttons, fill fields and read tables. All Swing access goes through edt, which runs a
 * callable on the event dispatch thread and rethrows its exception. waitFor polls edt until it
 * gets a non-null result, which covers both asynchronous SNMP work and modal dialogs. reset runs
 * before each test: it closes stray dialogs, restores version 1 settings and port 161, and clears
 * the results, so tests do not depend on order.
 */
package com.peldara.mibbrowser.browser;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.peldara.mibbrowser.languages.LanguageManager;
import com.peldara.mibbrowser.snmp.SNMPVersionDialog;

import net.lordadex.mibble.browser.MibNode;
import net.lordadex.mibble.browser.MibTree;

/**
 * The MIB Browser's jobs, run through the window main() builds, against the
 * printer SNMP agent (stubs/printer/snmpd.sh start) on udp 127.0.0.1:161.
 * Needs a display (xvfb-run).
 */
@Timeout(60)
class MainBrowserTest {

	/**
	 * A minimal module. mibFile replaces TEST-MIB with the module name and NAME with the object
	 * name, so the object sits at enterprises 99999 1, i.e. 1.3.6.1.4.1.99999.1 as the tests
	 * assert.
	 */
	static final String TEST_MIB = "TEST-MIB DEFINITIONS ::= BEGIN\n"
			+ "IMPORTS enterprises FROM RFC1155-SMI OBJECT-TYPE FROM RFC-1212\n"
			+ "        DisplayString FROM RFC1213-MIB;\n"
			+ "testMib OBJECT IDENTIFIER ::= { enterprises 99999 }\n"
			+ "NAME OBJECT-TYPE SYNTAX DisplayString ACCESS read-write\n"
			+ "    STATUS mandatory DESCRIPTION \"A test object.\" ::= { testMib 1 }\n"
			+ "END\n";

	/**
	 * Set once in start and shared by every test; all tests work on the one window, whose state
	 * reset only partly restores.
	 */
	static Path home;
	static MainBrowser mb;

	@BeforeAll
	static void start() throws Exception {
		home = Files.createTempDirectory("mibbrowser");
		// Redirected before main runs, so the remembered-files list is read from, and written to,
		// the temp directory. The list is seeded with one MIB that start-up must load.
		System.setProperty("user.home", home.toString());
		File remembered = mibFile("REMEMBERED-MIB", "remembered");
		Files.writeString(home.resolve(".mibbrowser_files"), remembered + "\n");
		MainBrowser.main(new String[0]);
		// main returns nothing, so the window is found by polling the open windows until the
		// browser is showing.
		mb = waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof MainBrowser && w.isShowing())
					return (MainBrowser) w;
			return null;
		});
	}

	@BeforeEach
	void reset() throws Exception {
		edt(() -> {
			for (Window w : Window.getWindows())
				if (w != mb && w instanceof JDialog && w.isShowing())
					w.dispose();
			// Back to version 1 with public/private communities, so tests that switch version or
			// port do not leak into the next test.
			version().setParameters("1", "public", "private", "", "", "1",
					"1", "");
			((JTextField) field(version(), "PortNumField")).setText("161");
			((ResponseTableModel) table().getModel()).clearAll();
			return null;
		});
	}

	@Test
	void startLoadsRfc1213AndRememberedMibs() throws Exception {
		assertEquals("1.3.6.1.2.1.1.1", node("sysDescr").getOid());
		assertEquals("1.3.6.1.4.1.99999.1", node("remembered").getOid());
	}

	@Test
	void loadMibFromFileChooser() throws Exception {
		File file = mibFile("LOADED-MIB", "loaded");
		loadThroughMenu(file);
		// Loading completes asynchronously, so the node is waited for. A successful load also adds
		// the file's path to the remembered list.
		assertEquals("1.3.6.1.4.1.99999.1", waitFor(() -> node("loaded"))
				.getOid());
		assertTrue(prefs().contains(file.getAbsolutePath()));
	}

	@Test
	void unloadMibFromDialog() throws Exception {
		File file = mibFile("UNLOADED-MIB", "unloaded");
		loadThroughMenu(file);
		waitFor(() -> node("unloaded"));
		click("UnloadMIBMenuItem");
		UnloadMIBDialog dialog = waitFor(() -> window(UnloadMIBDialog.class));
		edt(() -> {
			((JList) field(dialog, "MibList")).setSelectedValue("UNLOADED-MIB",
					false);
			((AbstractButton) field(dialog, "UnloadButton")).doClick(0);
			return null;
		});
		// Unloading removes the module's nodes from the tree and drops its path from the
		// remembered list.
		assertNull(node("unloaded"));
		assertFalse(prefs().contains(file.getAbsolutePath()));
	}

	@Test
	void selectNodeFillsOidInfoAndOidField() throws Exception {
		select("sysDescr");
		// The OID field gets the scalar instance suffix .0, while the info table shows the node's
		// bare OID.
		assertEquals("1.3.6.1.2.1.1.1.0", text("OIDTextField"));
		JTable info = (JTable) field(mb, "OIDInfoTable");
		assertEquals("sysDescr (1)", info.getValueAt(0, 1));
		assertEquals("1.3.6.1.2.1.1.1", info.getValueAt(1, 1));
		assertTrue(info.getValueAt(2, 1).toString().contains("OCTET STRING"));
		assertEquals("read-only", info.getValueAt(3, 1));
	}

	@Test
	void getV1() throws Exception {
		select("sysName");
		click("SNMPGetButton");
		// waitForRow checks the OID in column 0 and returns the value in column 1.
		assertEquals("printer-standin", waitForRow(0, "1.3.6.1.2.1.1.5.0"));
	}

	@Test
	void getNextV2c() throws Exception {
		edt(() -> {
			version().setParameters("2", "public", "private", "", "", "1", "1", "");
			return null;
		});
		setText("OIDTextField", "1.3.6.1.2.1.1.4.0");
		click("SNMPGetNextButton");
		// A get next from sysContact.0 (…1.4.0) answers sysName.0 (…1.5.0), and the OID field
		// moves to the answered OID so a further click continues from there.
		assertEquals("printer-standin", waitForRow(0, "1.3.6.1.2.1.1.5.0"));
		assertEquals("1.3.6.1.2.1.1.5.0", text("OIDTextField"));
	}

	@Test
	void getSubtreeV3() throws Exception {
		edt(() -> {
			version().setParameters("3", "", "", "printerUser",
					"printerAuth123", "3", "1", "printerPriv123");
			return null;
		});
		select("system");
		click("SNMPGetSubTreeButton");
		waitForIdle();
		// Every row must lie under the system prefix 1.3.6.1.2.1.1., because the subtree walk
		// stops at the first OID outside it.
		assertEquals("1.3.6.1.2.1.1.1.0", table().getValueAt(0, 0));
		for (int i = 0; i < table().getRowCount(); i++)
			assertTrue(table().getValueAt(i, 0).toString().startsWith(
					"1.3.6.1.2.1.1."));
		assertTrue(table().getRowCount() >= 7);
	}

	@Test
	void walkToEndOfView() throws Exception {
		edt(() -> {
			version().setParameters("2", "public", "private", "", "", "1", "1", "");
			return null;
		});
		setText("OIDTextField", "1.3.6.1.4.1.367.3.2.1.2.24.1.1.4");
		click("SNMPWalkButton");
		waitForIdle();
		// Walking from this deep OID reaches the end of the agent's view after 8 rows; the last
		// OID, ending in .5.4, is the final one answered.
		assertEquals(8, table().getRowCount());
		assertEquals("1.3.6.1.4.1.367.3.2.1.2.24.1.1.5.4", table().getValueAt(7, 0));
	}

	@Test
	void setAndReadBack() throws Exception {
		select("sysContact");
		click("SNMPSetButton");
		SNMPSetDialog dialog = waitFor(() -> window(SNMPSetDialog.class));
		edt(() -> {
			((JTextField) field(dialog, "ValueTextField")).setText("Test Contact");
			((AbstractButton) field(dialog, "OKButton")).doClick(0);
			return null;
		});
		assertEquals("Set success", closeMessage());
		// The set's answer becomes row 0. A fresh get then adds row 1 with the same value, which
		// shows the write reached the agent.
		assertEquals("Test Contact", waitForRow(0, "1.3.6.1.2.1.1.4.0"));
		click("SNMPGetButton");
		assertEquals("Test Contact", waitForRow(1, "1.3.6.1.2.1.1.4.0"));
	}

	@Test
	void stopEndsWalk() throws Exception {
		setText("OIDTextField", "1.3.6.1");
		edt(() -> {
			((AbstractButton) field(mb, "SNMPWalkButton")).doClick(0);
			assertTrue(((AbstractButton) field(mb, "StopButton")).isEnabled());
			((AbstractButton) field(mb, "StopButton")).doClick(0);
			return null;
		});
		waitForIdle();
		assertTrue(table().getRowCount() < 10);
	}

	@Test
	void saveResultsAsCsv() throws Exception {
		select("sysDescr");
		click("SNMPGetButton");
		waitForRow(0, "1.3.6.1.2.1.1.1.0");
		File csv = home.resolve("results.csv").toFile();
		click("SaveButton");
		JFileChooser chooser = waitFor(() -> find(window(JDialog.class),
				JFileChooser.class));
		edt(() -> {
			chooser.setSelectedFile(csv);
			chooser.approveSelection();
			return null;
		});
		assertEquals("Save queried results finished", closeMessage());
		// the value holds a comma: it is quoted
		assertEquals("\uFEFF1.3.6.1.2.1.1.1.0,\"Stand-in network printer (net-snmp agent, Printer-MIB RFC 3805)\",\n",
				Files.readString(csv.toPath(), StandardCharsets.UTF_8));
	}

	@Test
	void clearEmptiesResponses() throws Exception {
		select("sysName");
		click("SNMPGetButton");
		waitForRow(0, "1.3.6.1.2.1.1.5.0");
		click("ClearButton");
		waitFor(() -> table().getRowCount() == 0 ? true : null);
	}

	@Test
	void languageRelabelsWindow() throws Exception {
		Path lang = home.resolve("Test.txt");
		String english = new String(LanguageManager.class.getResourceAsStream(
				"English.txt").readAllBytes(), StandardCharsets.UTF_8);
		// Each replace target includes the '|' after it, so only whole entries change: the window
		// title and the Get button label.
		Files.writeString(lang, english.replace("MIB Browser|", "MIB-Browser|")
				.replace("Get|Get Next", "Holen|Get Next"));
		try {
			click("LanguageMenuItem");
			LanguageOptionDialog dialog = waitFor(() -> window(LanguageOptionDialog.class));
			edt(() -> {
				((JTextField) field(dialog, "LanguageFileTextField")).setText(lang.toString());
				((AbstractButton) field(dialog, "OKButton")).doClick(0);
				return null;
			});
			assertEquals("MIB-Browser", mb.getTitle());
			assertEquals("Holen", ((AbstractButton) field(mb, "SNMPGetButton")).getText());
		} finally {
			// Restores English and relabels the window even when an assert fails, so later tests
			// find English labels.
			edt(() -> {
				new LanguageManager().LoadLanguage("English.txt");
				mb.ReloadCompText();
				return null;
			});
		}
	}

	@Test
	void tenArgumentStartSetsV3() throws Exception {
		MainBrowser.main(new String[] { "English.txt", "127.0.0.1", "3",
				"public", "private", "printerUser", "printerAuth123", "2", "1",
				"" });
		// The v3 settings from the arguments are applied asynchronously; the version button's
		// label shows when they are in effect.
		waitFor(() -> "SNMP v3".equals(((AbstractButton) field(mb,
				"SNMPVersionButton")).getText()) ? true : null);
		setText("OIDTextField", "1.3.6.1.2.1.1.5.0");
		click("SNMPGetButton");
		assertEquals("printer-standin", waitForRow(0, "1.3.6.1.2.1.1.5.0"));
	}

	@Test
	void badPortIsRefused() throws Exception {
		edt(() -> {
			((JTextField) field(version(), "PortNumField")).setText("0");
			return null;
		});
		click("SNMPGetButton");
		JOptionPane pane = waitFor(() -> find(window(JDialog.class),
				JOptionPane.class));
		assertEquals("Port Number Error", ((JDialog) SwingUtilities
				.getWindowAncestor(pane)).getTitle());
		closeMessage();
	}

	@Test
	void brokenMibShowsLoaderLog() throws Exception {
		File file = home.resolve("BROKEN-MIB.mib").toFile();
		// SYNTAX with no type cannot be parsed. The log dialog names the file, and the failed file
		// is not remembered.
		Files.writeString(file.toPath(), "BROKEN-MIB DEFINITIONS ::= BEGIN\n"
				+ "broken OBJECT-TYPE SYNTAX\nEND\n");
		loadThroughMenu(file);
		MIBLoadErrDialog dialog = waitFor(() -> window(MIBLoadErrDialog.class));
		String log = ((JTextArea) field(dialog, "MessageTextArea")).getText();
		assertTrue(log.contains("BROKEN-MIB.mib"), log);
		edt(() -> {
			dialog.dispose();
			return null;
		});
		assertFalse(prefs().contains(file.getAbsolutePath()));
	}

	@Test
	void agentErrorIsShown() throws Exception {
		select("sysDescr");
		click("SNMPSetButton");
		SNMPSetDialog dialog = waitFor(() -> window(SNMPSetDialog.class));
		edt(() -> {
			((JTextField) field(dialog, "ValueTextField")).setText("x");
			((AbstractButton) field(dialog, "OKButton")).doClick(0);
			return null;
		});
		assertTrue(closeMessage().startsWith("Error: "));
		assertEquals(0, table().getRowCount());
	}

	// --- helpers ---

	static File mibFile(String module, String object) throws Exception {
		// Each module gets its own temp directory under home, so files with the same module name
		// never overwrite each other.
		Path dir = Files.createTempDirectory(home, "mib");
		Path file = dir.resolve(module + ".mib");
		Files.writeString(file, TEST_MIB.replace("TEST-MIB", module).replace(
				"NAME", object));
		return file.toFile();
	}

	static void loadThroughMenu(File file) throws Exception {
		click("LoadMIBMenuItem");
		JFileChooser chooser = waitFor(() -> find(window(JDialog.class),
				JFileChooser.class));
		edt(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
			return null;
		});
	}

	static String prefs() throws Exception {
		Path p = home.resolve(".mibbrowser_files");
		// Empty when the browser has never written the list.
		return Files.exists(p) ? Files.readString(p) : "";
	}

	static SNMPVersionDialog version() throws Exception {
		return (SNMPVersionDialog) field(mb, "snmpVerDialog");
	}

	static JTable table() throws Exception {
		return (JTable) field(mb, "ResponseTable");
	}

	static String text(String name) throws Exception {
		return edt(() -> ((JTextField) field(mb, name)).getText());
	}

	static void setText(String name, String text) throws Exception {
		edt(() -> {
			((JTextField) field(mb, name)).setText(text);
			return null;
		});
	}

	// click a button or menu item of the main window; it may open a modal
	// dialog, so the click is not waited for
	static void click(String name) throws Exception {
		AbstractButton button = (AbstractButton) field(mb, name);
		SwingUtilities.invokeLater(() -> button.doClick(0));
	}

	static MibNode node(String name) throws Exception {
		return edt(() -> {
			MibTree tree = (MibTree) field(mb, "mibTree");
			// Breadth-first search of the whole tree by symbol name. Nodes without a symbol are
			// skipped, and null (not found) lets waitFor keep polling.
			Enumeration<?> e = ((MibNode) tree.getModel().getRoot())
					.breadthFirstEnumeration();
			while (e.hasMoreElements()) {
				MibNode n = (MibNode) e.nextElement();
				if (n.getSymbol() != null && n.getSymbol().getName().equals(name))
					return n;
			}
			return null;
		});
	}

	static void select(String name) throws Exception {
		MibNode n = node(name);
		edt(() -> {
			MibTree tree = (MibTree) field(mb, "mibTree");
			// Clearing first makes selecting an already selected node fire a selection change
			// again.
			tree.clearSelection();
			tree.setSelectionPath(new TreePath(n.getPath()));
			return null;
		});
	}

	static String waitForRow(int row, String oid) throws Exception {
		// Waits until the row exists; the OID check runs inside edt, so a mismatch is thrown from
		// this call.
		waitFor(() -> table().getRowCount() > row ? true : null);
		return edt(() -> {
			assertEquals(oid, table().getValueAt(row, 0));
			return table().getValueAt(row, 1).toString();
		});
	}

	static void waitForIdle() throws Exception {
		// Idle needs both conditions: Stop is disabled and the OperationNowRunning flag is false.
		waitFor(() -> !((AbstractButton) field(mb, "StopButton")).isEnabled()
				&& !(Boolean) field(mb, "OperationNowRunning") ? true : null);
	}

	// the message of the showing option pane, which is then closed
	static String closeMessage() throws Exception {
		JOptionPane pane = waitFor(() -> find(window(JDialog.class),
				JOptionPane.class));
		return edt(() -> {
			// Setting the pane's value closes the dialog that shows it; the message is still read
			// from the pane afterwards.
			pane.setValue(JOptionPane.OK_OPTION);
			return pane.getMessage().toString();
		});
	}

	static <T extends Window> T window(Class<T> type) {
		// The main window is skipped so that window(JDialog.class) and similar calls find only
		// dialogs.
		for (Window w : Window.getWindows())
			if (w != mb && type.isInstance(w) && w.isShowing())
				return type.cast(w);
		return null;
	}

	/**
	 * Depth-first through nested containers; returns the first match, or null.
	 */
	static <T> T find(Component c, Class<T> type) {
		if (type.isInstance(c))
			return type.cast(c);
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) {
				T found = find(child, type);
				if (found != null)
					return found;
			}
		return null;
	}

	static Object field(Object o, String name) throws Exception {
		// getDeclaredField sees only fields declared by the object's own runtime class, not
		// inherited ones.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	static <T> T edt(Callable<T> c) throws Exception {
		// On the event thread invokeAndWait would throw, so the callable runs directly.
		if (SwingUtilities.isEventDispatchThread())
			return c.call();
		// Single-element arrays carry the result and any checked exception out of the Runnable,
		// which cannot throw one.
		Object[] result = new Object[1];
		Exception[] error = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				result[0] = c.call();
			} catch (Exception e) {
				error[0] = e;
			}
		});
		if (error[0] != null)
			throw error[0];
		@SuppressWarnings("unchecked")
		T t = (T) result[0];
		return t;
	}

	// polls on the Swing thread until the value is not null (20 s at most)
	static <T> T waitFor(Callable<T> c) throws Exception {
		// 200 tries with 100 ms pauses gives about 20 seconds, plus the time each call takes,
		// before the AssertionError.
		for (int i = 0; i < 200; i++) {
			T t = edt(c);
			if (t != null)
				return t;
			Thread.sleep(100);
		}
		throw new AssertionError("timed out");
	}
}
