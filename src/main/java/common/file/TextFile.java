package common.file;

import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * A text file written line by line; every line is flushed, so the file holds it even if the
 * TextFile is never closed.
 */
public class TextFile {
	private FileWriter writer;

	/** Mode 0 starts a new file; any other mode appends to it. */
	public TextFile(String path, int mode) throws IOException {
		writer = new FileWriter(path, StandardCharsets.UTF_8, mode != 0);
	}

	public void writeLine(String line) throws IOException {
		writer.write(line + System.lineSeparator());
		writer.flush();
	}
}
