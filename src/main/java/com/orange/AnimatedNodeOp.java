/*
 * Queued animated-node operation that, when applied to the nodes manager, either creates node
 * nodeId with config or updates that node's config, depending on type.
 */
package com.orange;

import com.facebook.react.animated.NativeAnimatedNodesManager;
import com.facebook.react.bridge.ReadableMap;

public final class AnimatedNodeOp extends AnimatedOperation {
  // 0 creates the node, any other value updates its config
  public final int type;
  public final int nodeId;
  public final ReadableMap config;

  public AnimatedNodeOp(int nodeId, ReadableMap config, int type) {
    this.type = type;
    this.nodeId = nodeId;
    this.config = config;
  }

  @Override // AnimatedOperation
  public final void applyTo(NativeAnimatedNodesManager manager) {
    int type = this.type;
    ReadableMap props = this.config;
    int node = this.nodeId;
    // Any nonzero type takes the update path, not just 1.
    if (type != 0) {
      manager.updateAnimatedNodeConfig(node, props);
    } else {
      manager.createAnimatedNode(node, props);
    }
  }
}
