/*
 * Stand-in for net.lordadex.mibble.MibLoaderLog of the Mibble MIB parser
 * library (not served by any registry): the messages the parser gave while
 * loading, each with its file and line.
 */
package net.lordadex.mibble;

import java.io.PrintStream;
import java.util.ArrayList;

/**
 * A log of the errors and warnings found while loading MIB files.
 */
public class MibLoaderLog {

	private ArrayList<String> entries = new ArrayList<String>();

	/**
	 * Adds a message to the log.
	 *
	 * @param type     the message type, "Error" or "Warning"
	 * @param file     the file the message is about, or null
	 * @param line     the line in the file, or a number below 1
	 * @param message  the message text
	 */
	void add(String type, String file, int line, String message) {
		StringBuffer buffer = new StringBuffer(type);
		if (file != null) {
			buffer.append(": in ");
			buffer.append(file);
		}
		if (file != null && line > 0) {
			buffer.append(": line ");
			buffer.append(line);
		}
		buffer.append(":\n    ");
		buffer.append(message);
		entries.add(buffer.toString());
	}

	/**
	 * Prints every message of the log.
	 *
	 * @param os  the stream to print to
	 */
	public void printTo(PrintStream os) {
		for (String entry : entries) {
			os.println(entry);
			os.println();
		}
		os.flush();
	}
}
