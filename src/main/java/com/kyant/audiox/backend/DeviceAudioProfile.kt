/*
 * Groups the settings for one audio output device; the native properties unwrap their fields to
 * plain Ints on every access, so they always match the current values.
 */
package com.kyant.audiox.backend

data class DeviceAudioProfile(
    val sampleRate: SampleRate,
    val sampleFormat: SampleFormat,
    val channelLayout: ChannelLayout,
    val framesPerBurst: Int,
    val bufferCount: Int,
    val hints: String
) {
    val nativeChannelLayout: Int
        get() = channelLayout.mask

    val nativeSampleFormat: Int
        get() = sampleFormat.value

    val nativeSampleRate: Int
        get() = sampleRate.value

    companion object {
        /**
         * Shared fallback profile; as a data class, callers can derive variants with copy()
         * instead of setting every field.
         */
        val Default = DeviceAudioProfile(
            sampleRate = SampleRate48000,
            sampleFormat = SampleFormat.Float32,
            channelLayout = ChannelLayout.Stereo,
            framesPerBurst = 3072,
            bufferCount = 32,
            hints = "volume=10dB,acompressor"
        )
    }
}
