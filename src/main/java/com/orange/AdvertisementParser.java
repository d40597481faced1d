package com.orange;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Splits a BLE advertisement into its structures: each is a length byte, then the AD type and
 * length-1 bytes of data; a zero length ends the advertisement.
 */
public final class AdvertisementParser {
    public static final AdvertisementParser parser = new AdvertisementParser();

    public List parse(byte[] payload) {
        List<AdStructure> structures = new ArrayList<>();
        int i = 0;
        while (i < payload.length) {
            int length = payload[i] & 0xFF;
            if (length == 0 || i + length >= payload.length) {
                break;
            }
            structures.add(new AdStructure(payload[i + 1] & 0xFF, Arrays.copyOfRange(payload, i + 2, i + 1 + length)));
            i += length + 1;
        }
        return structures;
    }
}
