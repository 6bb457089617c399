package com.kyant.audiox.player.internal;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * Tracks the audio focus state and sets volumeMultiplier to 0.2 while ducking and to 1.0
 * otherwise.
 */
public final class AudioFocusManager {
    public final AudioAttributes audioAttributes;
    public AudioFocusManager$AudioFocusState audioFocusState;
    public final Lazy audioManager$delegate;
    public AudioFocusRequest audioFocusRequest;
    public final AudioPlayerImpl playerControl;
    public final AudioFocusManager$AudioFocusListener focusListener;
    public float volumeMultiplier;

    public AudioFocusManager(Context context, AudioAttributes audioAttributes, AudioPlayerImpl audioPlayerImpl) {
        this.audioAttributes = audioAttributes;
        this.playerControl = audioPlayerImpl;
        // The AudioManager is looked up lazily and thread-safely on first use.
        this.audioManager$delegate = LazyKt.lazy(() -> context.getSystemService(AudioManager.class));
        this.focusListener = new AudioFocusManager$AudioFocusListener(this);
        this.audioFocusState = AudioFocusManager$AudioFocusState.NOT_REQUESTED;
        this.volumeMultiplier = 1.0f;
    }

    public final void abandonAudioFocus() {
        // Abandons nothing unless a request was made and focus is not already gone.
        if (this.audioFocusState == AudioFocusManager$AudioFocusState.NO_FOCUS || this.audioFocusState == AudioFocusManager$AudioFocusState.NOT_REQUESTED) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 26) {
            AudioManager audioManager = (AudioManager) this.audioManager$delegate.getValue();
            AudioFocusRequest audioFocusRequest = this.audioFocusRequest;
            // On API 26 and later, abandoning needs the request built in requestAudioFocus, so
            // getting here without one throws.
            if (audioFocusRequest == null) {
                throw new IllegalStateException("Required value was null.");
            }
            audioManager.abandonAudioFocusRequest(audioFocusRequest);
        } else {
            ((AudioManager) this.audioManager$delegate.getValue()).abandonAudioFocus(this.focusListener);
        }
        setAudioFocusState(AudioFocusManager$AudioFocusState.NO_FOCUS);
    }

    public final boolean requestAudioFocus() {
        if (this.audioFocusState == AudioFocusManager$AudioFocusState.HAVE_FOCUS) {
            return true;
        }
        boolean z = false;
        if (Build.VERSION.SDK_INT >= 26) {
            // Built once and reused, so the same request object is later passed when abandoning
            // focus.
            if (this.audioFocusRequest == null) {
                this.audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN).setAudioAttributes(this.audioAttributes).setOnAudioFocusChangeListener(this.focusListener).build();
            }
            AudioManager audioManager = (AudioManager) this.audioManager$delegate.getValue();
            AudioFocusRequest audioFocusRequest = this.audioFocusRequest;
            if (audioFocusRequest == null) {
                throw new IllegalStateException("Required value was null.");
            }
            // A result of 1 means granted. Any other result counts as refused.
            if (audioManager.requestAudioFocus(audioFocusRequest) == 1) {
                z = true;
            }
        } else if (((AudioManager) this.audioManager$delegate.getValue()).requestAudioFocus(this.focusListener, 3, 1) == 1) {
            // Music stream, full gain; 1 means the request was granted
            z = true;
        }
        // A refused request records NO_FOCUS, which also puts the multiplier back to 1.0.
        setAudioFocusState(!z ? AudioFocusManager$AudioFocusState.NO_FOCUS : AudioFocusManager$AudioFocusState.HAVE_FOCUS);
        return z;
    }

    public final void setAudioFocusState(AudioFocusManager$AudioFocusState audioFocusState) {
        float f;
        // Setting the same state again is ignored and leaves the multiplier untouched.
        if (this.audioFocusState == audioFocusState) {
            return;
        }
        this.audioFocusState = audioFocusState;
        // Lower the volume while another app holds a duckable transient focus
        if (audioFocusState == AudioFocusManager$AudioFocusState.LOSS_TRANSIENT_DUCK) {
            f = 0.2f;
        } else {
            f = 1.0f;
        }
        if (this.volumeMultiplier != f) {
            this.volumeMultiplier = f;
        }
    }
}
