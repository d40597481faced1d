package com.oblevex.justinmobile.obscured

/** A reader's packet that a protocol layer cannot take. */
class InvalidPacketException(message: String) : RuntimeException(message)
