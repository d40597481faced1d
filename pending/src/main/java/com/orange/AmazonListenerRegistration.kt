/*
 * Registers the purchase tracker's listener with the in-app PurchasingService, using the
 * application context that the tracker's application service holds.
 */
package com.orange

import com.amazon.device.iap.PurchasingListener
import com.amazon.device.iap.PurchasingService
import com.onesignal.core.internal.purchases.impl.TrackAmazonPurchase

class AmazonListenerRegistration(
    private val purchase: TrackAmazonPurchase
) {
    suspend fun register() {
        PurchasingService.registerListener(purchase._applicationService.appContext, purchase.osPurchasingListener as PurchasingListener?)
    }
}
