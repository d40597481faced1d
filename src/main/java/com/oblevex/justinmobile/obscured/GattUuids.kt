package com.oblevex.justinmobile.obscured

object GattUuids {
    /**
     * Service UUID.
     */
    const val SERVICE_UUID = "B6E60001-E2E3-BC82-4C72-929D0D29CA17"

    /** RX characteristics UUID.  */
    const val RX_CHARACTERISTIC_UUID = "B6E60002-E2E3-BC82-4C72-929D0D29CA17"

    /** TX characteristics UUID.  */
    const val TX_CHARACTERISTIC_UUID = "B6E60003-E2E3-BC82-4C72-929D0D29CA17"

    /** Descriptor UUID.  */
    const val DESCRIPTOR_UUID = "00002902-0000-1000-8000-00805F9B34FB"

    /**
     * The service UUID as a raw byte array.
     */
    val SERVICE_UUID_BYTES = HexUtils.hexToBytes(SERVICE_UUID.replace("-", ""))
}
