package com.orange;

import com.facebook.react.animated.NativeAnimatedNodesManager;

/**
 * One operation on React Native's native animated nodes, applied to their manager.
 */
public abstract class AnimatedOperation {
  public abstract void applyTo(NativeAnimatedNodesManager manager);
}
