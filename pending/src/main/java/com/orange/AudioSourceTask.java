/*
 * Runs one action on an AudioSource chosen by type. Type 0 starts the source with the given mute
 * flag, and any other value only changes its mute flag. Both actions read the state ordinal of
 * source.g through OutlineHelper.ordinalOf and throw an AssertionError when that ordinal is 2.
 */
package com.orange;

import androidx.camera.video.internal.audio.AudioSource;

public final class AudioSourceTask implements Runnable {
        public final int type;
        public final AudioSource source;
        public final boolean muted;

    public AudioSourceTask(AudioSource source, boolean muted, int type) {
            this.type = type;
            this.source = source;
            this.muted = muted;
        }

        @Override
        public void run() {
            switch (type) {
                case 0: {
                    // start the source with the given mute state
                    int sourceState = OutlineHelper.ordinalOf(source.g);
                    // Start acts only on ordinal 0. Ordinal 1, and any ordinal above 2, pass
                    // through without effect.
                    if (sourceState != 0) {
                        if (sourceState == 2) {
                            throw new AssertionError("AudioSource is released");
                        }
                    } else {
                        source.b.set(null);
                        source.c.set(false);
                        source.c(2);
                        source.mute(muted);
                        source.e();
                    }
                    return;
                }
                default: {
                    // update the mute state
                    int sourceState = OutlineHelper.ordinalOf(source.g);
                    // Unlike start, a mute update is allowed at both ordinals 0 and 1.
                    if (sourceState != 0 && sourceState != 1) {
                        if (sourceState == 2) {
                            throw new AssertionError("AudioSource is released");
                        }
                    } else if (source.r != muted) {
                        source.r = muted;
                        if (source.g == 2) {
                            source.a();
                        }
                    }
                    return;
                }
            }

        }
}
