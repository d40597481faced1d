// Stand-in for react-native-navigation's ValueAnimationOptions: one animated value, with the
// deltas added to its start and end values.
package com.reactnativenavigation.options;

public class ValueAnimationOptions {
    private float fromDelta;
    private float toDelta;

    public void setFromDelta(float fromDelta) {
        this.fromDelta = fromDelta;
    }

    public void setToDelta(float toDelta) {
        this.toDelta = toDelta;
    }
}
