package com.orange;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evrivo.developmentkit.ArcBlue;

/**
 * The integrity check TaptapService runs: a second after each start it checks, through
 * TaskRunnable2 kind 17, that the random source is not fixed and that the card database still
 * matches its stored signature.
 */
public final class SecurityCheckCall {
    public final Context context;
    public final ArcBlue arcBlue;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final TaskRunnable2 checkRunnable;
    public volatile boolean checking;

    public SecurityCheckCall(Context context, ArcBlue arcBlue) {
        this.context = context;
        this.arcBlue = arcBlue;
        this.checkRunnable = new TaskRunnable2(new ChecksumVerifier(this), 17);
    }

    public void start() {
        handler.removeCallbacks(checkRunnable);
        handler.postDelayed(checkRunnable, 1000L);
    }

    /** Ends a check: nothing more runs until the next start. */
    public void release() {
        handler.removeCallbacks(checkRunnable);
    }
}
