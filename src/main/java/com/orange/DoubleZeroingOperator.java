/*
 * FailableDoubleUnaryOperator chosen by kind: kind 0 maps every input to 0.0 and any other kind
 * returns it unchanged, so kind 0 turns 3.5 into 0.0 while kind 1 keeps 3.5.
 */
package com.orange;

import org.apache.commons.lang3.function.FailableDoubleUnaryOperator;

public final class DoubleZeroingOperator implements FailableDoubleUnaryOperator {
    public final int kind;

    public DoubleZeroingOperator(int kind) {
        this.kind=kind;
    }


    @Override
    public double applyAsDouble(double value) {
        switch (kind) {
            case 0:
                return 0;
            default:
                return value;
        }
    }

}
