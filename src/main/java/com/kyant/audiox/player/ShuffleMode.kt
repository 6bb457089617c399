package com.kyant.audiox.player

/**
 * The order follows PlaybackStateCompat's SHUFFLE_MODE_NONE, _ALL (0, 1).
 */
enum class ShuffleMode {
    Off,
    All;

    companion object {
        /**
         * Reads a PlaybackStateCompat shuffle mode in its string form; any other text gives default.
         */
        fun decode(value: String, default: ShuffleMode): ShuffleMode =
            value.toIntOrNull()?.let { entries.getOrNull(it) } ?: default
    }
}
