package com.orange;

import com.oblevex.justinmobile.obscured.HceMessage;

/** Events of the secure session's opening. */
public enum SspEvent implements HceMessage {
    OpenSessStep1,
    OpenSessError,
    OpenSessCompleted
}
