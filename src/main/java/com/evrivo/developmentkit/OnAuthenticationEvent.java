package com.evrivo.developmentkit;

import java.util.List;

/**
 * Listener of authentications to readers: the cards ready for a reader that was found, then the
 * result of the exchange. Registered through ArcBlue.setOnAuthenticationEventListener.
 */
public interface OnAuthenticationEvent {
    void onAuthenticationCompleted(String uuid, int messageRSSI, int returnCode);

    void onAuthenticationEventDetected(List<Vcard> list, int readerID);
}
