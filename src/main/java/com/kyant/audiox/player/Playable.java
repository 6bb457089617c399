package com.kyant.audiox.player;

import android.net.Uri;

public final class Playable {
    public final String id;
    public final Uri uri;
    /** Set by the session's IS_LOVED command. */
    public boolean isLoved;

    /**
     * The argument order puts the uri first, then the id.
     */
    public Playable(Uri uri, String id) {
        this.id = id;
        this.uri = uri;
    }
}
