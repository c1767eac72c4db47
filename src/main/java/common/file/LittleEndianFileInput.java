package common.file;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Reads little-endian values from a file; single bytes are read straight from stream.
 */
public class LittleEndianFileInput {
	public DataInputStream stream;

	public LittleEndianFileInput(String path) throws IOException {
		stream = new DataInputStream(new BufferedInputStream(new FileInputStream(path)));
	}

	public int readInt() throws IOException {
		return Integer.reverseBytes(stream.readInt());
	}

	public short readShort() throws IOException {
		return Short.reverseBytes(stream.readShort());
	}

	/** A string is an int byte count followed by that many UTF-8 bytes. */
	public String readString() throws IOException {
		byte[] bytes = new byte[readInt()];
		stream.readFully(bytes);
		return new String(bytes, StandardCharsets.UTF_8);
	}
}
