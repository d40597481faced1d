package fr.welnetra.asn1;

import fr.welnetra.binary.Octet;
import fr.welnetra.binary.Octets;
import fr.welnetra.exception.LengthTooLongException;

public final class BerLengthValue {

	/**
	 * <pre>
	 * Si longueur inférieure ou égale à 127 octets, codé sur 1 octet
	 * Si longueur supérieure ou égale à 128 octets, codé sur au moins 2 octets
	 * 		- Premier octet = 0x81, 0x82 ou 0x83 selon le nombre d'octets de longueur qui suivent
	 * 		- Exemple, si valeur sur 230 octets, codage sur 2 octets, donc 0x81 et 0xe6
	 * </pre>
	 */
	public static Octets generateBerLength(Octets content) {
		return generateBerLength(content.size());
	}

	/**
	 * Short form below 128. Otherwise 0x81 to 0x83 gives the count of length octets that follow.
	 * Example: 230 gives 81 E6 and 300 gives 82 01 2C. Sizes of 16777216 or more throw.
	 */
	public static Octets generateBerLength(int size) {
		Octets length = new Octets();

		if (size < 128) {
			length.put(Octet.createOctet(size));
		} else if (size < 256) {
			length.put(Octet.createOctet("81"));
			length.put(Octet.createOctet(size));
		} else if (size < 65536) {
			length.put(Octet.createOctet("82"));
			// Only the low two bytes of the big-endian integer encoding are kept, which the range
			// check above makes sufficient.
			length.put(Octets.createOctets(size).getLast(2));
		} else if (size < 16777216) {
			length.put(Octet.createOctet("83"));
			length.put(Octets.createOctets(size).getLast(3));
		} else {
			throw new RuntimeException("BerLengthValue with value over 16777216 octets not managed");
		}
		return length;
	}

	/**
	 * <pre>
	 * 0... ---- = 1 octet
	 * 1... ---- = plusieurs octets
	 * 1000 0001 = 0x81 = 1 octet en longueur
	 * 1000 0010 = 0x82 = 2 octets en longueur
	 * 1000 0011 = 0x83 = 3 octets en longueur
	 * Autres valeurs non gérées
	 * </pre>
	 */
	public static Octets extractLengthOctets(Octets octets) {
		Octets length = new Octets();
		try {
			// Consumes the length octets from the input, so the caller's buffer advances past
			// them.
			Octet byte0 = octets.pop();
			length.put(byte0);
			if (byte0.getBit(1) != 0) {
				// Saisir les autre octets indiquant la taille
				int size = byte0.getBits(7, 8);
				switch (size) {
				case 1:
					length.put(octets.pop(1)); // 1 octet de length
					break;
				case 10:
					length.put(octets.pop(2));// 2 octets de length
					break;
				case 11:
					length.put(octets.pop(3));// 3 octets de length
					break;
				default:
					throw new RuntimeException("BerL not managed, > 4 octets");
				}
			}
		} catch (LengthTooLongException e) {
			throw new RuntimeException("LengthTooLongException");
		}
		return length;
	}

	/**
	 * Returns the length octets followed by the content, and removes both from the input.
	 */
	public static Octets extractLengthValue(Octets octets) {
		Octets lengthOctets = extractLengthOctets(octets);

		// Récupérer la longueur du contenu
		int length = 0;
		if (lengthOctets.size() == 1) {
			length = lengthOctets.getFirst().toByte();
		} else {
			length = lengthOctets.getLast(lengthOctets.size() - 1).toInt();
		}

		// Vérifier s'il y a assez de données à traiter
		if (octets.size() >= length) {
			lengthOctets.put(octets.popWithoutException(length));
		} else {
			throw new RuntimeException("LengthTooLongException expecting " + length + " octets / actual " + octets.size() + " octets");
		}

		return lengthOctets;
	}

	/**
	 * Same as extractLengthValue but returns only the content. The length octets are still
	 * consumed from the input.
	 */
	public static Octets extractValue(Octets octets) {
		Octets lengthOctets = extractLengthOctets(octets);

		// Récupérer la longueur du contenu
		int length = 0;
		if (lengthOctets.size() == 1) {
			length = lengthOctets.getFirst().toByte();
		} else {
			length = lengthOctets.getLast(lengthOctets.size() - 1).toInt();
		}

		Octets value = null;

		// Vérifier s'il y a assez de données à traiter
		if (octets.size() >= length) {
			value = octets.popWithoutException(length);
		} else {
			throw new RuntimeException("LengthTooLongException expecting " + length + " octets / actual " + octets.size() + " octets");
		}

		return value;
	}

	/** Ajoute le codage de la taille du contenu au contenu */
	public static Octets generate(Octets content) {
		// Returns the length encoding followed by the content, without a tag.
		return generateBerLength(content).put(content);
	}
}
