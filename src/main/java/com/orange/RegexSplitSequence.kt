/*
 * Lazily splits input around regex matches, yielding the text before each match and then the rest;
 * a limit of n stops at n pieces, while zero or a negative limit never stops early.
 */
package com.orange

fun Regex.splitSequence(input: CharSequence, limit: Int = 0): Sequence<String> = sequence {
    val matcher = this@splitSequence.toPattern().matcher(input)
    if (limit == 1 || !matcher.find()) {
        yield(input.toString())
        return@sequence
    }

    var nextStart = 0
    var matchCount = 0

    do {
        yield(input.substring(nextStart, matcher.start()))
        nextStart = matcher.end()
        if (limit - 1 == ++matchCount) break
    } while (matcher.find())

    yield(input.substring(nextStart, input.length))
}
