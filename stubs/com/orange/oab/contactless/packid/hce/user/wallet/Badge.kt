// Stand-in for the badge SDK's Badge (the SDK is not served): one access badge of the user, for a
// zone, with its masked number and a description.
package com.orange.oab.contactless.packid.hce.user.wallet

import java.io.Serializable

data class Badge(val zoneId: String, val maskedId: String, val description: String) : Serializable
