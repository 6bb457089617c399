package com.kyant.audiox.backend

import kotlinx.serialization.Serializable

/**
 * Sealed, so the set of rates is closed; 48000 is the only one defined here.
 */
@Serializable
sealed class SampleRate(val value: Int)

data object SampleRate48000 : SampleRate(48000)
