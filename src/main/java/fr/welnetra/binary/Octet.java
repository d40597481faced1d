package fr.welnetra.binary;

/** One octet. Its bits are numbered 1 (most significant) to 8. */
public final class Octet {

	private final byte value;

	private Octet(byte value) {
		this.value = value;
	}

	/** The low eight bits of the value. */
	public static Octet createOctet(int value) {
		return new Octet((byte) value);
	}

	/** From two hexadecimal digits. */
	public static Octet createOctet(String hex) {
		return new Octet((byte) Integer.parseInt(hex, 16));
	}

	/** The bit at the position, 0 or 1. */
	public int getBit(int position) {
		return (value >> (8 - position)) & 1;
	}

	/** The bits from one position to another, written as binary digits and read as a number: bits 1 then 0 give 10. */
	public int getBits(int from, int to) {
		StringBuilder digits = new StringBuilder();
		for (int position = from; position <= to; position++) {
			digits.append(getBit(position));
		}
		return Integer.parseInt(digits.toString());
	}

	public byte getByte() {
		return value;
	}

	public byte toByte() {
		return value;
	}

	@Override
	public String toString() {
		return String.format("%02X", value & 0xff);
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof Octet && ((Octet) other).value == value;
	}

	@Override
	public int hashCode() {
		return value;
	}
}
