/*
 * Writes ints, shorts and length-prefixed UTF-8 strings byte-swapped, so the file comes out
 * little-endian.
 */
package common.file;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Writes little-endian values to a file, in the form LittleEndianFileInput reads.
 */
public class LittleEndianFileOutput {
	public DataOutputStream stream;

	public LittleEndianFileOutput(String path) throws IOException {
		// Buffered, so bytes reach the file only once stream is flushed or closed.
		stream = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(path)));
	}

	public void writeInt(int value) throws IOException {
		// DataOutputStream writes big-endian, so swapping first writes 1 as 01 00 00 00.
		stream.writeInt(Integer.reverseBytes(value));
	}

	public void writeShort(short value) throws IOException {
		stream.writeShort(Short.reverseBytes(value));
	}

	public void writeString(String value) throws IOException {
		byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
		// The prefix counts UTF-8 bytes, not chars: "é" gives 2.
		writeInt(bytes.length);
		stream.write(bytes);
	}
}
