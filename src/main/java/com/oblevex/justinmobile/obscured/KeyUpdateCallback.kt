package com.oblevex.justinmobile.obscured

import com.oblevex.justinmobile.sdk.common.DigitalKeyRetrieveParams
import com.oblevex.justinmobile.sdk.model.DigitalKey

/** A result callback that is also told when a reader changed the key's data. */
interface KeyUpdateCallback {
    fun onDigitalKeyUpdated(digitalKey: DigitalKey, params: DigitalKeyRetrieveParams)
}
