package com.kyant.medialib.data.track

import kotlinx.serialization.Serializable

/**
 * The tags of a track as TagLib names them (TITLE, ARTIST, ALBUM, ALBUMARTIST, GENRE, DATE,
 * TRACKNUMBER, DISCNUMBER, ...), each with its values.
 */
@Serializable
class AudioMetadata(val properties: Map<String, List<String>>) {
    operator fun get(key: String): List<String>? = properties[key]

    val trackTitle: String? get() = this["TITLE"]?.firstOrNull()

    val trackArtist: List<String> get() = this["ARTIST"].orEmpty()

    val albumTitle: String? get() = this["ALBUM"]?.firstOrNull()

    val albumArtist: List<String> get() = this["ALBUMARTIST"].orEmpty()

    val genre: List<String> get() = this["GENRE"].orEmpty()

    override fun equals(other: Any?): Boolean = other is AudioMetadata && properties == other.properties

    override fun hashCode(): Int = properties.hashCode()

    override fun toString(): String = "AudioMetadata(properties=$properties)"

    companion object {
        @JvmField
        val Empty = AudioMetadata(emptyMap())
    }
}
