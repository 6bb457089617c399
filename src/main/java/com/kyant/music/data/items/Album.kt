/*
 * Serializable album record whose equality, hash and text form cover id, title, album artist and
 * year; the nested IdentityEntry is a separate value of title and artists alone, with no id.
 */
package com.kyant.music.data.items

import kotlinx.serialization.Serializable

@Serializable
class Album(
    val id: Long,
    val title: String = "",
    val albumArtist: String = "",
    val year: Int = 0
) {
    /**
     * Two entries are equal only when both strings match; hashCode folds them as 31*title+artists,
     * consistent with that equality.
     */
    class IdentityEntry(val title: String, val artists: String) {
        override fun equals(other: Any?): Boolean =
            if (this === other) true
            else if (other !is IdentityEntry) false
            else if (title != other.title) false
            else artists == other.artists

        override fun hashCode(): Int = 31 * title.hashCode() + artists.hashCode()

        override fun toString(): String {
            return "IdentityEntry(title=$title, artists=$artists)"
        }
    }

    override fun equals(other: Any?): Boolean =
        if (this === other) true
        else if (other !is Album) false
        else if (id != other.id) false
        else if (title != other.title) false
        else if (albumArtist != other.albumArtist) false
        else year == other.year

    /**
     * Folds the fields with multiplier 31 in the same order equals checks them, so equal albums
     * always hash alike.
     */
    override fun hashCode(): Int =
        31 * (31 * (31 * id.hashCode() + title.hashCode()) + albumArtist.hashCode()) + year.hashCode()


    override fun toString(): String {
        return "Album(id=$id, title=$title, albumArtist=$albumArtist, year=$year)"
    }
}
