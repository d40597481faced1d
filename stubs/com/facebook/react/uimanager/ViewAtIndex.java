// Stand-in for React Native's ViewAtIndex: a child view and the index it is to take in its parent.
package com.facebook.react.uimanager;

public class ViewAtIndex {
    public int mIndex;
}
