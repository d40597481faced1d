/*
 * Adds each accepted object to the wrapped Groovy TryCatchStatement. Modes 0, 2 and 3 cast it to
 * ExpressionStatement and call addResource, and mode 1 and every other mode cast it to
 * CatchStatement and call addCatch, so an object of the other type throws ClassCastException.
 */
package com.orange;

import java.util.function.Consumer;

import org.codehaus.groovy.ast.stmt.CatchStatement;
import org.codehaus.groovy.ast.stmt.ExpressionStatement;
import org.codehaus.groovy.ast.stmt.TryCatchStatement;

public final class TryCatchConsumer implements Consumer {
    public final int mode;
    public final TryCatchStatement tryCatch;

    public TryCatchConsumer(TryCatchStatement statement, int mode) {
        this.mode = mode;
        this.tryCatch = statement;
    }

    @Override
    public final void accept(Object o) {
        switch (this.mode) {
            case 0:
                this.tryCatch.addResource((ExpressionStatement) o);
                return;
            case 1:
                this.tryCatch.addCatch((CatchStatement) o);
                return;
            case 2:
                this.tryCatch.addResource((ExpressionStatement) o);
                return;
            case 3:
                this.tryCatch.addResource((ExpressionStatement) o);
                return;
            default:
                this.tryCatch.addCatch((CatchStatement) o);
                return;
        }
    }
}
