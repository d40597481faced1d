package com.orange.nfc.apdu.parser;

import fr.welnetra.asn1.Asn1Parser;
import fr.welnetra.asn1.BerLengthValue;
import fr.welnetra.binary.Octets;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The top-level elements of a stream of BER elements, in stream order.
 */
public class Asn1s implements Iterable<Asn1> {

	private final List<Asn1> elements = new ArrayList<Asn1>();

	public Asn1s(Octets raw) {
		Octets rest = Octets.createOctets(raw);
		while (rest.size() > 0) {
			Octets tag = Asn1Parser.extractTag(rest);
			elements.add(new Asn1(tag, BerLengthValue.extractValue(rest)));
		}
	}

	@Override
	public Iterator<Asn1> iterator() {
		return elements.iterator();
	}
}
