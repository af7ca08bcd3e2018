/*
 * Covers the static configuration layer: Preferences and Manifest read from the shipped manifest,
 * DebugOutput filtered by debug level, LogFile appending and rotating, and writing one INI key.
 * load is the shared start-up that DeviceTest also calls. The state is process-wide, so the tests
 * that point it elsewhere call load again in finally, leaving the shipped settings in place for
 * whatever runs next.
 */
package com.hp.webapp.tablerock.devkit;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Preferences from defaults/manifest.txt, debug output to standard out, the log file. */
class PreferencesTest {

    /** The web application's start: preferences from the shipped manifest, the working dir as root (no trailing separator). */
    static void load() {
        // Root without a trailing separator; HomePath is expected to equal it exactly.
        String root = System.getProperty("user.dir");
        // The constructor takes the root first, then LoadPreferences reads the manifest under the
        // same root.
        new Preferences(root);
        Preferences.LoadPreferences(root);
    }

    @Test
    void loadsManifestAndPrintsDebugToStandardOut() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Captures standard out with autoflush so each debug line is in buf before it is read; the
        // original stream is restored in finally.
        System.setOut(new PrintStream(buf, true));
        try {
            load();
            DebugOutput.println("level five", 5);
            // With DebugLevel 5 a level-6 line is dropped, while level 5 and the level-1 stack
            // trace print.
            DebugOutput.println("level six", 6);
            DebugOutput.printStackTrace(new Exception("traced"), 1);
        } finally {
            System.setOut(out);
        }
        assertEquals("1", Preferences.getValue("Debug"));
        assertEquals("5", Preferences.getValue("DebugLevel"));
        assertEquals(System.getProperty("user.dir"), Preferences.getValue("HomePath"));
        String printed = buf.toString();
        assertTrue(printed.contains("level five"));
        assertFalse(printed.contains("level six"));
        assertTrue(printed.contains("java.lang.Exception: traced"));
    }

    @Test
    void manifestGettersAndMissingKeys() throws Exception {
        load();
        assertEquals("1", Manifest.getString("standardout"));
        assertEquals(5, Manifest.getInt("DebugLevel"));
        assertEquals(5.0f, Manifest.getFloat("DebugLevel"));
        // Missing keys do not throw: getString gives an empty string, getInt gives -1 and
        // getSection gives null.
        assertEquals("", Manifest.getString("NoSuchKey"));
        assertEquals(-1, Manifest.getInt("NoSuchKey"));
        assertNull(Manifest.getSection("nosuchsection"));
    }

    @Test
    void logFileAppendsAndRotates() throws Exception {
        File log = new File("ErrorLog.txt"), store = new File("ErrorLogStore.txt");
        // Removes files left by earlier runs so the content checks start from nothing.
        log.delete();
        store.delete();
        LogFile.msg("first message");
        assertTrue(Files.readString(log.toPath()).endsWith("first message\n"));
        // With a 10-byte limit the next message pushes the log past it, so both messages move into
        // ErrorLogStore.txt and ErrorLog.txt is gone.
        LogFile.setMaxSize(10);
        try {
            LogFile.msg("second message");
        } finally {
            // Restores a large limit so later logging does not keep rotating.
            LogFile.setMaxSize(1000000);
        }
        assertFalse(log.exists());
        String stored = Files.readString(store.toPath());
        assertTrue(stored.contains("first message") && stored.contains("second message"));
        store.delete();
    }

    @Test
    void manifestByAbsolutePathSkipsKeyWithoutValue(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("m.txt");
        // The line Debug has no equals sign and is skipped, leaving a single entry in the DEFAULTS
        // section.
        Files.writeString(file, "[DEFAULTS]\nDebug\nDebugLevel=5\n");
        try {
            new Manifest(file.toString(), "", "");
            assertEquals("5", Manifest.getString("DebugLevel"));
            // Section lookup ignores case, so [DEFAULTS] is found as defaults; the section's
            // Hashtable is keyed by position, so get(0) is its first kept entry.
            Hashtable section = Manifest.getSection("defaults");
            assertEquals(1, section.size());
            assertEquals("DebugLevel", ((Manifest.ManifestElement)section.get(0)).m_sKey);
        } finally {
            load();
        }
    }

    @Test
    void lookupsOfMissingKeysCloseTheManifest() throws Exception {
        load();
        // A first lookup before counting, so any descriptor opened once is not counted.
        Manifest.getString("NoSuchKey");
        // Counts this process's open file descriptors through Linux's /proc/self/fd; thirty more
        // missing-key lookups must add fewer than five, so each lookup closes what it opens.
        int before = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 10; i++) {
            Manifest.getString("NoSuchKey");
            Manifest.getInt("NoSuchKey");
            Manifest.getFloat("NoSuchKey");
        }
        assertTrue(new File("/proc/self/fd").list().length - before < 5);
    }

    @Test
    void writeIniKeepsOtherKeysWithTempOnAnotherVolume() throws Exception {
        File ini = new File("target/prefs.ini");
        Files.writeString(ini.toPath(), "Debug=1\nDebugLevel=5\n");
        // The Preferences root goes on /dev/shm, a separate in-memory file system, with an empty
        // target folder, while target/prefs.ini stays under the working directory on another
        // volume.
        File shm = Files.createTempDirectory(Path.of("/dev/shm"), "prefs").toFile();
        new File(shm, "target").mkdir();
        new Preferences(shm.getPath());
        try {
            assertEquals(0, Preferences.writeINIFileString("Debug", "0", "target/prefs.ini"));
            // The rewritten key moves to the end of the file and the other key is kept.
            assertEquals(List.of("DebugLevel=5", "Debug=0"), Files.readAllLines(ini.toPath()));
        } finally {
            load();
        }
        new File(shm, "target").delete();
        shm.delete();
    }
}
