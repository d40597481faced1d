package com.orange

import com.reactnativenavigation.options.ValueAnimationOptions
import com.reactnativenavigation.utils.Functions

/**
 * Sets the from and to deltas of value animation options.
 */
class AnimationDeltaSetter(val fromDelta: Float, val toDelta: Float) : Functions.Func1<ValueAnimationOptions> {
  override fun run(param: ValueAnimationOptions) {
    param.setFromDelta(fromDelta)
    param.setToDelta(toDelta)
  }
}
