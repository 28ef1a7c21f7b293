package app.tables;

/**
 * Decodes an engine's two-byte code to a character through a table indexed by the code, giving '\0'
 * for a code the table does not hold. The tables are the engines' private data, which is not
 * known, so they stay empty.
 */
public final class ByteCharDecoder {

	private final char[] table;

	public ByteCharDecoder(int size) {
		table = new char[size];
	}

	public ByteCharDecoder(char[] chars) {
		table = (chars == null ? new char[0] : chars);
	}

	public ByteCharDecoder() {
		this(0);
	}

	public char decode(byte hi, byte lo) {
		int code = ((hi & 0xff) << 8) | (lo & 0xff);

		return code < table.length ? table[code] : '\0';
	}
}
