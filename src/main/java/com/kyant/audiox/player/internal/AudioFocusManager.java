/*
 * Requests and abandons audio focus for a player and tracks the current focus state. It uses
 * AudioFocusRequest on API 26 and later, and the listener-based calls before that. The system
 * reports focus changes to the nested listener, which sends a PlayerCommand to the player and
 * updates the state. Each state change also sets a volume multiplier, which is lowered while
 * ducking. Focus is requested as AUDIOFOCUS_GAIN, with STREAM_MUSIC on older APIs.
 */
package com.kyant.audiox.player.internal;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class AudioFocusManager {
    public final AudioAttributes audioAttributes;
    /**
     * Starts at NOT_REQUESTED; after construction it changes only through setAudioFocusState.
     */
    public AudioFocusState audioFocusState;
    public final Lazy<AudioManager> audioManager;
    /**
     * Built on the first API 26+ request and reused, so abandoning passes the same object that was
     * requested.
     */
    public AudioFocusRequest audioFocusRequest;
    public final AudioPlayerImpl playerControl;
    public final AudioFocusListener focusListener;
    /**
     * 1.0 normally, 0.2 while in LOSS_TRANSIENT_DUCK.
     */
    public float volumeMultiplier;

    public AudioFocusManager(Context context, AudioAttributes audioAttributes, AudioPlayerImpl audioPlayerImpl) {
        this.audioAttributes = audioAttributes;
        this.playerControl = audioPlayerImpl;
        this.audioManager = LazyKt.lazy(() -> context.getSystemService(AudioManager.class));
        this.focusListener = new AudioFocusListener(this);
        this.audioFocusState = AudioFocusState.NOT_REQUESTED;
        this.volumeMultiplier = 1.0f;
    }

    public final void abandonAudioFocus() {
        // Nothing to release when focus was never requested or is already gone. The transient-loss
        // states still abandon.
        if (this.audioFocusState == AudioFocusState.NO_FOCUS || this.audioFocusState == AudioFocusState.NOT_REQUESTED) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 26) {
            AudioManager audioManager = this.audioManager.getValue();
            AudioFocusRequest audioFocusRequest = this.audioFocusRequest;
            if (audioFocusRequest == null) {
                throw new IllegalStateException("Required value was null.");
            }
            audioManager.abandonAudioFocusRequest(audioFocusRequest);
        } else {
            this.audioManager.getValue().abandonAudioFocus(this.focusListener);
        }
        setAudioFocusState(AudioFocusState.NO_FOCUS);
    }

    public final boolean requestAudioFocus() {
        // Only HAVE_FOCUS short-circuits; from a transient loss, a new request is made.
        if (this.audioFocusState == AudioFocusState.HAVE_FOCUS) {
            return true;
        }
        boolean granted = false;
        if (Build.VERSION.SDK_INT >= 26) {
            if (this.audioFocusRequest == null) {
                this.audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN).setAudioAttributes(this.audioAttributes).setOnAudioFocusChangeListener(this.focusListener).build();
            }
            AudioManager audioManager = this.audioManager.getValue();
            AudioFocusRequest audioFocusRequest = this.audioFocusRequest;
            if (audioFocusRequest == null) {
                throw new IllegalStateException("Required value was null.");
            }
            // Any other result counts as refused.
            if (audioManager.requestAudioFocus(audioFocusRequest) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                granted = true;
            }
        } else if (this.audioManager.getValue().requestAudioFocus(this.focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            granted = true;
        }
        // A refused request leaves the state at NO_FOCUS, so a later abandonAudioFocus does
        // nothing.
        setAudioFocusState(!granted ? AudioFocusState.NO_FOCUS : AudioFocusState.HAVE_FOCUS);
        return granted;
    }

    public final void setAudioFocusState(AudioFocusState audioFocusState) {
        float multiplier;
        // Repeating the current state changes nothing, including the multiplier.
        if (this.audioFocusState == audioFocusState) {
            return;
        }
        this.audioFocusState = audioFocusState;
        // Lower the volume while another app holds a duckable transient focus
        if (audioFocusState == AudioFocusState.LOSS_TRANSIENT_DUCK) {
            // For example, HAVE_FOCUS to LOSS_TRANSIENT_DUCK sets 0.2; any later state, such as
            // HAVE_FOCUS again, sets 1.0.
            multiplier = 0.2f;
        } else {
            multiplier = 1.0f;
        }
        if (this.volumeMultiplier != multiplier) {
            this.volumeMultiplier = multiplier;
        }
    }

    public static final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
        public final AudioFocusManager manager;

        public AudioFocusListener(AudioFocusManager manager) {
            this.manager = manager;
        }

        /**
         * Maps each system focus change to a player command and a state. Transient loss and
         * ducking are handled at the bottom.
         */
        public final void onAudioFocusChange(int focusChange) {
            if (focusChange != AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK && focusChange != AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                if (focusChange != AudioManager.AUDIOFOCUS_LOSS) {
                    if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                        // Regaining focus asks the player to play if it wants to, then restores
                        // full volume through HAVE_FOCUS.
                        manager.playerControl.executePlayerCommand(PlayerCommand.PLAY_WHEN_READY);
                        manager.setAudioFocusState(AudioFocusState.HAVE_FOCUS);
                        return;
                    }
                    // Any other change code is ignored.
                    return;
                }
                // A permanent loss stops playback and gives focus back to the system.
                manager.playerControl.executePlayerCommand(PlayerCommand.DO_NOT_PLAY);
                manager.abandonAudioFocus();
                // Still needed when abandon returned early, for example from NOT_REQUESTED, so the
                // state ends at NO_FOCUS.
                manager.setAudioFocusState(AudioFocusState.NO_FOCUS);
                return;
            }
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                // A transient loss tells the player to hold off until focus returns.
                manager.playerControl.executePlayerCommand(PlayerCommand.WAIT_FOR_CALLBACK);
                manager.setAudioFocusState(AudioFocusState.LOSS_TRANSIENT);
            } else {
                // Ducking sends no command; only the volume multiplier drops to 0.2.
                manager.setAudioFocusState(AudioFocusState.LOSS_TRANSIENT_DUCK);
            }
        }
    }

    /**
     * NOT_REQUESTED is only the starting state; NO_FOCUS follows a refusal, a permanent loss or an
     * abandon.
     */
    public enum AudioFocusState {
        NOT_REQUESTED,
        NO_FOCUS,
        HAVE_FOCUS,
        LOSS_TRANSIENT,
        LOSS_TRANSIENT_DUCK
    }

    /**
     * What the focus listener asks of the player: play if it wants to, stop playing, or pause until
     * focus comes back.
     */
    public enum PlayerCommand {
        PLAY_WHEN_READY,
        DO_NOT_PLAY,
        WAIT_FOR_CALLBACK
    }
}
