package com.oblevex.justinmobile.sdk.exceptions

/**
 * An error of the SDK, by its code: 400 generic, 401 an unlocking already running, 402 invalid
 * key, 403 no Bluetooth, 405 Bluetooth off, 406 disconnected, 407 not connected, 409 no lock
 * service, 412 unsupported lock version, 416 no lock found (the scan failed or timed out),
 * 500 Bluetooth service unavailable, 502/505 location off, 506 Bluetooth permission missing.
 */
class JustinException(val code: Int) : Exception("JustIN error $code")
