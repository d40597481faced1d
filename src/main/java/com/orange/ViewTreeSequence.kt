/*
 * Yields a view and then, for a ViewGroup, all its descendants, so a plain view yields only
 * itself.
 */
package com.orange

import android.view.View
import android.view.ViewGroup
import androidx.core.view.descendants

@PublishedApi
internal suspend inline fun SequenceScope<View>.viewTreeSequence(view: View){
    yield(view)
    if(view is ViewGroup){
        yieldAll(view.descendants)
    }
}
