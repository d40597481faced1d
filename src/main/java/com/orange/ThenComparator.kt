/*
 * Orders by first and breaks ties with second, in normal order for mode 0 and reversed for any
 * other mode.
 */
package com.orange

import java.util.Comparator

class ThenComparator<T: Any?>(

  private val first: Comparator<in T?>,

  private val second: Comparator<in T?>,

  private val mode: Int

) : Comparator<T> {

  override fun compare(a: T?, b: T?): Int {

    val result = first.compare(a, b)

    return if (result == 0) {

      when (mode) {

        0 -> second.compare(a, b)

        else -> second.compare(b, a)

      }

    } else result

  }

}
