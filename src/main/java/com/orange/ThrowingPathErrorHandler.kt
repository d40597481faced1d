/*
 * Error callback for a pair of paths, chosen by kind. Kinds 0 and 1 rethrow the received exception
 * unchanged, while any other kind returns null. The companion provides one instance for each kind.
 */
package com.orange

import java.nio.file.Path

class ThrowingPathErrorHandler(
    private val kind: Int,
) : (Path, Path, Exception) -> Nothing? {
    /**
     * Source and target are accepted only to match the callback signature, and the exception
     * passes through unchanged.
     */
    private fun handleError(
        source: Path,
        target: Path,
        exception: Exception,
    ): Nothing =
        throw exception

    override fun invoke(
        source: Path,
        target: Path,
        exception: Exception,
    ): Nothing? =
        when (kind) {
            0 -> handleError(source, target, exception)
            1 -> handleError(source, target, exception)
            else -> null
        }

    companion object {
        val FIRST_HANDLER: ThrowingPathErrorHandler = ThrowingPathErrorHandler(0)

        val SECOND_HANDLER: ThrowingPathErrorHandler = ThrowingPathErrorHandler(1)

        /**
         * Kind 2 falls into the else branch, so this handler returns null instead of throwing.
         */
        val THIRD_HANDLER: ThrowingPathErrorHandler = ThrowingPathErrorHandler(2)
    }
}
