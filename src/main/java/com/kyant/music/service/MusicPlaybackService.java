/*
 * Playback service whose constructor only hands AudioPlaybackService a new Regex$Companion(0).
 */
package com.kyant.music.service;

import com.kyant.audio.AudioPlaybackService;

import kotlin.text.Regex$Companion;

public final class MusicPlaybackService extends AudioPlaybackService {
    public MusicPlaybackService() {
        super(new Regex$Companion(0));
    }
}
