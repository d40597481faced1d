/*
 * Forwards a subscription id to SubscriptionManager.getSlotIndex and returns the slot index it
 * reports.
 */
package com.orange;

import android.telephony.SubscriptionManager;

import androidx.annotation.DoNotInline;

public abstract class SubscriptionHelper2 {
    @DoNotInline
    public static int getSlotIndex(int i) {
        return SubscriptionManager.getSlotIndex(i);
    }
}
