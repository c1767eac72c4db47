package common.log;

import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * A log file shared by the whole program; a line that cannot be written is dropped.
 */
public class StaticLog {
	public static String LOG_FILENAME = "log.txt";

	public static synchronized void append(String line) {
		try (FileWriter out = new FileWriter(LOG_FILENAME, StandardCharsets.UTF_8, true)) {
			out.write(line + System.lineSeparator());
		} catch (IOException e) {
		}
	}
}
