/*
 * Stand-in for net.lordadex.mibble.MibLoader of the Mibble MIB parser
 * library (not served by any registry). The parsing is done by jsmiparser
 * (org.jsmiparser:jsmiparser-api), which parses exactly the files it is
 * given, so this loader finds the modules a MIB imports by name in its
 * directories and in the built-in standard MIBs (net/lordadex/mibble/mibs,
 * put on the class path by the build from the npm package net-snmp), and
 * parses each loaded MIB together with its imports.
 */
package net.lordadex.mibble;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsmiparser.parser.SmiDefaultParser;
import org.jsmiparser.smi.SmiMib;
import org.jsmiparser.smi.SmiModule;
import org.jsmiparser.util.location.Location;
import org.jsmiparser.util.problem.AbstractProblemEventHandler;
import org.jsmiparser.util.problem.ProblemEvent;
import org.jsmiparser.util.problem.annotations.ProblemSeverity;
import org.jsmiparser.util.token.Token;

/**
 * Loads MIB files and keeps the loaded MIBs.
 */
public class MibLoader {

	private static final String RESOURCE_DIR = "net/lordadex/mibble/mibs/";
	private static final String[] EXTENSIONS = { "", ".mib", ".my", ".txt", ".MIB" };
	private static final Pattern HEADER = Pattern.compile(
			"([A-Za-z][\\w-]*)\\s+DEFINITIONS\\s*::=\\s*BEGIN");
	private static final Pattern IMPORTS = Pattern.compile("\\bIMPORTS\\b([^;]*);");
	private static final Pattern FROM = Pattern.compile("\\bFROM\\s+([A-Za-z][\\w-]*)");

	private ArrayList<File> dirs = new ArrayList<File>();
	private ArrayList<Mib> mibs = new ArrayList<Mib>();

	public MibLoader() {
	}

	/**
	 * Adds a directory to search for imported MIBs.
	 *
	 * @param dir  the directory (null is ignored)
	 */
	public void addDir(File dir) {
		if (dir != null && !dirs.contains(dir)) {
			dirs.add(dir);
		}
	}

	/**
	 * Loads a MIB by its module name, from the directories or the built-in
	 * MIBs. A MIB already loaded is returned as it is.
	 *
	 * @param name  the module name, e.g. "RFC1213-MIB"
	 * @return the loaded MIB
	 * @throws FileNotFoundException if no file holds the module
	 * @throws IOException if a file couldn't be read
	 * @throws MibLoaderException if the MIB or an import has errors
	 */
	public Mib load(String name) throws IOException, MibLoaderException {
		Mib mib = getMib(name);
		URL url;

		if (mib != null) {
			return mib;
		}
		url = locate(name);
		if (url == null) {
			throw new FileNotFoundException("couldn't locate MIB: '" + name + "'");
		}
		return load(url);
	}

	/**
	 * Loads a MIB file. A file already loaded is returned as it is.
	 *
	 * @param file  the MIB file
	 * @return the loaded MIB
	 * @throws FileNotFoundException if the file doesn't exist
	 * @throws IOException if a file couldn't be read
	 * @throws MibLoaderException if the MIB or an import has errors
	 */
	public Mib load(File file) throws IOException, MibLoaderException {
		if (!file.isFile()) {
			throw new FileNotFoundException(file.getPath());
		}
		for (Mib mib : mibs) {
			if (file.getAbsoluteFile().equals(mib.getFile())) {
				return mib;
			}
		}
		return load(file.getAbsoluteFile().toURI().toURL());
	}

	/**
	 * Returns all loaded MIBs, those loaded as imports included.
	 */
	public Mib[] getAllMibs() {
		LinkedHashMap<String, Mib> all = new LinkedHashMap<String, Mib>();

		for (Mib mib : mibs) {
			all.put(mib.getName(), mib);
		}
		for (Mib mib : mibs) {
			for (Mib other : mib.getGroup().values()) {
				if (!all.containsKey(other.getName()) && !other.isInternal()) {
					all.put(other.getName(), other);
				}
			}
		}
		return all.values().toArray(new Mib[all.size()]);
	}

