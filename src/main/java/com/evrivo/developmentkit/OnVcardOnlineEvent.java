package com.evrivo.developmentkit;

import android.content.Context;

/**
 * Listener of the card SDK's server work: downloads, verification and the revoke pass. Registered
 * through ArcBlue.setOnVcardDownloadedListener; called on the main thread.
 */
public interface OnVcardOnlineEvent {
    void OnServiceStartError(Context context);

    void onUUIDReceived(int code, String verificationMessage, String uuid, boolean onlineMode, String server);

    void onVCardVerificationEnded(int returnCode);

    void onVcardDownloadEnd(int returnCode);

    void onVcardDownloadStart();

    void onVcardVerificationStart();

    void onVcardsRevoked();
}
