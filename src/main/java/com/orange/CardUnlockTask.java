package com.orange;

import com.evrivo.developmentkit.Vcard;

/**
 * Posted once a card has been handed to a reader: tells every listener of reader communication
 * that the exchange ended with result (5, the card was sent).
 */
public final class CardUnlockTask implements Runnable {
    public final int kind;
    public final int result;
    public final Vcard card;

    public CardUnlockTask(int kind, int result, Vcard card) {
        this.kind = kind;
        this.result = result;
        this.card = card;
    }

    @Override
    public void run() {
        ErrorReporter.forEachCommListener(listener -> listener.onBleCommEnd(result));
    }
}
