package com.oblevex.justinmobile.obscured

/** The class bits (7 and 8) of a TLV record's first byte. */
enum class TagClass(val code: Int) { Universal(0), Application(1), ContextSpecific(2), Private(3) }
