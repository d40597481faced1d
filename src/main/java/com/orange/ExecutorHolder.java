/*
 * Holds one shared ExecutionModule_ExecutorFactory, created when the class initializes.
 */
package com.orange;

import com.google.android.datatransport.runtime.ExecutionModule_ExecutorFactory;

public abstract class ExecutorHolder {
    public static final ExecutionModule_ExecutorFactory
        executorFactory = new ExecutionModule_ExecutorFactory();
}
