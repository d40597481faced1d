package fr.welnetra.binary;

import fr.welnetra.exception.LengthTooLongException;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A run of octets that grows at its end (put) and is read from its front (pop). Two runs are equal
 * when they hold the same octets.
 */
public class Octets {

	private byte[] bytes = new byte[0];

	public Octets() {
	}

	private Octets(byte[] bytes) {
		this.bytes = bytes;
	}

	public static Octets empty() {
		return new Octets();
	}

	/** From hexadecimal digits, two a octet; a string that is not hex throws. */
	public static Octets createOctets(String hex) {
		if (hex.isEmpty() || hex.length() % 2 != 0)
			throw new IllegalArgumentException("No even number of hex digits: " + hex);
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) (hexDigit(hex, 2 * i) << 4 | hexDigit(hex, 2 * i + 1));
		}
		return new Octets(bytes);
	}

	/** The value of the ASCII hex digit at index, or NumberFormatException for any other character. */
	private static int hexDigit(String hex, int index) {
		char c = hex.charAt(index);
		int digit = c < 0x80 ? Character.digit(c, 16) : -1;
		if (digit < 0)
			throw new NumberFormatException("Not a hex digit at " + index + ": " + hex);
		return digit;
	}

	public static Octets createOctets(Octets octets) {
		return new Octets(octets.bytes.clone());
	}

	public static Octets createOctets(byte[] bytes) {
		return new Octets(bytes.clone());
	}

	/** The four octets of the integer, most significant first. */
	public static Octets createOctets(int value) {
		return new Octets(new byte[] { (byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value });
	}

	public static Octets createWithASCII8BString(String string) {
		return new Octets(string.getBytes(StandardCharsets.US_ASCII));
	}

	public Octets put(Octets octets) {
		int size = bytes.length;
		bytes = Arrays.copyOf(bytes, size + octets.bytes.length);
		System.arraycopy(octets.bytes, 0, bytes, size, octets.bytes.length);
		return this;
	}

	public Octets put(Octet octet) {
		bytes = Arrays.copyOf(bytes, bytes.length + 1);
		bytes[bytes.length - 1] = octet.getByte();
		return this;
	}

	public Octet pop() throws LengthTooLongException {
		return pop(1).getFirst();
	}

	/** Removes the first count octets and returns them; fewer left than asked throws. */
	public Octets pop(int count) throws LengthTooLongException {
		if (count > bytes.length)
			throw new LengthTooLongException(count, bytes.length);
		return popWithoutException(count);
	}

	/** Removes and returns the first count octets, or all of them when fewer are left. */
	public Octets popWithoutException(int count) {
		int n = Math.min(count, bytes.length);
		Octets head = new Octets(Arrays.copyOf(bytes, n));
		bytes = Arrays.copyOfRange(bytes, n, bytes.length);
		return head;
	}

	public int size() {
		return bytes.length;
	}

	public Octet getFirst() {
		return Octet.createOctet(bytes[0]);
	}

	public Octets getLast(int count) {
		return new Octets(Arrays.copyOfRange(bytes, bytes.length - count, bytes.length));
	}

	/** The length octets that start at offset. */
	public Octets get(int offset, int length) {
		return new Octets(Arrays.copyOfRange(bytes, offset, offset + length));
	}

	public List<Octet> getAll() {
		List<Octet> all = new ArrayList<>(bytes.length);
		for (byte b : bytes) {
			all.add(Octet.createOctet(b));
		}
		return all;
	}

	public byte[] toByteArray() {
		return bytes.clone();
	}

	/** The octets as an unsigned number, most significant first. */
	public int toInt() {
		int value = 0;
		for (byte b : bytes) {
			value = (value << 8) | (b & 0xff);
		}
		return value;
	}

	/** Upper-case hex, each octet followed by the separator but the last. */
	public String toString(String separator) {
		StringBuilder hex = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			if (i > 0)
				hex.append(separator);
			hex.append(String.format("%02X", bytes[i] & 0xff));
		}
		return hex.toString();
	}

	@Override
	public String toString() {
		return toString("");
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof Octets && Arrays.equals(bytes, ((Octets) other).bytes);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(bytes);
	}
}
