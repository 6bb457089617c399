package com.kyant.medialib.data.track;

import kotlinx.serialization.KSerializer;

public final class MediaStoreSource$Companion {
    /**
     * Every call returns the same shared serializer instance.
     */
    public final KSerializer serializer() {
        return MediaStoreSource$$serializer.INSTANCE;
    }
}
