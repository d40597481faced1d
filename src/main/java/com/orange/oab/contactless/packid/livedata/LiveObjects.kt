/*
 * Holds app-wide MutableLiveData that other classes observe: a Boolean error flag about the screen
 * lock and a map of the badges added and removed by a user update. userUpdated copies the badges
 * from a BadgeUpdateResult and posts them under the keys "addedBadges" and "removedBadges".
 */
package com.orange.oab.contactless.packid.livedata

import androidx.lifecycle.MutableLiveData
import com.orange.BadgeUpdateResult
import com.orange.oab.contactless.packid.hce.user.wallet.Badge
import java.io.Serializable

/**
 * A class used to store LiveData objects accross different classes
 */
object LiveObjects: Serializable {
    @JvmField
    val NAME = "liveObjects"

    /**
     * Error notifications when an action is tried when the screen is locked
     */
    val actionScreenUnlockedError: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }

    /**
     * User updated trigger
     */
    val actionUserUpdated: MutableLiveData<HashMap<String, ArrayList<Badge>>> by lazy(LazyThreadSafetyMode.PUBLICATION) { MutableLiveData<HashMap<String, ArrayList<Badge>>>() }

    fun toBadgeList(badges: List<Badge>): ArrayList<Badge> {
        // copyBadge never returns null, so every badge is kept; each copy carries only zoneId,
        // maskedId and description.
        return badges.mapNotNull { badge: Badge -> copyBadge(badge) }.toCollection(arrayListOf())
    }

    fun copyBadge(badge: Badge): Badge {
        return Badge(badge.zoneId, badge.maskedId, badge.description)
    }

    fun userUpdated(updateResult: BadgeUpdateResult?) {
        val badges: HashMap<String, ArrayList<Badge>> = hashMapOf()
        // A null result still posts both keys, each with an empty list.
        badges["addedBadges"] = if (updateResult == null) ArrayList() else toBadgeList(updateResult.addedBadges)
        badges["removedBadges"] = if (updateResult == null) ArrayList() else toBadgeList(updateResult.removedBadges)
        // postValue may be called from any thread, and observers get the map on the main thread.
        actionUserUpdated.postValue(badges)
    }
}
