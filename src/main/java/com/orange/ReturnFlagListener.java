package com.orange;

import org.codehaus.groovy.ast.stmt.ReturnStatement;
import org.codehaus.groovy.classgen.ReturnAdder;

/**
 * Detector that sets a boolean flag when a return statement is added.
 */
public final class ReturnFlagListener implements ReturnAdder.ReturnStatementListener {
    public final boolean[] flags;

    public ReturnFlagListener(boolean[] arr) {
        this.flags = arr;
    }

    @Override
    public final void returnStatementAdded(ReturnStatement node) {
        // Writes into the caller's array so the flag outlives this listener; the array needs at
        // least one element.
        flags[0] = true;
    }
}