	/**
	 * Returns a loaded MIB by name, or null.
	 */
	public Mib getMib(String name) {
		for (Mib mib : getAllMibs()) {
			if (mib.getName().equals(name)) {
				return mib;
			}
		}
		return null;
	}

	/**
	 * Unloads a MIB. A MIB that another loaded MIB imports can't be
	 * unloaded; it goes away with the last MIB importing it.
	 *
	 * @param mib  the MIB to unload
	 * @throws MibLoaderException if the MIB is imported by a loaded MIB
	 */
	public void unload(Mib mib) throws MibLoaderException {
		MibLoaderLog log;

		for (int i = 0; i < mibs.size(); i++) {
			if (mibs.get(i).getName().equals(mib.getName())) {
				mibs.remove(i);
				return;
			}
		}
		for (Mib other : mibs) {
			if (other.getGroup().containsKey(mib.getName())) {
				log = new MibLoaderLog();
				log.add("Error", fileName(mib.getFile()), 0, "MIB "
						+ mib.getName() + " is imported by " + other.getName());
				throw new MibLoaderException(log);
			}
		}
	}

	/**
	 * Parses a MIB file together with the files of its imports.
	 */
	private Mib load(URL url) throws IOException, MibLoaderException {
		LinkedHashMap<String, URL> files = new LinkedHashMap<String, URL>();
		LinkedList<URL> queue = new LinkedList<URL>();
		ArrayList<URL> urls = new ArrayList<URL>();
		MibLoaderLog log = new MibLoaderLog();
		LogHandler handler = new LogHandler(log);
		SmiDefaultParser parser;
		SmiMib smiMib;
		String rootName;
		Map<String, Mib> group = new LinkedHashMap<String, Mib>();

		rootName = moduleName(readText(url));
		urls.add(url);
		queue.add(url);
		if (rootName != null) {
			files.put(rootName, url);
		}
		while (!queue.isEmpty()) {
			URL next = queue.removeFirst();
			for (String name : importedModules(readText(next))) {
				if (!files.containsKey(name)) {
					URL found = locate(name);
					files.put(name, found);
					if (found != null && !urls.contains(found)) {
						urls.add(found);
						queue.add(found);
					}
				}
			}
		}

		parser = new SmiDefaultParser(handler);
		parser.setFailOnError(false);
		parser.getFileParserPhase().setInputUrls(urls);
		try {
			smiMib = parser.parse();
		} catch (RuntimeException e) {
			log.add("Error", fileName(url), 0, String.valueOf(e.getMessage()));
			throw new MibLoaderException(log);
		}
		if (handler.getSeverityCount(ProblemSeverity.ERROR)
				+ handler.getSeverityCount(ProblemSeverity.FATAL) > 0) {
			throw new MibLoaderException(log);
		}

		group.put(smiMib.getInternalModule().getId(), new Mib(
				smiMib.getInternalModule(), null, group));
		for (SmiModule module : smiMib.getModules()) {
			URL source = files.get(module.getId());
			group.put(module.getId(), new Mib(module, source == null
					|| !"file".equals(source.getProtocol()) ? null
					: toFile(source), group));
		}
		if (rootName == null || !group.containsKey(rootName)) {
			log.add("Error", fileName(url), 0, "no MIB module found");
			throw new MibLoaderException(log);
		}
		mibs.add(group.get(rootName));
		return group.get(rootName);
	}

