/*
 * Returns the shared MediaSource$$serializer instance used to encode and decode MediaSource.
 */
package com.kyant.music.data.song;

import kotlinx.serialization.KSerializer;

public final class MediaSource$Companion {
    public final KSerializer serializer() {
        return MediaSource$$serializer.INSTANCE;
    }
}
