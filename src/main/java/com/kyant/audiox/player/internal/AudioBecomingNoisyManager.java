/*
 * Invokes a callback when the system broadcasts that audio output is about to become noisy, but
 * only while the manager is enabled. setEnabled registers or unregisters a single receiver on the
 * context. The receiver checks both the action and the enabled flag before calling back.
 */
package com.kyant.audiox.player.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class AudioBecomingNoisyManager {
    public final Context context;
    public boolean enabled;
    public final Function0<Unit> onAudioBecomingNoisy;
    public final AudioBecomingNoisyReceiver receiver;

    public AudioBecomingNoisyManager(Context context, Function0<Unit> onAudioBecomingNoisy) {
        this.context = context;
        this.onAudioBecomingNoisy = onAudioBecomingNoisy;
        this.receiver = new AudioBecomingNoisyReceiver(this);
    }

    /**
     * Acts only on a real change, so the receiver is never registered twice or unregistered while
     * not registered. Synchronization serializes concurrent toggles.
     */
    public final synchronized void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            if (enabled) {
                this.context.registerReceiver(this.receiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
            } else {
                this.context.unregisterReceiver(this.receiver);
            }
        }
    }

    public static final class AudioBecomingNoisyReceiver extends BroadcastReceiver {
        public final AudioBecomingNoisyManager manager;

        public AudioBecomingNoisyReceiver(AudioBecomingNoisyManager manager) {
            super();
            this.manager = manager;
        }

        public final void onReceive(Context context, Intent intent) {
            // A null intent or any other action is ignored.
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent != null ? intent.getAction() : null)) {
                // Re-checks the flag so that no callback runs once the manager has been disabled.
                if (manager.enabled) {
                    manager.onAudioBecomingNoisy.invoke();
                }
            }
        }
    }
}
