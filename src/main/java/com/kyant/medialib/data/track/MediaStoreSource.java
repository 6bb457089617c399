package com.kyant.medialib.data.track;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.MediaStore;

import kotlinx.serialization.Serializable;
import kotlinx.serialization.internal.TuplesKt;

@Serializable
public final class MediaStoreSource implements TrackSource {
    public final long mediaStoreId;

    public MediaStoreSource(int seen, long mediaStoreId) {
        // Bit 0 of seen marks that mediaStoreId was decoded; without it the field is reported
        // missing instead of defaulting to 0.
        if (1 != (seen & 1)) {
            TuplesKt.throwMissingFieldException(seen, 1, MediaStoreSource$$serializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.mediaStoreId = mediaStoreId;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof MediaStoreSource)) {
            return false;
        }
        return mediaStoreId == ((MediaStoreSource) other).mediaStoreId;
    }

    /**
     * Folds the high half into the low half, like Long.hashCode: id 4294967297 (0x100000001) gives
     * 1 ^ 1 = 0.
     */
    public final int hashCode() {
        long id = mediaStoreId;
        return (int) (id ^ (id >>> 32));
    }

    public MediaStoreSource(long mediaStoreId) {
        this.mediaStoreId = mediaStoreId;
    }

    @Override
    public final Uri getUri() {
        return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mediaStoreId);
    }

    public final String toString() {
        return "MediaStoreSource(mediaStoreId=" + mediaStoreId + ")";
    }

    public static final MediaStoreSource$Companion Companion = new MediaStoreSource$Companion();
}
