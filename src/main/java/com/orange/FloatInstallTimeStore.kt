package com.orange

/**
 * A 32-bit float to be written into a command payload.
 */
class FloatInstallTimeStore(val value: Float) : InstallTimeStore()
