/*
 * Returns the ChannelLayout serializer from a Kotlin Lazy delegate, which builds it on first use
 * and then caches it.
 */
package com.kyant.audiox.backend;

import kotlin.Lazy;

import kotlinx.serialization.KSerializer;

public final class ChannelLayout$Companion {
    public final KSerializer serializer() {
        return (KSerializer) ((Lazy) ChannelLayout.$cachedSerializer$delegate).getValue();
    }
}
