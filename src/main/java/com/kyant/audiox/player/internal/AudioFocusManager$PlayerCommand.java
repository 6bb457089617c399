package com.kyant.audiox.player.internal;

/**
 * What the focus listener asks of the player: play if it wants to, stop playing, or pause until
 * focus comes back.
 */
public enum AudioFocusManager$PlayerCommand {
    PLAY_WHEN_READY,
    DO_NOT_PLAY,
    WAIT_FOR_CALLBACK
}
