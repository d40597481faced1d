/*
 * Carries an integer operation result and optional audit trail events; toString also shows the
 * result's group, looked up through OpResult.
 */
package com.oblevex.justinmobile.sdk.model

import com.oblevex.justinmobile.sdk.common.OpResult

data class JustinResult @JvmOverloads constructor(
    val opResult: Int,
    var auditTrailEvents: String? = null,
) {
    override fun toString(): String {
        return "JustinResult(opResult=$opResult, group=${OpResult.getGroup(opResult)}, auditTrailEvents=$auditTrailEvents)"
    }
}
