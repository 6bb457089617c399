/*
 * Returns the shared Genre$$serializer instance used to encode and decode Genre.
 */
package com.kyant.music.data;

import kotlinx.serialization.KSerializer;

public final class Genre$Companion {
    public final KSerializer serializer() {
        return Genre$$serializer.INSTANCE;
    }
}
