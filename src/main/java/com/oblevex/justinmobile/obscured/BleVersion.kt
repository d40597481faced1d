package com.oblevex.justinmobile.obscured

/** The lock's BLE parameter layout: version 1 has no frame, version 2 may carry one. */
enum class BleVersion { VERSION_BLE_1, VERSION_BLE_2 }

/** The layout of a frame naming a key: versions 1 give the installation, versions 2 also the unit. */
enum class BleProtocolVersion { VERSION_BLE_1, VERSION_BLE_2, VERSION_NFC_1, VERSION_NFC_2 }
