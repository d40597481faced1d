package com.orange;

/**
 * A node of a binary tree: its value and its left and right children.
 */
public abstract class TreeNode {
    public final Object value;

    protected TreeNode(Object value) {
        this.value = value;
    }

    public abstract TreeNode left();

    public abstract TreeNode right();
}
