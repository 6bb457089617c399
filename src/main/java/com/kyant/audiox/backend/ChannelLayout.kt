package com.kyant.audiox.backend

import kotlinx.serialization.Serializable

/**
 * mask is the channel mask handed to the native engine (FFmpeg's: front left and right is 3).
 */
@Serializable
enum class ChannelLayout(val mask: Int) {
    Stereo(3)
}
