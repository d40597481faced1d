package com.orange;

import androidx.core.util.Consumer;

/** Where a capture's postview images go. */
public final class PostviewOutput {
    public final Consumer<PostviewPacket> consumer;

    public PostviewOutput(Consumer<PostviewPacket> consumer) {
        this.consumer = consumer;
    }
}
