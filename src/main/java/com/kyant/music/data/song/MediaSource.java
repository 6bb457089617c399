/*
 * Identifies media by a uri plus an optional id and albumId, both of which may be null, and
 * exposes its serializer through Companion.
 */
package com.kyant.music.data.song;

import android.net.Uri;

import kotlin.UnsignedKt;

public final class MediaSource {
    public static final MediaSource$Companion Companion = new MediaSource$Companion();
    public final Long albumId;
    public final Long id;
    public final Uri uri;

    // Deserialization constructor: each bit of mask marks a field that was present; uri is required.
    public MediaSource(int mask, Uri uri, Long id, Long albumId) {
        // Only bit 1 is tested, so other set bits do not affect the uri check; when bit 1 is
        // clear, control goes to UnsignedKt.throwMissingFieldException, and the throw null after
        // it ends the branch no matter what that call does.
        if ((mask & 1) == 1) {
            this.uri = uri;
            if ((mask & 2) == 0) {
                this.id = null;
            } else {
                this.id = id;
            }
            if ((mask & 4) == 0) {
                this.albumId = null;
            } else {
                this.albumId = albumId;
            }
        } else {
            UnsignedKt.throwMissingFieldException(mask, MediaSource$$serializer.descriptor);
            throw null;
        }
    }

    public MediaSource(Uri uri, Long id, Long albumId) {
        this.uri = uri;
        this.id = id;
        this.albumId = albumId;
    }
}
