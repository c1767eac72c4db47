/*
 * Parses the block format line by line into one ConfigSettings per top-level block, kept by name
 * in blockSettings, and writes that map back out. Nested blocks are flattened on read: the header
 * becomes an entry holding BLOCK, and each entry inside gets its dotted path as key. saveConfig
 * rebuilds the nesting from those keys, taken in the order each was first set.
 */
package common.config;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;

/**
 * Reads and writes config files made of blocks:
 * <pre>
 * name {
 *   key = value
 *   sub {
 *     key = value
 *   }
 * }
 * </pre>
 * A nested block "sub" is stored as sub = {BLOCK} with its entries under "sub.key", at any depth.
 */
public class BaseConfig {
	/**
	 * Marks an entry as a nested block header; saveConfig writes any entry with exactly this value
	 * as "name {", so a read line "k = {BLOCK}" is saved back as a block.
	 */
	public static final String BLOCK = "{BLOCK}";

	/**
	 * Top-level block name to its entries; as a TreeMap it saves blocks sorted by name, not in
	 * file order, and a second block with the same name replaces the first.
	 */
	protected TreeMap<String, ConfigSettings> blockSettings = new TreeMap<String, ConfigSettings>();

	/**
	 * Adds the file's blocks to blockSettings. block is the open top-level block (null between
	 * blocks) and open is the stack of nested headers, each held as its full dotted path, so
	 * inside b { sub { deep { the prefix is "sub.deep.".
	 */
	public void openConfig(String fileName)
		throws FileNotFoundException, IOException, ConfigSyntaxException
	{
		BufferedReader in = new BufferedReader(new FileReader(fileName, StandardCharsets.UTF_8));
		try {
			ConfigSettings block = null;
			// Keys of the open nested blocks, innermost last
			LinkedList<String> open = new LinkedList<String>();
			int lineNum = 0;
			String line;
			while ((line = in.readLine()) != null) {
				lineNum++;
				line = line.trim();
				if (line.length() == 0) continue;
				String prefix = open.isEmpty() ? "" : open.getLast() + ".";
				// A lone } closes the innermost nested block first, and closes the top-level block
				// only when no nested block is open.
				if (line.equals("}")) {
					if (block == null)
						throw new ConfigSyntaxException(fileName + ", line " + lineNum + ": \"}\" outside a block");
					if (open.isEmpty()) block = null;
					else open.removeLast();
				} else if (line.indexOf('=') > 0 && block != null) {
					int eq = line.indexOf('=');
					block.setProperty(prefix + line.substring(0, eq).trim(), line.substring(eq + 1).trim());
				} else if (line.endsWith("{")) {
					String name = line.substring(0, line.length() - 1).trim();
					if (name.length() == 0)
						throw new ConfigSyntaxException(fileName + ", line " + lineNum + ": block without a name");
					if (block == null) {
						block = new ConfigSettings();
						blockSettings.put(name, block);
					} else {
						// The header entry is set before its children, so it gets a lower order
						// and saveConfig writes it ahead of them.
						block.setProperty(prefix + name, BLOCK);
						open.add(prefix + name);
					}
				} else {
					throw new ConfigSyntaxException(fileName + ", line " + lineNum + ": \"" + line
							+ "\" is neither \"key = value\", \"name {\" nor \"}\"");
				}
			}
			// End of file was reached while a block, top-level or nested, was still open.
			if (block != null)
				throw new ConfigSyntaxException(fileName + ": a block is not closed with \"}\"");
		} finally {
			// Runs even when a syntax error is thrown; blocks put into blockSettings before the
			// error stay there.
			in.close();
		}
	}

	/** Writes every block, entries in the order they were first set. */
	public void saveConfig(String fileName) throws IOException {
		PrintWriter out = new PrintWriter(new FileWriter(fileName, StandardCharsets.UTF_8));
		for (String blockName : blockSettings.keySet()) {
			final ConfigSettings block = blockSettings.get(blockName);
			out.println(blockName + " {");
			List<String> keys = new ArrayList<String>(block.getMap().keySet());
			// Sorting by first-set order restores file order. Keys with no order get -1 and come
			// first, and List.sort is stable, so ties keep key order. Nesting comes out right only
			// when each key follows its header and comes before any key outside that block.
			keys.sort(Comparator.comparingInt(block::getPropertyOrder));
			LinkedList<String> open = new LinkedList<String>();
			for (String key : keys) {
				// Closes the nested blocks that this key is not inside: after sub.deep.k, the key
				// sub.r pops sub.deep and writes its } at depth 2, then stops at sub.
				while (!open.isEmpty() && !key.startsWith(open.getLast() + ".")) {
					open.removeLast();
					out.println(indent(open.size() + 1) + "}");
				}
				// Strips the enclosing header's path, so sub.r is written as r.
				String name = open.isEmpty() ? key : key.substring(open.getLast().length() + 1);
				String value = block.getProperty(key, "");
				if (value.equals(BLOCK)) {
					out.println(indent(open.size() + 1) + name + " {");
					open.add(key);
				} else {
					out.println(indent(open.size() + 1) + name + " = " + value);
				}
			}
			for (int depth = open.size(); depth > 0; depth--)
				out.println(indent(depth) + "}");
			out.println("}");
		}
		out.close();
		// PrintWriter swallows write errors; close has already flushed, and checkError reports any
		// failure that occurred.
		if (out.checkError())
			throw new IOException("Unable to write " + fileName);
	}

	private static String indent(int depth) {
		return "\t".repeat(depth);
	}
}
