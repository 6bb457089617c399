/*
 * Pairs a decode engine, an output engine and a device profile into one player configuration.
 */
package com.kyant.audiox.backend

import android.os.Build

data class NativeAudioPlayerConfig(
    @JvmField val decodeEngine: AudioDecodeEngine,
    @JvmField val outputEngine: AudioOutputEngine,
    @JvmField val deviceAudioProfile: DeviceAudioProfile
) {
    companion object {
        /**
         * Built once with the companion: SDK 26 or newer picks AAudio, older devices get OpenSLES.
         */
        val Default = NativeAudioPlayerConfig(
            decodeEngine = AudioDecodeEngine.FFmpeg,
            outputEngine = if (Build.VERSION.SDK_INT >= 26) AudioOutputEngine.AAudio else AudioOutputEngine.OpenSLES,
            deviceAudioProfile = DeviceAudioProfile.Default
        )
    }
}
