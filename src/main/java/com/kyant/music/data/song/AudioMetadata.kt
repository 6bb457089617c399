/*
 * Holds audio tags as a persistent map from each key to an immutable list of values, serialized
 * through the custom map and list serializers.
 */
package com.kyant.music.data.song

import com.kyant.music.util.ImmutableListSerializer
import com.kyant.music.util.ImmutableMapSerializer
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.PersistentMap
import kotlinx.collections.immutable.persistentMapOf
import kotlinx.serialization.Serializable

@Serializable
@JvmInline
value class AudioMetadata(
    @Serializable(with = ImmutableMapSerializer::class)
    val properties: PersistentMap<String, @Serializable(with = ImmutableListSerializer::class) ImmutableList<String>>
) {
    companion object {
        /**
         * An empty map, not an AudioMetadata; wrap it to build empty metadata.
         */
        val Empty: PersistentMap<String, ImmutableList<String>> = persistentMapOf()
    }
}
