package com.oblevex.justinmobile.obscured

/** Bit 6 of a TLV record's first byte. */
enum class EncodingType(val code: Int) { Primitive(0), Constructed(1) }
