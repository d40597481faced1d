package com.elririx.claysdk.api.error

/** An error of the key SDK: its set-up, its key pair, or an opening. */
class ClayException(message: String, cause: Throwable? = null) : Exception(message, cause)
