/*
 * A TreeNode built with null whose left() and right() both return null.
 */
package com.orange;

public final class NullNode extends TreeNode {
    protected NullNode() {
        super(null);
    }

    @Override
    public TreeNode left() {
        return null;
    }

    @Override
    public TreeNode right() {
        return null;
    }
}
