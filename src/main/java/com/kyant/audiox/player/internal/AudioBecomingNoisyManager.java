package com.kyant.audiox.player.internal;

import android.content.IntentFilter;

import com.kyant.music.JadeToneApp;

import kotlinx.serialization.PolymorphicSerializer$$ExternalSyntheticLambda0;

public final class AudioBecomingNoisyManager {
    public final JadeToneApp context;
    public boolean enabled;
    public final PolymorphicSerializer$$ExternalSyntheticLambda0 onAudioBecomingNoisy;
    public final AudioBecomingNoisyManager$AudioBecomingNoisyReceiver receiver;

    public AudioBecomingNoisyManager(JadeToneApp jadeToneApp, PolymorphicSerializer$$ExternalSyntheticLambda0 function0) {
        this.context = jadeToneApp;
        this.onAudioBecomingNoisy = function0;
        this.receiver = new AudioBecomingNoisyManager$AudioBecomingNoisyReceiver(this);
    }

    /**
     * Acts only when the flag changes, so repeated calls never register twice or unregister an
     * unregistered receiver. Synchronized so the flag and registration stay in step.
     */
    public final synchronized void setEnabled(boolean z) {
        if (this.enabled != z) {
            this.enabled = z;
            if (z) {
                this.context.registerReceiver(this.receiver, new IntentFilter("android.media.AUDIO_BECOMING_NOISY"));
            } else {
                this.context.unregisterReceiver(this.receiver);
            }
        }
    }
}
