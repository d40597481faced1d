/*
 * Orders nodes deepest first. A node's depth is one more than the largest depth among its children
 * and its parent. Interface types count as at least depth 2, other types as at least 1. Subclasses
 * supply the graph through childrenOf, typeOf and parentOf.
 */
package com.orange;

import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Maps;
import com.google.common.collect.Ordering;

import java.util.HashMap;

public abstract class DepthSorter {
  public static final DepthSorterVariant ROOT_RANK = new DepthSorterVariant(0);
  public static final DepthSorterVariant LEAF_RANK = new DepthSorterVariant(1);

  /**
   * Results are cached in depths, but a node is stored only after its children and parent return,
   * so nodes must not reach themselves through these links.
   */
  public final int depthOf(Object node, HashMap depths) {
    Integer cachedDepth = (Integer) depths.get(node);
    if (cachedDepth != null) {
      return cachedDepth;
    }
    int maxDepth = typeOf(node).isInterface() ? 1 : 0;
    for (Object child : childrenOf(node)) {
      maxDepth = Math.max(maxDepth, depthOf(child, depths));
    }
    Object parent = parentOf(node);
    if (parent != null) {
      maxDepth = Math.max(maxDepth, depthOf(parent, depths));
    }
    int newDepth = maxDepth + 1;
    depths.put(node, newDepth);
    return newDepth;
  }

  public ImmutableList sortByDepth(ImmutableCollection items) {
    HashMap depths = Maps.newHashMap();
    for (Object item : items) {
      depthOf(item, depths);
    }
    Ordering depthDescending = Ordering.natural().reverse();
    Ordering orderByDepth =
        new ValueOrdering(depths, depthDescending);
    // The keys include every child and parent reached, not only the given items: item X with a
    // leaf child Y of class type gives Y depth 1 and X depth 2, so the result is X, Y.
    return orderByDepth.immutableSortedCopy(depths.keySet());
  }

  public abstract Iterable childrenOf(Object node);

  public abstract Class typeOf(Object node);

  public abstract Object parentOf(Object node);
}
