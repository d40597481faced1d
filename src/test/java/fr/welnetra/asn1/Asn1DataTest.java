package fr.welnetra.asn1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import fr.welnetra.binary.Octets;

import org.junit.Test;

import java.util.Arrays;

public class Asn1DataTest {

    @Test
    public void berLengthsInShortAndLongFormsDecodeAndEncodeBack() {
        String[][] forms = {{"5", "05"}, {"127", "7F"}, {"128", "8180"}, {"230", "81E6"}, {"300", "82012C"}, {"70000", "83011170"}};
        for (String[] form : forms) {
            int size = Integer.parseInt(form[0]);
            assertEquals(form[1], BerLengthValue.generateBerLength(size).toString());

            Octets content = Octets.createOctets(new String(new char[2 * size]).replace('\0', 'A'));
            Octets input = BerLengthValue.generate(content).put(Octets.createOctets("FF"));
            assertEquals(content, BerLengthValue.extractValue(input));
            assertEquals(Octets.createOctets("FF"), input);
        }
        assertThrows(RuntimeException.class, () -> BerLengthValue.extractLengthOctets(Octets.createOctets("8401020304")));
    }

    @Test
    public void constructedTlvParsesIntoItsChildrenAndBack() {
        Octets raw = Octets.createOctets("E3104F03A0000184010184010" + "2C503800000");
        Asn1Data data = Asn1Data.parse(raw);

        Asn1Data template = data.getConstructed("E3");
        assertEquals(Octets.createOctets("A00001"), template.get("4F"));
        assertEquals(Arrays.asList(Octets.createOctets("01"), Octets.createOctets("02")), template.getSet("84"));
        assertEquals(raw, data.toOctets());
        assertEquals("{\"E3\":{\"4F\":\"A00001\",\"84\":[\"01\",\"02\"],\"C5\":\"800000\"}}", data.toJson());
    }

    @Test
    public void truncatedInputRaisesTheCodecsError() {
        RuntimeException e = assertThrows(RuntimeException.class, () -> Asn1Data.parse(Octets.createOctets("E3104F03A0")));
        assertEquals("LengthTooLongException expecting 16 octets / actual 3 octets", e.getMessage());
    }
}
