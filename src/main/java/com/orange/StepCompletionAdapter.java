package com.orange;

/**
 * Passes the end of a session step on to the step's completion.
 */
public final class StepCompletionAdapter implements StepCompletion {
    public final int kind;
    public final StepCompletion completion;

    public StepCompletionAdapter(int kind, StepCompletion completion) {
        this.kind = kind;
        this.completion = completion;
    }

    @Override
    public void onComplete(int code) {
        completion.onComplete(code);
    }
}
