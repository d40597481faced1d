/*
 * Suspend extension that runs the given block once and never uses the scope receiver.
 */
package com.orange

import kotlinx.coroutines.CoroutineScope

private suspend fun CoroutineScope.scopedBlock(block: suspend () -> Unit) {
    block()
}
