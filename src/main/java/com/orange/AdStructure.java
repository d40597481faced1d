package com.orange;

/**
 * One structure of a BLE advertisement: its AD type and its data.
 */
public final class AdStructure {
    public final int type;
    public final byte[] data;

    public AdStructure(int type, byte[] data) {
        this.type = type;
        this.data = data;
    }
}
