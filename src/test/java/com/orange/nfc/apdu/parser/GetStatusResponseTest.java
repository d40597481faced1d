package com.orange.nfc.apdu.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import fr.welnetra.binary.Octets;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

public class GetStatusResponseTest {

    @Test
    public void parsesRegistryEntriesWithTheirPrivileges() {
        GetStatusResponse response = new GetStatusResponse(Octets.createOctets(
                "E3134F08A0000001510000009F70010FC503C00000"
                        + "E3204F05A0000000039F700107C5030000008406A000000003018406A00000000302"));

        assertEquals(2, response.entries.size());
        GlobalPlatformRegistryRelatedData domain = response.entries.get(0);
        assertEquals(Octets.createOctets("A000000151000000"), domain.getAid());
        assertEquals(Octets.createOctets("0F"), domain.getLifCycleState());
        assertEquals(Arrays.asList("Security Domain", "DAP Verification"), Privilege.buildDescriptionList(domain.getPrivileges()));

        GlobalPlatformRegistryRelatedData application = response.entries.get(1);
        assertEquals(Octets.createOctets("A000000003"), application.getAid());
        assertEquals(Collections.emptyList(), Privilege.buildDescriptionList(application.getPrivileges()));
        assertEquals(Arrays.asList(Octets.createOctets("A00000000301"), Octets.createOctets("A00000000302")),
                application.getExecutableModuleAIDs());
    }

    @Test
    public void truncatedOrUnknownElementsAreRefused() {
        assertThrows(RuntimeException.class, () -> new GetStatusResponse(Octets.createOctets("E3134F08A0")));
        assertThrows(IllegalArgumentException.class, () -> new GetStatusResponse(Octets.createOctets("E3035A0101")));
    }
}
