/*
 * Returns the shared AudioProperties$$serializer instance used to encode and decode
 * AudioProperties.
 */
package com.kyant.music.data.song;

import kotlinx.serialization.KSerializer;

public final class AudioProperties$Companion {
    public final KSerializer serializer() {
        return AudioProperties$$serializer.INSTANCE;
    }
}
