/*
 * Holds serializable audio stream metadata in which every field defaults to zero or an empty
 * string, so a value can be built when nothing is known.
 */
package com.kyant.medialib.data.track

import kotlinx.serialization.Serializable

@Serializable
public data class AudioProperties(
    val sampleRate: Int = 0,
    val channelLayout: String = "",
    val duration: Long = 0L,
    val bitrate: Int = 0,
    val format: String = "",
    val codec: String = "",
    val sampleFormat: String = "",
    val bitsPerSample: Int = 0,
) {
    public companion object {
        /**
         * Equals any instance built with no arguments, because data-class equality compares the
         * fields.
         */
        public val Empty: AudioProperties = AudioProperties()
    }
}
