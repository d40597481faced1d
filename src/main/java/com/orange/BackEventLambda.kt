package com.orange

import androidx.activity.BackEventCompat
import androidx.activity.OnBackPressedDispatcher

/**
 * type 0 hands the event to the dispatcher as a back gesture started, every other value as its
 * progress.
 */
class BackEventLambda(

  private val onBackPressedDispatcher: OnBackPressedDispatcher,

  private val type: Int

) : Function1<BackEventCompat, Unit> {

  override fun invoke(backEvent: BackEventCompat) {

    when (type) {

      0 -> onBackPressedDispatcher.dispatchOnBackStarted(backEvent)

      else -> onBackPressedDispatcher.dispatchOnBackProgressed(backEvent)

    }

  }

}
