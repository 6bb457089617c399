package com.kyant.audiox.player.internal;

import android.media.AudioManager;

public final class AudioFocusManager$AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    public final AudioFocusManager manager;

    public AudioFocusManager$AudioFocusListener(AudioFocusManager audioFocusManager) {
        this.manager = audioFocusManager;
    }

    // -3: transient loss (may duck), -2: transient loss, -1: loss, 1: gain
    public final void onAudioFocusChange(int i) {
        AudioFocusManager audioFocusManager = this.manager;
        if (i != -3 && i != -2) {
            if (i != -1) {
                // Regaining focus resumes playback and lifts any ducking.
                if (i == 1) {
                    audioFocusManager.playerControl.executePlayerCommand(AudioFocusManager$PlayerCommand.PLAY_WHEN_READY);
                    audioFocusManager.setAudioFocusState(AudioFocusManager$AudioFocusState.HAVE_FOCUS);
                    return;
                }
                return;
            }
            // A permanent loss stops playback and gives focus up, ending at NO_FOCUS.
            audioFocusManager.playerControl.executePlayerCommand(AudioFocusManager$PlayerCommand.DO_NOT_PLAY);
            audioFocusManager.abandonAudioFocus();
            audioFocusManager.setAudioFocusState(AudioFocusManager$AudioFocusState.NO_FOCUS);
            return;
        }
        // A transient loss pauses until a later gain. Ducking keeps playing and only lowers the
        // volume multiplier.
        if (i == -2) {
            audioFocusManager.playerControl.executePlayerCommand(AudioFocusManager$PlayerCommand.WAIT_FOR_CALLBACK);
            audioFocusManager.setAudioFocusState(AudioFocusManager$AudioFocusState.LOSS_TRANSIENT);
        } else {
            audioFocusManager.setAudioFocusState(AudioFocusManager$AudioFocusState.LOSS_TRANSIENT_DUCK);
        }
    }
}
