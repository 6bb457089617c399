package com.kyant.audiox.player

import com.kyant.audiox.player.internal.AudioPlayerImpl

/**
 * The app's one player, set by JadeToneApp.onCreate.
 */
lateinit var globalPlayer: AudioPlayerImpl
