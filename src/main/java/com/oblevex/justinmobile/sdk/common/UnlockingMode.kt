package com.oblevex.justinmobile.sdk.common

/** How a lock is to open; office mode is written into the key as its type byte. */
enum class UnlockingMode(val type: Byte) { STANDARD_MODE(0), OFFICE_MODE(1) }
