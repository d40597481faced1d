/*
 * Completes the downstream subscriber when finish is called. The superclass is built with null and
 * zero arguments.
 */
package com.orange;

public final class CompletionSignal extends ProcessorBase {
    private static final long serialVersionUID = -7139995637533111443L;

    protected CompletionSignal() {
        super(null, 0L, null, null);
    }

    @Override
    public final void finish() {
        this.downstream.onComplete();
    }
}
