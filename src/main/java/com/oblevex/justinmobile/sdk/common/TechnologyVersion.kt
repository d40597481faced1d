package com.oblevex.justinmobile.sdk.common

/** The generation of the locks to open; it sets how near a lock must be to connect at once. */
enum class TechnologyVersion { V1, V2 }
