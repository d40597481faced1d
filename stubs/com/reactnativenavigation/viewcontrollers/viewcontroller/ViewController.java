// Stand-in for react-native-navigation's ViewController: one screen (or layout of screens), known
// by its id, whose view is created when first asked for.
package com.reactnativenavigation.viewcontrollers.viewcontroller;

import android.view.ViewGroup;

public abstract class ViewController<T extends ViewGroup> {
    private final String id;
    private T view;

    protected ViewController(String id) {
        this.id = id;
    }

    protected abstract T createView();

    public String getId() {
        return id;
    }

    public T getView() {
        if (view == null) {
            view = createView();
        }
        return view;
    }

    // A screen that acts on having appeared overrides this.
    public void onViewDidAppear() {
    }
}
