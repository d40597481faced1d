/*
 * Completes a navigation command on a controller. Type 0, the default, first calls onViewDidAppear
 * and then reports success with the controller's id. Any other type only reports success.
 */
package com.orange

import com.reactnativenavigation.react.CommandListener
import com.reactnativenavigation.viewcontrollers.viewcontroller.ViewController

class CommandRunnable @JvmOverloads constructor(private val commandListener: CommandListener, private val viewController: ViewController<*>, private val type: Int = 0) : Runnable {
  override fun run(): Unit = when (type) {
            0 -> {
                viewController.onViewDidAppear()
                commandListener.onSuccess(viewController.id)
            }
            else -> commandListener.onSuccess(viewController.id)
        }
}
