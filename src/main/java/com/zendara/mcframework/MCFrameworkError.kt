package com.zendara.mcframework

import com.brivono.fs.trframework.TRError
import com.brivono.fs.trframework.TRFrameworkError

/**
 * An error of the credential framework: the device framework's error it comes from. Its type is
 * that error's code, and it reads as that error's message.
 */
class MCFrameworkError(val error: TRError) {
    constructor(code: TRFrameworkError) : this(TRError(code))

    fun getType(): TRFrameworkError = error.errorCode

    override fun toString(): String = error.errorMessage ?: error.errorCode.toString()
}
