/*
 * Stand-in for net.lordadex.mibble.MibLoaderException of the Mibble MIB
 * parser library (not served by any registry).
 */
package net.lordadex.mibble;

/**
 * Thrown when a MIB file (or one it imports) couldn't be loaded. The
 * messages of the parser are in the log.
 */
public class MibLoaderException extends Exception {

	private MibLoaderLog log;

	public MibLoaderException(MibLoaderLog log) {
		super("errors found while loading MIB");
		this.log = log;
	}

	public MibLoaderLog getLog() {
		return log;
	}
}
