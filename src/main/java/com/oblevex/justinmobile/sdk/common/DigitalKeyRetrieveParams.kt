/*
 * Holds optional installation and unit identifiers, both null by default.
 */
package com.oblevex.justinmobile.sdk.common

data class DigitalKeyRetrieveParams constructor(
    val installationId: String? = null,
    val unitId: String? = null,
)
