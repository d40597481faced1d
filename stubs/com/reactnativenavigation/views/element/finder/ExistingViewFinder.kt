// Stand-in for react-native-navigation's ExistingViewFinder: finds, in a screen's views, the view
// whose nativeID is asked for (here the view's tag carries its nativeID).
package com.reactnativenavigation.views.element.finder

import android.view.View
import com.reactnativenavigation.viewcontrollers.viewcontroller.ViewController

class ExistingViewFinder {
    fun find(root: ViewController<*>, nativeId: String): View? = root.view.findViewWithTag(nativeId)
}
