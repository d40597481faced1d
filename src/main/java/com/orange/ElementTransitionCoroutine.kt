/*
 * Builds an ElementTransition from the options and binds it to the view carrying the transition's
 * id, searching the source controller first and the destination controller second. The first match
 * wins. If neither controller holds the view, the transition comes back with view and
 * viewController as the constructor left them.
 */
package com.orange

import android.view.View

import com.reactnativenavigation.options.ElementTransitionOptions
import com.reactnativenavigation.viewcontrollers.viewcontroller.ViewController
import com.reactnativenavigation.views.element.ElementTransition
import com.reactnativenavigation.views.element.finder.ExistingViewFinder

class ElementTransitionCoroutine(
    val transitionOptions: ElementTransitionOptions,
    val fromController: ViewController<*>,
    val toController: ViewController<*>
) {
    suspend fun resolve(): ElementTransition {
        val elementTransition = ElementTransition(transitionOptions)

        val fromViewRef: View? = ExistingViewFinder().find(fromController, elementTransition.id)
        if (fromViewRef != null) {
            elementTransition.view = fromViewRef
            elementTransition.viewController = fromController
            return elementTransition
        }

        // Reached only when the source controller has no matching view.
        val toViewRef: View? = ExistingViewFinder().find(toController, elementTransition.id)
        if (toViewRef != null) {
            elementTransition.view = toViewRef
            elementTransition.viewController = toController
        }

        return elementTransition
    }
}
