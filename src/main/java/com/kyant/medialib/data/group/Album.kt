/*
 * Describes an album by its title and album artists, and exposes it for media browsing through an
 * id and a browsable item built from those two fields.
 */
package com.kyant.medialib.data.group

import com.kyant.medialib.core.BrowsableMediaItem
import kotlinx.serialization.Serializable

/**
 * Equality and order go by title, then album artists; year only sorts the songs of an artist.
 */
@Serializable
class Album(
    val title: String,
    val artists: List<Artist>,
    val year: Int = 0
) : Comparable<Album> {
    val name: String get() = title

    /**
     * Built from hashCode, so albums that differ only in year share one id.
     */
    val mediaId: String get() = "album:${hashCode()}"

    /**
     * An empty title is shown as "<unknown>"; artist titles are joined with ", ".
     */
    val mediaItem: BrowsableMediaItem
        get() = BrowsableMediaItem(mediaId, title.ifEmpty { "<unknown>" }, artists.joinToString { it.title })

    override fun compareTo(other: Album): Int =
        compareValuesBy(this, other, { it.title }, { it.artists.joinToString { artist -> artist.name } })

    override fun equals(other: Any?): Boolean = other is Album && title == other.title && artists == other.artists

    override fun hashCode(): Int = 31 * title.hashCode() + artists.hashCode()

    override fun toString(): String = "Album(title=$title, artists=$artists)"

    companion object {
        @JvmField
        val UnknownAlbumArtists = listOf(Artist.Unknown)
    }
}
