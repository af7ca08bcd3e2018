package com.peldara.mibbrowser.languages;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Holds the strings of the user interface in the chosen language.
 * 
 * A language file is a UTF-8 text file: each line is one row of the
 * StringTable, its entries split by '|'; lines starting with '#' and empty
 * lines are skipped. The file name is looked for as a file first, then
 * beside this class (where English.txt is).
 */
public class LanguageManager {

	// the strings of the current language, [row][entry]
	public static String[][] StringTable = null;

	public LanguageManager() {
	}

	/**
	 * load the strings from the specified language file
	 * 
	 * @param fileName
	 *            the language file, e.g. "English.txt"
	 * @return true if the file was loaded, otherwise the StringTable is left
	 *         as it was
	 */
	public boolean LoadLanguage(String fileName) {
		InputStream in = null;
		try {
			File file = new File(fileName);
			if (file.isFile())
				in = new FileInputStream(file);
			else
				in = LanguageManager.class.getResourceAsStream(fileName);
			if (in == null)
				throw new IOException("Language file not found: " + fileName);

			BufferedReader reader = new BufferedReader(new InputStreamReader(
					in, "UTF-8"));
			ArrayList<String[]> rows = new ArrayList<String[]>();
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.startsWith("\uFEFF"))
					line = line.substring(1);
				if (line.trim().length() == 0 || line.startsWith("#"))
					continue;
				rows.add(line.split("\\|", -1));
			}
			StringTable = rows.toArray(new String[rows.size()][]);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			// keep the program running with the default language
			if (StringTable == null && !fileName.equals("English.txt"))
				LoadLanguage("English.txt");
			return false;
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (IOException e) {
			}
		}
	}
}
