package com.oblevex.justinmobile.obscured

import com.oblevex.justinmobile.sdk.common.DigitalKeyRetrieveParams
import com.oblevex.justinmobile.sdk.model.DigitalKey

/** The app's source of digital keys, asked for the key of an installation (and unit). */
fun interface KeyRetriever {
    fun retrieve(params: DigitalKeyRetrieveParams): DigitalKey?
}
