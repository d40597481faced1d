/*
 * Read-only iterator with two modes chosen by kind. Kinds 0 to 2 pull map entries from an iterator
 * held in cursor and wrap each one. Kind 3 walks a tree depth-first in preorder, keeping a stack
 * of child iterators. hasNext and next both switch on kind, so cursor must be an Iterator for
 * kinds 0 to 2 and a Deque for kind 3.
 */
package com.orange;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.collect.Iterators;
import com.google.common.collect.Maps;
import com.google.common.collect.TreeTraverser;
import com.google.common.collect.UnmodifiableIterator;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Deque;
import java.util.Iterator;
import java.util.Map;

public final class TraversalIterator extends UnmodifiableIterator {
  // kind 3 walks a tree depth-first; the other kinds wrap the entries of an entry iterator
  public final int kind;
  public final Object source;
  /**
   * An Iterator of map entries for kinds 0 to 2, or a Deque of child iterators for kind 3.
   */
  public final Object cursor;

  public TraversalIterator(Collection collection, Iterator indexIterator, int indexType) {
    this.kind = indexType;
    this.source = collection;
    this.cursor = indexIterator;
  }

  public TraversalIterator(final TreeTraverser traverser, final Object root) {
    this.kind = 3;
    this.source = traverser;
    Deque<Iterator<Object>> stack = new ArrayDeque<>();
    // The stack starts with a one-element iterator over the root, so the root is returned first; a
    // null root fails here rather than during iteration.
    stack.addLast(Iterators.singletonIterator(Preconditions.checkNotNull(root)));
    this.cursor = stack;
  }

  public TraversalIterator(final MultimapAsMap multimap) {
    this.kind = 0;
    this.source = multimap;
    this.cursor = ((com.google.common.collect.d0) multimap.multimap).f.entrySet().iterator();
  }

  private Map.Entry keyEntry() {
    java.util.Iterator<Map.Entry<Object, Collection<Object>>> entries = (java.util.Iterator<Map.Entry<Object, Collection<Object>>>) cursor;
    Map.Entry<Object, Collection<Object>> entry = entries.next();
    // The key and value go into an immutable entry, so setValue on it throws, but the value
    // collection is the same object, not a copy.
    return Maps.immutableEntry(entry.getKey(), entry.getValue());
  }

  private Map.Entry progressEntry() {
    java.util.Iterator<Map.Entry<Object, Object>> entries =
        (java.util.Iterator<Map.Entry<Object, Object>>) cursor;
    Map.Entry<Object, Object> entry = entries.next();
    Joiner.MapJoiner joiner = Maps.a;
    Preconditions.checkNotNull(entry);
    return new UnmodifiableEntry(entry);
  }

  private Map.Entry freeEntry() {
    java.util.Iterator<Map.Entry<Object, Object>> entries =
        (java.util.Iterator<Map.Entry<Object, Object>>) cursor;
    Map.Entry<Object, Object> entry = entries.next();
    return new BoundEntry(this, 2, entry);
  }

  public final Map.Entry nextEntry() {
    int type = this.kind;
    switch (type) {
      case 0:
        return keyEntry();
      case 1:
        return freeEntry();
      // Every kind other than 0 and 1 lands here, so nextEntry is valid only for kinds 0 to 2;
      // next never routes kind 3 to it.
      default:
        return progressEntry();
    }
  }

  @Override
  public final boolean hasNext() {
    int type = this.kind;
    switch (type) {
      case 0:
      case 1:
      case 2:
        return ((java.util.Iterator) cursor).hasNext();
      default:
        return !((Deque) cursor).isEmpty();
    }
  }

  @Override
  public final Object next() {
    int type = this.kind;
    switch (type) {
      case 0:
      case 1:
      case 2:
        return nextEntry();
      default: {
        Deque stack = (Deque) cursor;
        // The top iterator always has an element left, because an iterator is pushed only when it
        // has elements and popped as soon as its last one is taken.
        Iterator child = (Iterator) stack.getLast();
        Object output = Preconditions.checkNotNull(child.next());
        if (!child.hasNext()) {
          stack.removeLast();
        }
        // Children go on top of the stack, so they are visited before the parent's remaining
        // siblings: root A with children B and C, where B has child D, yields A, B, D, C.
        Iterator grandChildren =
            ((TreeTraverser) source).children(output).iterator();
        if (grandChildren.hasNext()) {
          stack.addLast(grandChildren);
        }
        return output;
      }
    }
  }
}
