/*
 * Declares the supported sample rates as singleton objects, each carrying its rate in hertz as
 * value, so callers can match on objects instead of raw Ints.
 */
package com.kyant.audiox.backend

import kotlinx.serialization.Serializable

/**
 * Sealed, so the set of rates is closed: the ten objects below.
 */
@Serializable
sealed class SampleRate(val value: Int)

data object SampleRate32000 : SampleRate(32000)
data object SampleRate44100 : SampleRate(44100)
/**
 * DeviceAudioProfile.Default uses this rate.
 */
data object SampleRate48000 : SampleRate(48000)
data object SampleRate64000 : SampleRate(64000)
data object SampleRate88200 : SampleRate(88200)
data object SampleRate96000 : SampleRate(96000)
data object SampleRate176400 : SampleRate(176400)
data object SampleRate192000 : SampleRate(192000)
data object SampleRate352800 : SampleRate(352800)
data object SampleRate384000 : SampleRate(384000)
