package com.hp.webapp.tablerock.devkit;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** J1: preferences from defaults/manifest.txt, debug output to standard out, the log file. */
class PreferencesTest {

    /** The web application's start: preferences from the shipped manifest, the working dir as root (no trailing separator). */
    static void load() {
        String root = System.getProperty("user.dir");
        new Preferences(root);
        Preferences.LoadPreferences(root);
    }

    @Test
    void loadsManifestAndPrintsDebugToStandardOut() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            load();
            DebugOutput.println("level five", 5);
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
        assertEquals("", Manifest.getString("NoSuchKey"));
        assertEquals(-1, Manifest.getInt("NoSuchKey"));
        assertNull(Manifest.getSection("nosuchsection"));
    }

    @Test
    void logFileAppendsAndRotates() throws Exception {
        File log = new File("ErrorLog.txt"), store = new File("ErrorLogStore.txt");
        log.delete();
        store.delete();
        LogFile.msg("first message");
        assertTrue(Files.readString(log.toPath()).endsWith("first message\n"));
        LogFile.setMaxSize(10);
        try {
            LogFile.msg("second message");
        } finally {
            LogFile.setMaxSize(1000000);
        }
        assertFalse(log.exists());
        String stored = Files.readString(store.toPath());
        assertTrue(stored.contains("first message") && stored.contains("second message"));
        store.delete();
    }
}
