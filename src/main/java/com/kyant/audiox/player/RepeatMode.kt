package com.kyant.audiox.player

/**
 * Off stops after the last item, One plays the current item again, All wraps to the first.
 * The order follows PlaybackStateCompat's REPEAT_MODE_NONE, _ONE, _ALL (0, 1, 2).
 */
enum class RepeatMode {
    Off,
    One,
    All;

    companion object {
        /**
         * Reads a PlaybackStateCompat repeat mode in its string form; any other text gives default.
         */
        fun decode(value: String, default: RepeatMode): RepeatMode =
            value.toIntOrNull()?.let { entries.getOrNull(it) } ?: default
    }
}
