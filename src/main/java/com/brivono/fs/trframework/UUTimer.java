package com.brivono.fs.trframework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * A named one-shot timer on the main thread: starting a timer under a bucket name replaces the one
 * running under that name; when it fires it is removed and its delegate told, with the user info it
 * was started with. A negative timeout starts no timer.
 */
public final class UUTimer implements Runnable {
    /** The running timers by bucket name; every access is synchronized on the map. */
    public static final HashMap<String, UUTimer> activeTimers = new HashMap<>();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public final String bucket;
    public final Object userInfo;
    public final UUTimer.TimerDelegate delegate;

    private UUTimer(String bucket, Object userInfo, UUTimer.TimerDelegate delegate) {
        this.bucket = bucket;
        this.userInfo = userInfo;
        this.delegate = delegate;
    }

    public static void startTimer(String bucket, long timeout, Object userInfo, UUTimer.TimerDelegate delegate) {
        cancelTimer(bucket);
        if (timeout < 0) {
            return;
        }
        UUTimer timer = new UUTimer(bucket, userInfo, delegate);
        synchronized (activeTimers) {
            activeTimers.put(bucket, timer);
        }
        handler.postDelayed(timer, timeout);
    }

    public static void cancelTimer(String bucket) {
        UUTimer timer;
        synchronized (activeTimers) {
            timer = activeTimers.get(bucket);
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    public void cancel() {
        handler.removeCallbacks(this);
        synchronized (activeTimers) {
            activeTimers.remove(bucket, this);
        }
    }

    @Override
    public void run() {
        cancel();
        if (delegate != null) {
            delegate.onTimer(this, userInfo);
        }
    }

    /**
     * Told when a UUTimer fires, with the user info the timer was started with.
     */
    public interface TimerDelegate {
        void onTimer(UUTimer timer, Object userInfo);
    }
}
