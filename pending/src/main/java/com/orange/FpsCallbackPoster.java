/*
 * When run, fetches the shared ChoreographerCompat, stores it in the first callback's field a, and
 * posts the second callback for the next frame through that same reference.
 */
package com.orange;

import com.facebook.react.modules.core.ChoreographerCompat;
import com.facebook.react.modules.debug.FpsDebugFrameCallback;

public final class FpsCallbackPoster implements Runnable {
    public final FpsDebugFrameCallback fpsCallback;
    public final FpsDebugFrameCallback postedCallback;

    public FpsCallbackPoster(FpsDebugFrameCallback fpsDebugFrameCallback, FpsDebugFrameCallback fpsDebugFrameCallback2) {
        this.fpsCallback = fpsDebugFrameCallback;
        this.postedCallback = fpsDebugFrameCallback2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ChoreographerCompat choreographerCompat = ChoreographerCompat.getInstance();
        FpsDebugFrameCallback fpsDebugFrameCallback = this.fpsCallback;
        // Assigning before posting leaves the first callback holding the instance that scheduled
        // the second; the two callbacks may be the same object.
        fpsDebugFrameCallback.a = choreographerCompat;
        fpsDebugFrameCallback.a.postFrameCallback(this.postedCallback);
    }
}
