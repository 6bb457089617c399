/*
 * Serializable snapshot of songs, albums, artists and their latest id counters, with id lookup
 * maps built on demand.
 */
package com.kyant.music.data.store

import com.kyant.music.data.items.Album
import com.kyant.music.data.items.Artist
import com.kyant.music.data.items.Song
import kotlinx.serialization.Serializable

@Serializable
data class MediaLibrary(
    val rawSongs: List<Song> = emptyList(),
    val rawAlbums: List<Album> = emptyList(),
    val rawArtists: List<Artist> = emptyList(),
    val latestSongId: Long = 0,
    val latestAlbumId: Long = 0,
    val latestArtistId: Long = 0
) {
    /**
     * Each map is built once per instance without locking. With associateBy, a duplicate id keeps
     * the last item in the list.
     */
    val songIdMap by lazy(LazyThreadSafetyMode.NONE) { rawSongs.associateBy(Song::id) }
    val albumIdMap by lazy(LazyThreadSafetyMode.NONE) { rawAlbums.associateBy(Album::id) }
    val artistIdMap by lazy(LazyThreadSafetyMode.NONE) { rawArtists.associateBy(Artist::id) }

    companion object {
        val Empty = MediaLibrary()
    }
}
