/*
 * Walks a tree in one of two orders fixed by the constructor. Kind 0, for a BinaryTreeTraverser,
 * uses the deque as a stack and takes from its tail. Kind 1, for any TreeTraverser, uses it as a
 * FIFO queue. Iteration ends when the deque is empty, and remove is unsupported.
 */
package com.orange;

import com.google.common.collect.BinaryTreeTraverser;
import com.google.common.collect.Iterables;
import com.google.common.collect.PeekingIterator;
import com.google.common.collect.TreeTraverser;
import com.google.common.collect.UnmodifiableIterator;

import java.util.ArrayDeque;

public final class TreeTraversalIterator extends UnmodifiableIterator implements PeekingIterator {
  public final int kind;

  public final TreeTraverser traverser;

  public final ArrayDeque queue = new ArrayDeque();

  /**
   * ArrayDeque rejects null, so a null root throws NullPointerException here.
   */
  public TreeTraversalIterator(BinaryTreeTraverser traverser, Object root) {
    this.kind = 0;
    this.traverser = traverser;
    queue.addLast(root);
  }

  public TreeTraversalIterator(TreeTraverser traverser, Object root) {
    this.kind = 1;
    this.traverser = traverser;
    queue.add(root);
  }

  @Override
  public boolean hasNext() {
    switch(kind) {
    	case 0: return !queue.isEmpty();
    	default: return !queue.isEmpty();
    }
  }

  @Override
  public Object next() {
    switch(kind) {
	    case 0: {
	        Object removed = queue.removeLast();
	        BinaryTreeTraverser binaryTreeTraverser = (BinaryTreeTraverser) traverser;
	        
	        BinaryTreeTraverser.c(queue, binaryTreeTraverser.rightChild(removed));
	        BinaryTreeTraverser.c(queue, binaryTreeTraverser.leftChild(removed));
	        return removed;
		}
		default: {
	    	Object previous = queue.remove();
	        // Children join the tail, so each whole level comes out before the next: the root,
	        // then its children, then its grandchildren.
	        Iterables.addAll(queue, traverser.children(previous));
	        return previous;
		}
    }
  }

  @Override
  public Object peek() {
    switch(kind) {
	    // Peek reads the same end that next takes from, without removing anything.
	    case 0: return queue.getLast();
	    default: return queue.element();
    }
  }
}
