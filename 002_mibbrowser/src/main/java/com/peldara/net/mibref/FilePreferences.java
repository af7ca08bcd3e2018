/*
 * Remembers MIB file paths across runs in a UTF-8 text file named .mibbrowser_files in the user's
 * home directory, one path per line. The constructor reads that file once; each add or remove that
 * changes the list rewrites the whole file straight away. Paths are kept in File.getAbsolutePath
 * form, and duplicates are skipped.
 */
package com.peldara.net.mibref;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;

/**
 * The list of MIB files the user has loaded, kept between runs in a plain
 * text file in the user's home directory (one file path a line).
 */
public class FilePreferences {

	private static final String PREFS_FILE_NAME = ".mibbrowser_files";

	private File prefsFile = null;
	private ArrayList<String> filePrefs = new ArrayList<String>();

	public FilePreferences() {
		prefsFile = new File(System.getProperty("user.home"), PREFS_FILE_NAME);
		load();
	}

	/**
	 * @return a copy of the list of the remembered MIB file paths
	 */
	public ArrayList getFilePrefs() {
		// A copy, so callers cannot change the stored list without a save.
		return new ArrayList<String>(filePrefs);
	}

	public void addFilePref(File file) {
		if (file == null)
			return;
		String path = file.getAbsolutePath();
		if (!filePrefs.contains(path)) {
			filePrefs.add(path);
			save();
		}
	}

	public void removeFilePref(String path) {
		if (path == null)
			return;
		// The path is made absolute against the current directory before lookup, so that it
		// matches the stored form.
		if (filePrefs.remove(new File(path).getAbsolutePath()))
			save();
	}

	public void removeFilePref(File file) {
		if (file == null)
			return;
		removeFilePref(file.getPath());
	}

	private void load() {
		if (!prefsFile.isFile())
			return;
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(
					new FileInputStream(prefsFile), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// Blank lines and repeated paths in the file are ignored.
				if (line.trim().length() > 0 && !filePrefs.contains(line))
					filePrefs.add(line);
			}
		} catch (IOException e) {
			// On a read error, the paths read so far are kept.
			e.printStackTrace();
		} finally {
			try {
				if (reader != null)
					reader.close();
			} catch (IOException e) {
			}
		}
	}

	private void save() {
		PrintWriter writer = null;
		try {
			// FileOutputStream truncates the file, so the full list is written again each time.
			writer = new PrintWriter(new OutputStreamWriter(
					new FileOutputStream(prefsFile), "UTF-8"));
			for (int i = 0; i < filePrefs.size(); i++)
				writer.println(filePrefs.get(i));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (writer != null)
				writer.close();
		}
	}
}
