/*
 * Produces the bundle a SavedStateRegistry keeps for owner: kinds 0 and 1 delegate to the
 * SavedStateHandle's own provider, and other kinds save an activity's result registry.
 */
package com.orange

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.lifecycle.SavedStateHandle
import androidx.savedstate.SavedStateRegistry

/**
 * Saves the state of [owner] into a [Bundle].
 */
class SavedStateSaver(val `owner`: Any, val kind: Int) : SavedStateRegistry.SavedStateProvider {
  override fun saveState(): Bundle {
    return when (this.kind) {
      0 -> (`owner` as SavedStateHandle).savedStateProvider().saveState()
      1 -> (`owner` as SavedStateHandle).savedStateProvider().saveState()
      else -> {
        val activity = `owner` as ComponentActivity
        // The registry writes its request codes and pending results into this new bundle.
        val bundle = Bundle()
        activity.activityResultRegistry.onSaveInstanceState(bundle)
        bundle
      }
    }
  }
}
