/*
 * InputMergerFactory whose createInputMerger returns null for every class name it is given.
 */
package com.orange;

import androidx.work.InputMerger;
import androidx.work.InputMergerFactory;

public final class NullInputMergerFactory extends InputMergerFactory {
    @Override  // androidx.work.InputMergerFactory
    public final InputMerger createInputMerger(String s) {
        return null;
    }
}
