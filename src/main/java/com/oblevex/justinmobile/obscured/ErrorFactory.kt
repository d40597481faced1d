package com.oblevex.justinmobile.obscured

import com.oblevex.justinmobile.sdk.exceptions.JustinException

object ErrorFactory {
    @JvmStatic
    fun fromErrorCode(code: Int): JustinException = JustinException(code)
}
