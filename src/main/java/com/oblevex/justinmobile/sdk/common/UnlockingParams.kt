package com.oblevex.justinmobile.sdk.common

/** How to open: the unlocking mode and the lock generation. */
class UnlockingParams private constructor(
    val unlockingMode: UnlockingMode,
    val technologyVersion: TechnologyVersion,
) {
    class Builder {
        private var unlockingMode = UnlockingMode.STANDARD_MODE
        private var technologyVersion = TechnologyVersion.V1

        fun unlockingMode(mode: UnlockingMode) = apply { unlockingMode = mode }

        fun technologyVersion(version: TechnologyVersion) = apply { technologyVersion = version }

        fun build() = UnlockingParams(unlockingMode, technologyVersion)
    }
}
