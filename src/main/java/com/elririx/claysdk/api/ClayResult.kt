package com.elririx.claysdk.api

/** How an opening ended at the lock: it opened, or it did not let the key in. */
enum class ClayResult { SUCCESS, CANCELLED }
