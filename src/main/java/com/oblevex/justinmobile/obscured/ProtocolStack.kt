package com.oblevex.justinmobile.obscured

/** The secure session layer over the key's protocol layer, fed one reader packet at a time. */
internal class ProtocolStack<T : KeyLayer>(stackLayer: StackLayer, keyLayer: T) {
    private val sspLayer = SspLayer(JustinProtocolLayer(stackLayer, keyLayer))

    fun process(input: ByteArray): ByteArray = sspLayer.handlePacket(input)
}
