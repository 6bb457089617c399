/*
 * Keeps a titled list of song ids and resolves them through MediaLibrary on every read.
 */
package com.kyant.medialib.data.playlist

import com.kyant.medialib.core.BrowsableMediaItem
import com.kyant.medialib.data.track.Song
import com.kyant.medialib.library.MediaLibrary
import kotlinx.serialization.Serializable

@Serializable
class Playlist(
    val title: String,
    val songIds: List<String>
) {
    /**
     * Unresolvable ids are dropped, so songs may be shorter than songIds.
     */
    val songs: List<Song>
        get() = songIds.mapNotNull { MediaLibrary.getSong(it) }.toList()

    /**
     * The id uses only the title's hash; the icon is the first resolved song's thumbnail, or null
     * if none resolve.
     */
    val mediaItem: BrowsableMediaItem
        get() = BrowsableMediaItem(
            mediaId = "playlist:${title.hashCode()}",
            title = title,
            iconUri = songs.firstOrNull()?.thumbnailUri
        )

    /**
     * Order of songIds matters for equality.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Playlist) return false

        if (title != other.title) return false
        if (songIds != other.songIds) return false

        return true
    }

    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + songIds.hashCode()
        return result
    }

    override fun toString(): String {
        return "Playlist(title=$title, songIds=$songIds)"
    }
}
