/*
 * Pushes each received value into the mediator live data through setValue, which LiveData requires
 * on the main thread; every kind branch makes the same assignment.
 */
package com.orange

import androidx.lifecycle.MediatorLiveData

/**
 * Forwards every received value to [liveData].
 */
class LiveDataForwarder(val liveData: MediatorLiveData<Any?>, val kind: Int) : (Any?) -> Unit {
  override fun invoke(value: Any?) {
    when (kind) {
      0 -> {
        when (this.kind) {
          0 -> liveData.value = value
          else -> liveData.value = value
        }
      }
      else -> {
        when (this.kind) {
          0 -> liveData.value = value
          else -> liveData.value = value
        }
      }
    }
  }
}
