/*
 * Handles a string response by parsing a time from it with AppSettings.parseTime. When a time is
 * found, it marks matching visitor cards before asking the scanner to verify the list. A null
 * response does nothing, and a null time skips the marking but still calls verifyVisitorCards with
 * the same mode, list and true.
 */
package com.orange;

import com.android.volley.Response;
import com.evrivo.developmentkit.Vcard;

import java.util.List;

public final class VisitorListListener implements Response.Listener {
    public final com.evrivo.developmentkit.BleCardScanner callback;
    public final List visitors;
    public final int mode;

    public VisitorListListener(int mode, com.evrivo.developmentkit.BleCardScanner callback, List visitors) {
        this.callback = callback;
        this.visitors = visitors;
        this.mode = mode;
    }

    @Override
    public final void onResponse(Object response) {
        String response1 = (String)response;
        if (null != response1) {
            String time = AppSettings.parseTime(response1);
            int currentMode = this.mode;
            com.evrivo.developmentkit.BleCardScanner scanner = this.callback;

            List cards = this.visitors;
            if (null != time) {
                CardDatabase database = CardDatabase.getInstance(scanner.context);
                for(int i = 0; i < cards.size(); ++i) {
                    // A card is marked in the database by getConfName() and set to state 1 only if
                    // it is a visitor, isBeforeVisitTime(time) is false, and a database instance
                    // exists.
                    if (((Vcard)cards.get(i)).isVisitor() &&
                            !((Vcard)cards.get(i)).isBeforeVisitTime(time) && null != database) {
                        database.setCardState(((Vcard)cards.get(i)).getConfName());
                        ((Vcard)cards.get(i)).setState(1);
                    }
                }
                scanner.verifyVisitorCards(currentMode, cards, true);
            } else {
                scanner.verifyVisitorCards(currentMode, cards, true);
            }
        }

    }
}
