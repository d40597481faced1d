package com.oblevex.justinmobile.obscured;

import com.oblevex.justinmobile.sdk.model.DigitalKey;

import kotlin.Pair;

/** Where the key's protocol layer takes its digital key from. */
public interface KeyLayer {
    /** A preset key. */
    DigitalKey getKey();

    /** The key for a reader's OPEN, and whether its session may write all tags. */
    Pair<DigitalKey, Boolean> retrieveKey(byte[] data);
}
