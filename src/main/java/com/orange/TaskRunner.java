package com.orange;

/**
 * Runs the GATT operations one after the other on the main thread, where the GATT callbacks of the
 * device framework also run.
 */
public final class TaskRunner {
    private TaskRunner() {
    }

    public static void execute(Runnable task) {
        Notifier.post(task);
    }
}
