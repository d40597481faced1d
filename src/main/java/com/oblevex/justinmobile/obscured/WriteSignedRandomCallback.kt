package com.oblevex.justinmobile.obscured

import java.util.UUID

/**
 * WRITE_SIGNED_RANDOM: the lock's nonce, signed with the key's BLE secret (the primary tag: AES
 * over the 16-byte nonce, zero IV), goes to the lock behind a 0x04 command byte.
 */
internal class WriteSignedRandomCallback(private val outer: JustinBleProcess) : ActionCallback<ProcessContext> {
    override fun execute(context: ProcessContext) {
        val nonce = context.peerNonce?.takeIf { HexUtils.isHex(it) }?.let { HexUtils.hexToBytes(it) }
        val secret = outer.digitalKey?.getKeyTag(TagId(TagConstants.primaryTag()))?.value
        val tx = outer.bleService.supportedGattServices?.singleOrNull()
            ?.getCharacteristic(UUID.fromString(GattUuids.TX_CHARACTERISTIC_UUID))
        if (nonce == null || nonce.size != 16 || secret == null || secret.size != 16 || tx == null) {
            context.sendEvent(BleStates.ConnectionEvent.disconnect)
            return
        }
        val signed = CryptoUtils.encrypt(nonce, secret, ByteArray(16), CryptoUtils.CipherMode.CBC, CryptoUtils.CipherPadding.NoPadding)
        tx.value = AuditCrypto.prependByte(0x04, signed)
        if (!outer.bleService.writeCharacteristic(tx)) {
            context.sendEvent(BleStates.ConnectionEvent.disconnect)
        }
    }
}
