package com.orange;

import androidx.camera.core.ImageProxy;

/** A postview image with the capture it previews. */
public final class PostviewPacket {
    public final PendingCapture request;
    public final ImageProxy image;

    public PostviewPacket(PendingCapture request, ImageProxy image) {
        this.request = request;
        this.image = image;
    }
}
