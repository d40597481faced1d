package com.orange

import com.orange.oab.contactless.packid.hce.user.wallet.Badge

/** What an update of the user's badges changed: the badges it added and those it removed. */
class BadgeUpdateResult(val addedBadges: List<Badge>, val removedBadges: List<Badge>)
