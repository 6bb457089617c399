package com.kyant.audiox.backend

// The ordinal goes to native code, so the order of the entries is fixed.
enum class AudioDecodeEngine {
    FFmpeg
}
