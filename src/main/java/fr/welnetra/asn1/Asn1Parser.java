package fr.welnetra.asn1;

import fr.welnetra.binary.Octet;
import fr.welnetra.binary.Octets;
import fr.welnetra.exception.LengthTooLongException;

/**
 * Reads BER tag-length-value triples into Asn1Data: a constructed tag (bit 3 of its first octet
 * set) holds nested data, any other tag its value octets.
 */
public class Asn1Parser {

	public Asn1Data parse(Octets asn1Octets) {
		Octets rest = Octets.createOctets(asn1Octets);
		Asn1Data data = new Asn1Data();
		while (rest.size() > 0) {
			Octets tag = extractTag(rest);
			Octets value = BerLengthValue.extractValue(rest);
			if (tag.getFirst().getBit(3) != 0) {
				data.add(tag, parse(value));
			} else {
				data.add(tag, value);
			}
		}
		return data;
	}

	/**
	 * Removes a tag from the front of the octets and returns it: one octet, or more when its low five
	 * bits are all set, up to the first following octet whose bit 1 is clear.
	 */
	public static Octets extractTag(Octets octets) {
		try {
			Octet first = octets.pop();
			Octets tag = new Octets().put(first);
			if ((first.getByte() & 0x1f) == 0x1f) {
				Octet next;
				do {
					next = octets.pop();
					tag.put(next);
				} while (next.getBit(1) != 0);
			}
			return tag;
		} catch (LengthTooLongException e) {
			throw new RuntimeException("LengthTooLongException", e);
		}
	}
}
