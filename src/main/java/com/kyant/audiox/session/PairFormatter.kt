/*
 * Renders one name = value pair, padding names to a shared width.
 */
package com.kyant.audiox.session

class PairFormatter(private val argMaxLength: Int) : (Pair<String, Any?>) -> String {
    override fun invoke(arg: Pair<String, Any?>): String =
        arg.first.padEnd(argMaxLength, ' ') + " = " + arg.second
}
