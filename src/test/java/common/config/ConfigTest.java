/*
 * Checks the block format through DefaultConfig, TexConfig and PanelConfig. A file with nested
 * blocks must parse to dotted keys and save back byte for byte, and settings built in code must
 * save in first-set order. Each malformed file must make DefaultConfig and TexConfig fail with the
 * same message, and the log must hold that message twice. Each test points StaticLog at a fresh
 * temporary file and restores the old name afterwards.
 */
package common.config;

import static org.junit.Assert.*;

import common.log.StaticLog;

import gui.config.PanelConfig;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import tex.config.TexConfig;

public class ConfigTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	String oldLog = StaticLog.LOG_FILENAME;

	@Before
	public void logToTemp() throws IOException {
		StaticLog.LOG_FILENAME = tmp.newFile().getPath();
	}

	@After
	public void restoreLog() {
		StaticLog.LOG_FILENAME = oldLog;
	}

	/**
	 * Covers two levels of nesting, values with spaces, commas and braces, and an entry after a
	 * nested block, all tab-indented exactly as saveConfig writes them.
	 */
	static final String TEXT = "a {\n\tk = v\n}\nb {\n\tz = 1, 2 and 3\n\tsub {\n\t\tq = x y\n\t\tdeep {\n"
			+ "\t\t\tk = {v}\n\t\t}\n\t\tr = after deep\n\t}\n\tm = last\n}\n";

	File write(String text) throws IOException {
		File f = tmp.newFile();
		Files.writeString(f.toPath(), text);
		return f;
	}

	String saved(BaseConfig config) throws IOException {
		File f = tmp.newFile();
		config.saveConfig(f.getPath());
		return Files.readString(f.toPath());
	}

	@Test
	public void eachConfigReadsAndWritesTheBlockFormatInFileOrder() throws Exception {
		String in = write(TEXT).getPath();
		DefaultConfig config = new DefaultConfig(in);
		ConfigSettings b = config.getSettings("b");
		assertEquals("1, 2 and 3", b.getProperty("z", null));
		assertEquals(BaseConfig.BLOCK, b.getProperty("sub.deep", null));
		assertEquals("{v}", b.getProperty("sub.deep.k", null));
		assertEquals("x y", new TexConfig(in).getSettings("b").getProperty("sub.q", null));
		// Every reader must write back exactly TEXT, which holds only if entries keep the order
		// they were read in.
		for (BaseConfig read : new BaseConfig[] { config, new TexConfig(in), new PanelConfig(in) })
			assertEquals(TEXT, saved(read));
	}

	@Test
	public void settingsSetByTheProgramKeepTheirOrderAndNesting() throws Exception {
		DefaultConfig config = new DefaultConfig();
		ConfigSettings s = new ConfigSettings();
		config.putSettings("e", s);
		s.setProperty("z", "1");
		s.setProperty("g", BaseConfig.BLOCK);
		s.setProperty("g.h", "2");
		s.setProperty("a", "3");
		// Setting z again keeps its first place, so z is written first even though a and g sort
		// before it.
		s.setProperty("z", "4");
		assertEquals("e {\n\tz = 4\n\tg {\n\t\th = 2\n\t}\n\ta = 3\n}\n", saved(config));
	}

	@Test
	public void malformedFileGivesItsMessageInTheLog() throws Exception {
		// The four cases are an entry without =, an unclosed block, a } outside any block, and an
		// entry outside a block.
		for (String text : new String[] { "b {\n\tno value\n}\n", "b {\n", "}\n", "a = 1\n" }) {
			String bad = write(text).getPath(), message = null;
			try {
				new DefaultConfig(bad);
			} catch (ConfigSyntaxException e) {
				message = e.getMessage();
			}
			// PanelConfig must not throw on the same file.
			new PanelConfig(bad);
			// the info file reader also refuses it, so that no caller uses or saves over half a file
			assertEquals(message, assertThrows(IOException.class, () -> new TexConfig(bad)).getMessage());
			String log = Files.readString(new File(StaticLog.LOG_FILENAME).toPath());
			// With limit -1, split gives one piece more than the number of matches, so 3 means the
			// prefixed message was logged exactly twice.
			assertEquals(text, 3, log.split(Pattern.quote("Properties: " + message), -1).length);
		}
	}
}
