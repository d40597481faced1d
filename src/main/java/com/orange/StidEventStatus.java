package com.orange;

/**
 * The statuses of the "STiDEvents" that STiDBridge sends to JavaScript; code is the number sent.
 */
public enum StidEventStatus {
    INIT_END(0),
    UPDATE_V_LIST(1),
    DOWNLOAD_VCARD_START(2),
    DOWNLOAD_VCARD_END(3),
    AUTH_DETECTED(4),
    AUTH_COMPLETE(5);

    public final int code;

    StidEventStatus(int code) {
        this.code = code;
    }
}
