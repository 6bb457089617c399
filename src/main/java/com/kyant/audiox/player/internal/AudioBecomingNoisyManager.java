package com.kyant.audiox.player.internal;

import android.content.Context;
import android.content.IntentFilter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class AudioBecomingNoisyManager {
    public final Context context;
    public boolean enabled;
    public final Function0<Unit> onAudioBecomingNoisy;
    public final AudioBecomingNoisyManager$AudioBecomingNoisyReceiver receiver;

    public AudioBecomingNoisyManager(Context context, Function0<Unit> function0) {
        this.context = context;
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
