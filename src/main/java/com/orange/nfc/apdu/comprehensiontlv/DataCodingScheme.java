/*
 * Enum pairing a coding-scheme byte with an alphabet; getValue ORs the two into the one octet that
 * is sent.
 */
package com.orange.nfc.apdu.comprehensiontlv;

import com.orange.Alphabet;

import fr.welnetra.binary.Octet;
import fr.welnetra.binary.Octets;

/**
 *         Data Coding Scheme with the alphabet it uses
 *
 */
public enum DataCodingScheme {
	
	MESSAGE((byte)0xf0, Alphabet.EIGHTBIT),
	DEFAULT((byte)0x00, Alphabet.EIGHTBIT);
	
	public final byte code;
	public final Alphabet alphabet;
	
	private DataCodingScheme(int code, Alphabet alphabet) {
		// Masking with 0xff keeps only the low eight bits of the widened byte argument.
		this.code = (byte)(code & 0xff);
		this.alphabet = alphabet;
	}
	
	public Octets format(String string) {
		// Encodes as ASCII 8-bit for every constant, whatever its alphabet.
		return Octets.createWithASCII8BString(string);
	}
	
	public Octet getValue() {
		return Octet.createOctet(this.alphabet.value | code);
	}

}
