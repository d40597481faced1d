/*
 * Defers a decoded-image fetch by storing every argument that ImagePipeline.fetchDecodedImage
 * needs and replaying them on demand. Nothing is fetched at construction. Each get() goes to the
 * pipeline again with the same request, caller context, level, listener and tag.
 */
package com.orange;

import com.facebook.common.internal.Objects;
import com.facebook.common.internal.Supplier;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.request.ImageRequest;

public final class DecodedImageSupplier implements Supplier<DataSource<CloseableReference<CloseableImage>>> {
    public final ImagePipeline imagePipeline;
    public final ImageRequest imageRequest;
    public final Object callerContext;
    public final ImageRequest.RequestLevel requestLevel;
    public final RequestListener requestListener;
    public final String requestTag;

    public DecodedImageSupplier(
        ImagePipeline imagePipeline,
        ImageRequest imageRequest,
        Object callerContext,
        ImageRequest.RequestLevel requestLevel,
        RequestListener requestListener,
        String requestTag
    ) {
        this.imagePipeline = imagePipeline;
        this.imageRequest = imageRequest;
        this.callerContext = callerContext;
        this.requestLevel = requestLevel;
        this.requestListener = requestListener;
        this.requestTag = requestTag;
    }


    @Override
    public DataSource<CloseableReference<CloseableImage>> get() {
        // Nothing is cached, so every call returns a separate DataSource from the pipeline. A
        // caller that wants a single result must keep the returned source instead of calling get()
        // again.
        return imagePipeline.fetchDecodedImage(
            imageRequest, callerContext, requestLevel, requestListener, requestTag
        );
    }

    @Override
    public String toString() {
        // Only the request's source URI goes into the description, and the other stored arguments
        // are left out.
        return Objects.toStringHelper(this)
            .add("uri", imageRequest.getSourceUri())
            .toString();
    }
}
