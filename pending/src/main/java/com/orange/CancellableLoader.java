/*
 * Wraps a load request and its cancellation signal and produces a LoaderResult lazily through
 * FragmentAnimator.createAnimation, passing the request's target, whether its kind is 2, and the
 * cache flag given at construction.
 */
package com.orange;

import android.content.Context;

import androidx.core.os.CancellationSignal;

public final class CancellableLoader extends CancellableRequest {

    public final boolean useCache;
    public LoaderResult loaded;
    public boolean isLoaded = false;

    public CancellableLoader(LoadRequest loadRequest, CancellationSignal cancellationSignal, boolean useCache) {
        super(loadRequest, cancellationSignal);
        this.useCache = useCache;
    }

    // Computes the result once and returns the cached value afterwards
    public final LoaderResult load(Context context) {
        // A separate flag is used instead of a null check on loaded, so a null result is kept too
        // and never recomputed.
        if (!isLoaded) {
            LoadRequest request = (LoadRequest) this.request;
            loaded = FragmentAnimator.createAnimation(context, request.target, request.kind == 2, useCache);
            // The flag is set only after createAnimation returns, so if it throws, the next call
            // tries again.
            isLoaded = true;
        }
        return loaded;
    }

}
