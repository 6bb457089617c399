/*
 * Keeps a reference to one AudioPlayer and declares no members of its own.
 */
package com.kyant.audio

internal class AudioPlayerCallback(private val owner: AudioPlayer)
