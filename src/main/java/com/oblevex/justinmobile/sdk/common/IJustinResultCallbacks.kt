package com.oblevex.justinmobile.sdk.common

import com.oblevex.justinmobile.sdk.exceptions.JustinException
import com.oblevex.justinmobile.sdk.model.JustinResult

/** Where the outcome of an opening goes: the lock's result and audit, or the error. */
interface IJustinResultCallbacks {
    fun onSuccess(result: JustinResult)

    fun onFailure(exception: JustinException)
}
