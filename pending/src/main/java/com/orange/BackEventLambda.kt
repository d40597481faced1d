package com.orange

import androidx.activity.BackEventCompat
import androidx.activity.OnBackPressedDispatcher

/**
 * type 0 routes the event to c, every other value to b.
 */
class BackEventLambda(

  private val onBackPressedDispatcher: OnBackPressedDispatcher,

  private val type: Int

) : Function1<BackEventCompat, Unit> {

  override fun invoke(backEvent: BackEventCompat) {

    when (type) {

      0 -> onBackPressedDispatcher.c(backEvent)

      else -> onBackPressedDispatcher.b(backEvent)

    }

  }

}
