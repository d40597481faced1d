/*
 * Kind 0 moves profile writing off the calling thread by posting a kind 1 copy of itself to a new
 * executor. Any other kind writes the profile for the context at once, on the current thread.
 */
package com.orange;

import android.content.Context;

import androidx.profileinstaller.ProfileInstaller;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ProfileInstallRunnable implements Runnable {

    public final int kind;
    public final Context context;

    public ProfileInstallRunnable(final Context context, final int i) {
        this.kind = i;
        this.context = context;
    }

    @Override
    public final void run() {
        int parallelism = this.kind;
        final Context context = this.context;
        switch (parallelism) {
            case 0:
                parallelism = 1;
                // With zero core threads, at most one thread and zero keep-alive, the worker ends
                // once its task is done.
                new ThreadPoolExecutor(0, parallelism, 0L,
                        TimeUnit.MILLISECONDS, new LinkedBlockingQueue())
                        .execute(new ProfileInstallRunnable(context, 1));
                return;
            default:
                ProfileInstaller.writeProfile(context);
        }
    }
}
