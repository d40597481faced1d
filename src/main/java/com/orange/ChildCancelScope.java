/*
 * Scope coroutine whose response to a failing child depends on mode. Mode 0 never handles child
 * failures. Any other mode treats a ChildCancelledException as handled and cancels this scope for
 * any other throwable.
 */
package com.orange;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.flow.internal.ChildCancelledException;
import kotlinx.coroutines.internal.ScopeCoroutine;

public final class ChildCancelScope extends ScopeCoroutine {
    public final int mode;

    public ChildCancelScope(CoroutineContext coroutineContext, Continuation continuation, int i) {
        super(coroutineContext, continuation);
        this.mode = i;
    }

    @Override
    public final boolean childCancelled(Throwable th) {
        int i = this.mode;
        if (i == 0) {
            return false;
        }
        // Returning true for ChildCancelledException marks the failure as handled without
        // cancelling this scope; other throwables go to cancelImpl, whose result is returned.
        return th instanceof ChildCancelledException ? true : cancelImpl$kotlinx_coroutines_core(th);
    }
}
