package com.oblevex.justinmobile.obscured

import com.oblevex.justinmobile.sdk.common.DigitalKeyRetrieveParams
import com.oblevex.justinmobile.sdk.exceptions.JustinException
import com.oblevex.justinmobile.sdk.model.DigitalKey

/** What a BLE connection asks of the opening: the key a lock names, and where its outcome goes. */
interface KeyRetrieveCallbacks {
    fun retrieveKey(digitalKeyRetrieveParams: DigitalKeyRetrieveParams): DigitalKey?

    fun onSuccess(opResultReportData: AuditData)

    /** [retryWith] is the key to try again with, when the failure may pass. */
    fun onFailure(ex: JustinException, retryWith: DigitalKey? = null)
}
