/*
 * Table from each NetworkType ordinal to a fixed case number from 1 to 5, for switch statements
 * over the enum; ordinals of constants not listed keep 0.
 */
package com.orange;

import androidx.work.NetworkType;

public abstract class NetworkTypeSwitchMap {
    public static final int[] caseNumbers = new int[NetworkType.values().length];

    static {
        // Each slot is set in its own try, so a constant missing from the runtime enum, which
        // throws NoSuchFieldError, skips only that slot.
        try {
            caseNumbers[NetworkType.NOT_REQUIRED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            caseNumbers[NetworkType.CONNECTED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            caseNumbers[NetworkType.UNMETERED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            caseNumbers[NetworkType.NOT_ROAMING.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            caseNumbers[NetworkType.METERED.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
    }
}
