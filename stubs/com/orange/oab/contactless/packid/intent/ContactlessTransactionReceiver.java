// Stand-in for the badge SDK's ContactlessTransactionReceiver (the SDK is not served): receives the
// broadcast that the SDK sends when a transaction with a reader ends, and hands its result on.
package com.orange.oab.contactless.packid.intent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class ContactlessTransactionReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.orange.oab.contactless.packid.action.CONTACTLESS_TRANSACTION";
    public static final String EXTRA_RESULT = "result";
    public static final String EXTRA_TRANSACTION_ID = "transactionId";
    public static final String EXTRA_DATA = "data";

    /** The reader granted the transaction. */
    public static final int RESULT_DONE = 0;
    /** The reader refused it. */
    public static final int RESULT_ABORTED = 1;
    /** It did not reach its end: no reader, or the connection was lost. */
    public static final int RESULT_INTERRUPTED = 2;

    @Override
    public final void onReceive(Context context, Intent intent) {
        onTransactionResult(context, intent.getIntExtra(EXTRA_RESULT, RESULT_INTERRUPTED),
                intent.getStringExtra(EXTRA_TRANSACTION_ID), intent.getStringExtra(EXTRA_DATA));
    }

    /** A transaction ended; the id and the reader's data are hex, data null when the reader sent none. */
    public abstract void onTransactionResult(Context context, int result, String transactionId, String data);
}
