/*
 * Consumer in the image pipeline that, for each new result, calls prepareToDraw on the underlying
 * bitmap of a valid, open CloseableStaticBitmap. It does so only when the bitmap's byte size lies
 * between minBytes and maxBytes inclusive. The same reference and status then go unchanged to the
 * wrapped consumer, and any other result, including null, is forwarded without the prepare step.
 */
package com.orange;

import android.graphics.Bitmap;

import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.DelegatingConsumer;

public final class PrefetchConsumer extends DelegatingConsumer {
    public final int maxBytes;
    public final int minBytes;

    public PrefetchConsumer(Consumer consumer, int minBytes, int maxBytes) {
        super(consumer);
        this.minBytes = minBytes;
        this.maxBytes = maxBytes;
    }

    @Override
    public final void onNewResultImpl(Object obj, int status) {
        Bitmap underlyingBitmap;
        CloseableReference closeableReference = (CloseableReference) obj;
        if (closeableReference != null && closeableReference.isValid()) {
            CloseableImage closeableImage = (CloseableImage) closeableReference.get();
            if (closeableImage != null && !closeableImage.isClosed() && (closeableImage instanceof CloseableStaticBitmap) && (underlyingBitmap = ((CloseableStaticBitmap) closeableImage).getUnderlyingBitmap()) != null) {
                // Byte size is height times bytes per row; for example, 100 rows of 400 bytes give
                // 40000, which is prepared only if minBytes ≤ 40000 ≤ maxBytes.
                int height = underlyingBitmap.getHeight() * underlyingBitmap.getRowBytes();
                if (height >= this.minBytes && height <= this.maxBytes) {
                    underlyingBitmap.prepareToDraw();
                }
            }
        }
        // Forwarding happens in every case and comes after the optional prepare.
        getConsumer().onNewResult(closeableReference, status);
    }
}
