package com.elririx.claysdk.api

import com.elririx.claysdk.api.error.ClayException

/** Where an opening with a mobile key reports: the lock found, then its result or the error. */
interface IDigitalKeyCallback {
    fun onLockFound()

    /** [credIdentifier] names the credential the result is about: the installation's id. */
    fun onSuccess(result: ClayResult, credIdentifier: String)

    fun onFailure(e: ClayException)
}
