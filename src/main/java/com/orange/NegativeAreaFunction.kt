/*
 * Maps a Size to its negated area, so ordering ascending by it puts larger sizes first.
 */
package com.orange

import android.util.Size

object NegativeAreaFunction : (Size) -> Int {
	override fun invoke(size: Size): Int {
		return - (size.width * size.height)
	}
}
