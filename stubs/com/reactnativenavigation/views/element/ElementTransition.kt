// Stand-in for react-native-navigation's ElementTransition: the transition of one element, with
// the view and screen found for it.
package com.reactnativenavigation.views.element

import android.view.View
import com.reactnativenavigation.options.ElementTransitionOptions
import com.reactnativenavigation.viewcontrollers.viewcontroller.ViewController

class ElementTransition(private val transitionOptions: ElementTransitionOptions) {
    val id: String
        get() = transitionOptions.id
    lateinit var view: View
    lateinit var viewController: ViewController<*>
}
