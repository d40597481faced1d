package com.orange;

import com.orange.oab.contactless.packid.intent.ContactlessTransactionReceiver;

/**
 * How a transaction with a reader ended, as PackIdModule sends it to JavaScript in "status".
 */
public enum PackIdEvent {
    TRANSACTION_DONE(ContactlessTransactionReceiver.RESULT_DONE),
    TRANSACTION_ABORTED(ContactlessTransactionReceiver.RESULT_ABORTED),
    TRANSACTION_INTERRUPTED(ContactlessTransactionReceiver.RESULT_INTERRUPTED);

    public final int status;

    PackIdEvent(int status) {
        this.status = status;
    }

    public static PackIdEvent from(int status) {
        for (PackIdEvent event : values()) {
            if (event.status == status) {
                return event;
            }
        }
        throw new IllegalArgumentException("Unknown transaction result " + status);
    }
}
