/*
 * Stores none of its constructor arguments, and run does nothing.
 */
package com.orange;

public final class DisplayRunnable implements Runnable {
    public DisplayRunnable(String imageUri, String cacheKey, int replyTo) {
    }

    @Override
    public final void run() {
    }
}
