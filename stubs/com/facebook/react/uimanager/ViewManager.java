// Stand-in for React Native's ViewManager: the type of the native views a package provides (the
// packages here provide none).
package com.facebook.react.uimanager;

import android.view.View;

public abstract class ViewManager<T extends View, C> {
    public abstract String getName();
}
