package com.orange.nfc.apdu.parser;

import fr.welnetra.asn1.BerLengthValue;
import fr.welnetra.binary.Octets;

/**
 * One BER tag-length-value element.
 */
public class Asn1 {

	public final Octets tag;
	public final Octets value;

	public Asn1(Octets tag, Octets value) {
		this.tag = tag;
		this.value = value;
	}

	/**
	 * @return the tag, the BER length and the value
	 */
	public Octets toOctets() {
		return Octets.createOctets(tag).put(BerLengthValue.generate(value));
	}
}
