/*
 * Maps media IDs to the fixed browsable category items and to playable song items for a media
 * browsing session. getItem checks the fixed category IDs first. It then resolves IDs of the form
 * song:<number> against the current local library's song map, building a new PlayableMediaItem
 * with playback URI, artwork and extras on every call. getPlayableNestedChildren wraps getItem, so
 * it yields at most one playable item for the given ID.
 */
package com.kyant.music.services

import android.content.ContentUris
import android.os.Bundle
import android.provider.MediaStore

import com.kyant.audiox.session.BrowsableMediaItem
import com.kyant.audiox.session.MediaItem
import com.kyant.audiox.session.PlayableMediaItem
import com.kyant.music.data.local.LocalMediaLibraryDataStore

import kotlin.LazyThreadSafetyMode

object MediaItemTree {

    val emptyRootItem =
        BrowsableMediaItem(
            mediaId = "empty_root",
            title = "Empty media library"
        )
    /**
     * Only the root item carries content-style extras; every other category item is built with
     * just an ID and a title.
     */
    val rootItem =
        BrowsableMediaItem(
            extras = Bundle().apply {
                putInt("android.media.browse.CONTENT_STYLE_BROWSABLE_HINT", 2)
                putInt("android.media.browse.CONTENT_STYLE_PLAYABLE_HINT", 1)
            },
            mediaId = "root",
            title = "Media library"
        )
    val recentRootItem =
        BrowsableMediaItem(
            mediaId = "recent",
            title = "Recent"
        )
    val songsItem =
        BrowsableMediaItem(
            mediaId = "songs",
            title = "Songs"
        )
    val albumsItem =
        BrowsableMediaItem(
            mediaId = "albums",
            title = "Albums"
        )
    val artistsItem =
        BrowsableMediaItem(
            mediaId = "artists",
            title = "Artists"
        )
    val genresItem =
        BrowsableMediaItem(
            mediaId = "genres",
            title = "Genres"
        )
    val foldersItem =
        BrowsableMediaItem(
            mediaId = "folders",
            title = "Folders"
        )
    val playlistsItem =
        BrowsableMediaItem(
            mediaId = "playlists",
            title = "Playlists"
        )

    private val itemMap: Map<String, MutableList<MediaItem>> by lazy(LazyThreadSafetyMode.NONE) {
        TODO()
    }

    fun getItem(mediaId: String): MediaItem? = when (mediaId) {
        rootItem.mediaId -> rootItem
        emptyRootItem.mediaId -> emptyRootItem
        songsItem.mediaId -> songsItem
        albumsItem.mediaId -> albumsItem
        artistsItem.mediaId -> artistsItem
        genresItem.mediaId -> genresItem
        foldersItem.mediaId -> foldersItem
        playlistsItem.mediaId -> playlistsItem
        else -> {
            // Song items are addressed as "song:<id>"
            if (mediaId.startsWith("song:")) {
                // substringAfter(':') takes the text after the first colon, so "song:42" looks up
                // key 42; a non-numeric suffix makes toLong throw NumberFormatException, and a
                // number missing from songIdMap yields null.
                val song = LocalMediaLibraryDataStore.current
                    .library
                    .songIdMap[mediaId.substringAfter(':').toLong()]

                if (song != null) {
                    // The two positional nulls fill the parameters between subtitle and
                    // artworkUri; the media URI appends song.mediaStoreId to the external audio
                    // content URI, which is a separate value from song.id used in the media ID.
                    PlayableMediaItem(
                        mediaId = "song:${song.id}",
                        title = song.title,
                        subtitle = song.artist,
                        null,
                        null,
                        artworkUri = song.thumbnailUri,
                        extras = Bundle().apply {
                            putString("path", song.path)
                            putLong("android.media.metadata.DURATION", song.duration)
                            // The explicit flag comes only from case-sensitive title matching,
                            // e.g. "Song [E]" or "Song (explicit)" is marked while "Explicit Song"
                            // is not; otherwise the key is left absent.
                            if ("explicit" in song.title || "(E)" in song.title || "[E]" in song.title) {
                                putBoolean("android.media.IS_EXPLICIT", true)
                            }
                        },
                        mediaUri = ContentUris.withAppendedId(
                            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                            song.mediaStoreId
                        )
                    )
                } else null
            } else null
        }
    }

    /**
     * Returns one item when mediaId resolves to a song and an empty list otherwise, including for
     * every category ID, since those items are browsable rather than playable; with at most one
     * element, distinctBy keeps the list unchanged.
     */
    fun getPlayableNestedChildren(mediaId: String): List<MediaItem> {
        return buildList<PlayableMediaItem> {
            (getItem(mediaId) as? PlayableMediaItem)?.let { add(it) }
        }.distinctBy(PlayableMediaItem::mediaId)
    }
}
