/*
 * Returns the shared Artist$$serializer instance used to encode and decode Artist.
 */
package com.kyant.music.data;

import kotlinx.serialization.KSerializer;

public final class Artist$Companion {
    public final KSerializer serializer() {
        return Artist$$serializer.INSTANCE;
    }
}
