package com.orange

/**
 * An unsigned 32-bit value to be written into a command payload.
 */
class IntInstallTimeStore(val value: UInt) : InstallTimeStore()
