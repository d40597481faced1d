package com.orange;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class MainThreadExecutor implements Executor {

    /**
     * One handler for the main looper, shared by every instance.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public final void execute(Runnable command) {
        // Posts the command to the main thread's queue and returns without waiting for it to run.
        mainHandler.post(command);
    }
}
