/*
 * Logs a playback-speed request through logTimed, labelled with the array's hash code, with an
 * empty timed block.
 */
package com.kyant.audiox.session

import kotlinx.coroutines.CoroutineScope

class SetSpeedCommand(private val speed: Float) : (CoroutineScope) -> Unit {
    override fun invoke(scope: CoroutineScope) {
        val args = arrayOf("speed" to speed)
        val name = "onSetPlaybackSpeed @${args.hashCode().toUInt()}"
        // Aligns continuation lines under the call name
        val indent = name.indices.joinToString("", transform = LogFormatter.Blank)
        // With a single argument this width adds no padding, giving for example onSetPlaybackSpeed
        // @N <- speed = 1.5.
        val argMaxLength = args[0].first.length
        val message = args.joinToString("\n" + indent, "$name <- ", transform = PairFormatter(argMaxLength))
        logTimed(message) {}
    }
}
