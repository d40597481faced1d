package com.orange;

/**
 * Picks what fits a call's argument types, or null when nothing does.
 */
public interface ParameterSelector {
    Object select(Class[] argumentTypes);
}
