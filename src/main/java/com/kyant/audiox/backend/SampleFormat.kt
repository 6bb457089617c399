package com.kyant.audiox.backend

/**
 * value is the sample format number handed to the native engine (FFmpeg's: 32-bit float is 3).
 */
enum class SampleFormat(val value: Int) {
    Float32(3)
}
