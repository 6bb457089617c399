/*
 * Represents an artist as a serializable value whose identity is only its name: equality, hashCode
 * and mediaId all derive from name, and songs is rebuilt on each access by filtering the library's
 * current song list.
 */
package com.kyant.medialib.data.group

import com.kyant.medialib.data.track.Song
import com.kyant.medialib.library.MediaLibrary
import kotlinx.serialization.Serializable

@Serializable
class Artist(val name: String) {

    /**
     * Built from name's hashCode, so the same name always gives the same id, while different names
     * could collide.
     */
    val mediaId: String = "artist:${name.hashCode()}"

    /**
     * An empty name, as used by Unknown, displays as <unknown>.
     */
    @JvmField
    val title: String = name.ifEmpty { "<unknown>" }

    companion object {
        /**
         * Any Artist created with an empty name equals this one, since equals compares only name.
         */
        @JvmField
        val Unknown: Artist = Artist(name = "")
    }

    // Stable sorts applied in turn, so the last comparator is the primary order
    val songs: List<Song>
        get() = MediaLibrary.songSequenceFlow.value
            .filter { it.artist == this }
            .sortedWith(compareBy { it.album.name })
            .sortedWith(compareBy { it.album.year })
            .sortedWith(compareBy { it.trackNumber })
            .toList()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Artist) return false
        if (name != other.name) return false
        return true
    }

    override fun hashCode(): Int = name.hashCode()

    override fun toString(): String = "Artist(name=$name)"
}
