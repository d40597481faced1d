/*
 * Floating-point tolerance constants derived from double precision.
 */
package com.orange;

public abstract class MathConstants {

    public static final double LN_2 = Math.log(2.0);
    /**
     * Square root of machine epsilon: sqrt(2^-52) = 2^-26, about 1.49e-8; the inverses below are
     * 2^26 and 2^13.
     */
    public static final double EPSILON = Math.sqrt(Math.ulp(1.0));
    public static final double SQRT_EPSILON = Math.sqrt(EPSILON);
    public static final double INV_EPSILON = 1 / EPSILON;
    public static final double INV_SQRT_EPSILON = 1 / SQRT_EPSILON;
}
