package com.oblevex.justinmobile.sdk.common

/**
 * The result byte a lock writes: 0x00 to 0x3F the lock opened (accepted), 0x40 to 0x7F it refused
 * the key (rejected), anything else the operation failed.
 */
object OpResult {
    enum class Group { ACCEPTED, REJECTED, FAILED }

    @JvmStatic
    fun getGroup(opResult: Int): Group = when (opResult) {
        in 0x00..0x3F -> Group.ACCEPTED
        in 0x40..0x7F -> Group.REJECTED
        else -> Group.FAILED
    }
}