	/**
	 * Finds the file of a module by name: a file named after it or a file
	 * defining it in one of the directories, else a built-in MIB.
	 */
	private URL locate(String name) throws IOException {
		File file;
		File[] list;

		for (File dir : dirs) {
			for (String ext : EXTENSIONS) {
				file = new File(dir, name + ext);
				if (file.isFile()) {
					return file.toURI().toURL();
				}
			}
		}
		for (File dir : dirs) {
			list = dir.listFiles();
			if (list == null) {
				continue;
			}
			for (File f : list) {
				if (f.isFile() && f.length() < 4000000
						&& name.equals(moduleName(readText(f.toURI().toURL())))) {
					return f.toURI().toURL();
				}
			}
		}
		return MibLoader.class.getClassLoader().getResource(RESOURCE_DIR + name + ".mib");
	}

	/**
	 * Returns the module name a MIB text defines, or null.
	 */
	private static String moduleName(String text) {
		Matcher m = HEADER.matcher(stripComments(text));

		return m.find() ? m.group(1) : null;
	}

	/**
	 * Returns the names of the modules a MIB text imports from.
	 */
	private static ArrayList<String> importedModules(String text) {
		ArrayList<String> names = new ArrayList<String>();
		String body = stripComments(text);
		Matcher header = HEADER.matcher(body);
		Matcher imports;
		Matcher from;

		if (!header.find()) {
			return names;
		}
		imports = IMPORTS.matcher(body);
		if (imports.find(header.end())) {
			from = FROM.matcher(imports.group(1));
			while (from.find()) {
				names.add(from.group(1));
			}
		}
		return names;
	}

	/**
	 * Removes the ASN.1 comments ("--" to the next "--" or the end of the
	 * line) from a MIB text.
	 */
	private static String stripComments(String text) {
		StringBuffer buffer = new StringBuffer();
		String[] lines = text.split("\r\n|\r|\n");

		for (String line : lines) {
			int pos = 0;
			while (true) {
				int start = line.indexOf("--", pos);
				if (start < 0) {
					buffer.append(line.substring(pos));
					break;
				}
				buffer.append(line.substring(pos, start));
				int end = line.indexOf("--", start + 2);
				if (end < 0) {
					break;
				}
				pos = end + 2;
			}
			buffer.append('\n');
		}
		return buffer.toString();
	}

	private static String readText(URL url) throws IOException {
		InputStream in = url.openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int count;

		try {
			while ((count = in.read(buffer)) > 0) {
				out.write(buffer, 0, count);
			}
		} finally {
			in.close();
		}
		return out.toString("ISO-8859-1");
	}

	private static File toFile(URL url) {
		try {
			return new File(url.toURI());
		} catch (URISyntaxException e) {
			return new File(url.getPath());
		}
	}

	private static String fileName(URL url) {
		return "file".equals(url.getProtocol()) ? toFile(url).getPath() : url.toString();
	}

	private static String fileName(File file) {
		return file == null ? null : file.getPath();
	}

	/**
	 * Puts the parser's problems into a loader log.
	 */
	private static class LogHandler extends AbstractProblemEventHandler {

		private MibLoaderLog log;

		LogHandler(MibLoaderLog log) {
			this.log = log;
		}

		public void handle(ProblemEvent event) {
			Location location = event.getLocation();
			String file = null;
			int line = 0;

			super.handle(event);
			if (event.getSeverity().compareTo(ProblemSeverity.WARNING) < 0) {
				return;
			}
			// the cross-reference problems have their place in the symbol they name
			for (int i = 0; location == null && event.getArguments() != null
					&& i < event.getArguments().length; i++) {
				if (event.getArguments()[i] instanceof Token) {
					location = ((Token) event.getArguments()[i]).getLocation();
				}
			}
			if (location != null) {
				file = location.getSource();
				line = location.getLine();
				if (file != null && file.startsWith("file:")) {
					try {
						file = fileName(new URL(file));
					} catch (IOException e) {
						// keep the source as it is
					}
				}
			}
			log.add(event.getSeverity().compareTo(ProblemSeverity.ERROR) < 0
					? "Warning" : "Error", file, line, event.getLocalizedMessage());
		}
	}
}
