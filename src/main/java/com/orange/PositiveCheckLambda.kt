/*
 * Suspending predicate that holds only above zero: 1 passes, while 0 and -3 fail.
 */
package com.orange

val positiveCheck: suspend (Int) -> Boolean = { it > 0 }
