package com.kyant.audiox.player.internal;

public enum AudioFocusManager$AudioFocusState {
    NOT_REQUESTED,
    NO_FOCUS,
    HAVE_FOCUS,
    LOSS_TRANSIENT,
    LOSS_TRANSIENT_DUCK
}
