package com.kyant.audiox.player.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class AudioBecomingNoisyManager$AudioBecomingNoisyReceiver extends BroadcastReceiver {
    public final AudioBecomingNoisyManager manager;

    public AudioBecomingNoisyManager$AudioBecomingNoisyReceiver(AudioBecomingNoisyManager audioBecomingNoisyManager) {
        super();
        this.manager = audioBecomingNoisyManager;
    }

    public final void onReceive(Context context, Intent intent) {
        // A null intent or any other action is ignored.
        if ("android.media.AUDIO_BECOMING_NOISY".equals(intent != null ? intent.getAction() : null)) {
            AudioBecomingNoisyManager audioBecomingNoisyManager = this.manager;
            // Rechecking the flag drops broadcasts that arrive while the manager is disabled.
            if (audioBecomingNoisyManager.enabled) {
                audioBecomingNoisyManager.onAudioBecomingNoisy.invoke();
            }
        }
    }
}
