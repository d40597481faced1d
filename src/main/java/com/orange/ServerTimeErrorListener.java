package com.orange;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evrivo.developmentkit.BleCardScanner;

import java.util.List;

/**
 * The time server did not answer: the visitor cards are checked without its time.
 */
public final class ServerTimeErrorListener implements Response.ErrorListener {
    public final int mode;
    public final BleCardScanner scanner;
    public final List cards;

    public ServerTimeErrorListener(int mode, BleCardScanner scanner, List cards) {
        this.mode = mode;
        this.scanner = scanner;
        this.cards = cards;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        scanner.verifyVisitorCards(mode, cards, true);
    }
}
