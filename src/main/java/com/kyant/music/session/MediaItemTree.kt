/*
 * Maps string media ids onto a browse tree for a media session. Fixed ids name the root, an empty
 * root and six category nodes, while ids with a type prefix are resolved through MediaLibrary.
 * getItem and getChildren read the library flows' current values on each call, so their results
 * are snapshots rather than live lists. getPlayableNestedChildren walks the tree by calling both
 * recursively, and the play helpers build on it by copying each song with a parent attached.
 * search scores every song against the words of a query and orders the matches by those scores.
 */
package com.kyant.music.session

import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.media.utils.MediaConstants
import com.kyant.medialib.core.BrowsableMediaItem
import com.kyant.medialib.core.MediaItem
import com.kyant.medialib.core.PlayableMediaItem
import com.kyant.medialib.data.track.Song
import com.kyant.medialib.library.MediaLibrary

object MediaItemTree {

    private const val ROOT = "root"
    private const val EMPTY_ROOT = "empty_root"

    /**
     * Prefixed ids are passed whole, prefix included, to the MediaLibrary lookups. The six
     * prefixes are all distinct, so the order of the startsWith checks in getItem and getChildren
     * does not change the outcome.
     */
    private const val SONG_PREFIX = "song:"
    private const val ALBUM_PREFIX = "album:"
    private const val ARTIST_PREFIX = "artist:"
    private const val GENRE_PREFIX = "genre:"
    private const val FOLDER_PREFIX = "folder:"
    private const val PLAYLIST_PREFIX = "playlist:"

    private const val RECENT = "recent"

    private const val SONGS = "songs"
    private const val ALBUMS = "albums"
    private const val ARTISTS = "artists"
    private const val GENRES = "genres"
    private const val FOLDERS = "folders"
    private const val PLAYLISTS = "playlists"

    val rootItem = BrowsableMediaItem(
        mediaId = ROOT,
        title = "Media library",
        extras = Bundle().apply {
            // Browsable items as a grid (2), playable items as a list (1)
            putInt(
                MediaConstants.DESCRIPTION_EXTRAS_KEY_CONTENT_STYLE_BROWSABLE,
                MediaConstants.DESCRIPTION_EXTRAS_VALUE_CONTENT_STYLE_GRID_ITEM
            )
            putInt(
                MediaConstants.DESCRIPTION_EXTRAS_KEY_CONTENT_STYLE_PLAYABLE,
                MediaConstants.DESCRIPTION_EXTRAS_VALUE_CONTENT_STYLE_LIST_ITEM
            )
        }
    )
    /**
     * Lazy because the items listed here are declared further down the object; an eager
     * initializer would run before they are assigned and would capture nulls.
     */
    private val rootContent by lazy {
        listOf(
            recentRootItem,
            songsItem,
            albumsItem,
            artistsItem,
            genresItem,
            foldersItem,
            playlistsItem
        )
    }

    val emptyRootItem = BrowsableMediaItem(
        mediaId = EMPTY_ROOT,
        title = "Empty media library"
    )

    val recentRootItem = BrowsableMediaItem(
        mediaId = RECENT,
        title = "Recent"
    )

    val songsItem = BrowsableMediaItem(
        mediaId = SONGS,
        title = "Songs"
    )

    val albumsItem = BrowsableMediaItem(
        mediaId = ALBUMS,
        title = "Albums"
    )

    val artistsItem = BrowsableMediaItem(
        mediaId = ARTISTS,
        title = "Artists"
    )

    val genresItem = BrowsableMediaItem(
        mediaId = GENRES,
        title = "Genres"
    )

    val foldersItem = BrowsableMediaItem(
        mediaId = FOLDERS,
        title = "Folders"
    )

    val playlistsItem = BrowsableMediaItem(
        mediaId = PLAYLISTS,
        title = "Playlists"
    )

    /**
     * Fixed ids return the shared instances declared above. Artist and genre ids are rebuilt on
     * each call as a new item carrying only id and title, while the other prefixed kinds use the
     * library object's own mediaItem. An id that matches no branch, or a prefixed id the library
     * does not know, gives null.
     */
    fun getItem(mediaId: String): MediaItem? = when (mediaId) {
        ROOT -> rootItem
        EMPTY_ROOT -> emptyRootItem
        SONGS -> songsItem
        ALBUMS -> albumsItem
        ARTISTS -> artistsItem
        GENRES -> genresItem
        FOLDERS -> foldersItem
        PLAYLISTS -> playlistsItem
        else -> when {
            mediaId.startsWith(SONG_PREFIX) -> MediaLibrary.getSong(mediaId)?.mediaItem
            mediaId.startsWith(ALBUM_PREFIX) -> MediaLibrary.getAlbum(mediaId)?.mediaItem
            mediaId.startsWith(ARTIST_PREFIX) -> MediaLibrary.getArtist(mediaId)?.let {
                BrowsableMediaItem(it.mediaId, it.title)
            }
            mediaId.startsWith(GENRE_PREFIX) -> MediaLibrary.getGenre(mediaId)?.let {
                BrowsableMediaItem(it.mediaId, it.title)
            }
            mediaId.startsWith(FOLDER_PREFIX) -> MediaLibrary.getFolder(mediaId)?.mediaItem
            mediaId.startsWith(PLAYLIST_PREFIX) -> MediaLibrary.getPlaylist(mediaId)?.mediaItem
            else -> null
        }
    }

    /**
     * Only songs are resolved by uri; anything else gives null.
     */
    fun getItem(uri: Uri): PlayableMediaItem? = MediaLibrary.getSong(uri)?.mediaItem

    /**
     * Prefixed branches give null for an id the library does not know. The trailing elvis turns
     * that, like any unmatched id, into an empty list, so callers never see null.
     */
    fun getChildren(parentId: String): List<MediaItem> = when (parentId) {
        ROOT -> rootContent
        EMPTY_ROOT -> emptyList()
        SONGS -> MediaLibrary.songsFlow.value.map { it.mediaItem }
        ALBUMS -> MediaLibrary.albumsFlow.value.map { it.mediaItem }
        ARTISTS -> MediaLibrary.artistsFlow.value.map { it.run { BrowsableMediaItem(mediaId, title) } }
        GENRES -> MediaLibrary.genresFlow.value.map { it.run { BrowsableMediaItem(mediaId, title) } }
        FOLDERS -> MediaLibrary.foldersFlow.value.map { it.mediaItem }
        PLAYLISTS -> MediaLibrary.playlistsFlow.value.map { it.mediaItem }
        else -> when {
            // By disc, then track.
            parentId.startsWith(ALBUM_PREFIX) -> MediaLibrary.getAlbum(parentId)
                ?.let { album ->
                    MediaLibrary.songSequenceFlow.value
                        .filter { it.album == album }
                        .sortedWith(compareBy({ it.discNumber }, { it.trackNumber }))
                        .toList()
                        .map { it.mediaItem }
                }
            // Artist, folder and playlist children keep the order of the songs list their library
            // object holds.
            parentId.startsWith(ARTIST_PREFIX) -> MediaLibrary.getArtist(parentId)
                ?.songs
                ?.map { it.mediaItem }
            // Every song that has the genre, by album, then disc, then track.
            parentId.startsWith(GENRE_PREFIX) -> MediaLibrary.getGenre(parentId)
                ?.let { genre ->
                    MediaLibrary.songSequenceFlow.value
                        .filter { genre in it.genres }
                        .sortedWith(compareBy({ it.album }, { it.discNumber }, { it.trackNumber }))
                        .toList()
                        .map { it.mediaItem }
                }
            parentId.startsWith(FOLDER_PREFIX) -> MediaLibrary.getFolder(parentId)
                ?.songs
                ?.map { it.mediaItem }
            parentId.startsWith(PLAYLIST_PREFIX) -> MediaLibrary.getPlaylist(parentId)
                ?.songs
                ?.map { it.mediaItem }
            else -> null
        }
    } ?: emptyList()

    /**
     * Gets the playable nested children of the parent media item by the given [parentId].
     * If the parent is a playable item, it will return a list which only contains itself.
     * Otherwise, it will recursively get the playable children of its children.
     */
    fun getPlayableNestedChildren(parentId: String): List<PlayableMediaItem> {
        // A null item from an unknown id takes the non-playable path, where getChildren returns an
        // empty list, so the result is empty.
        return getItem(parentId).let { item ->
            if (item is PlayableMediaItem) {
                listOf(element = item)
            } else {
                // Playable children end the recursion and browsable ones descend; any other
                // MediaItem subtype throws. distinctBy keeps each song's first appearance, so a
                // song reachable through several categories under the root is listed once.
                getChildren(parentId).flatMap { child ->
                    when (child) {
                        is PlayableMediaItem -> listOf(element = child)
                        is BrowsableMediaItem -> getPlayableNestedChildren(child.mediaId)
                        else -> throw NoWhenBranchMatchedException()
                    }
                }.distinctBy { it.mediaId }
            }
        }
    }

    /**
     * Plays from a browsed id. A path "parent/child", as onLoadChildren names children, gives the
     * child and the playable nested children of its parent; a group alone gives its first song and
     * its songs. The songs carry the group as parent; an unknown id gives (null, empty).
     */
    fun getFirstItemAndPlayableNestedChildren(mediaId: String): Pair<PlayableMediaItem?, List<PlayableMediaItem>> {
        // For "album:1/song:5", the item is song:5 and the parent is album:1. The result is the
        // album's songs, with song:5 as the first item, or null if the album does not contain it.
        val path = mediaId.split('/')
        val item = getItem(path.last())
        // A playable id without a slash has no parent segment: getOrNull(-1) is null, so the call
        // returns (null, empty). A playable parent also fails the cast below and returns early.
        val parent = (if (item is PlayableMediaItem) path.getOrNull(path.lastIndex - 1)?.let { getItem(it) } else item)
            as? BrowsableMediaItem ?: return null to emptyList()
        val children = getPlayableNestedChildren(parent.mediaId).map { it.withParent(parent) }
        return (if (item is PlayableMediaItem) children.find { it.mediaId == item.mediaId } else children.firstOrNull()) to children
    }

    /**
     * The songs that [search] finds for the query after "audiox.browse.search/", with a parent
     * titled by the query.
     */
    fun getPlayableNestedSearchChildren(mediaId: String): List<PlayableMediaItem> {
        // substringAfter returns the whole id when there is no slash, and it splits only at the
        // first slash, so any later slashes stay in the query.
        val query = mediaId.substringAfter('/')
        val parent = BrowsableMediaItem(mediaId, query)
        return search(query).flatMap { getPlayableNestedChildren(it.mediaId) }.map { it.withParent(parent) }
    }

    /**
     * Copies every field and replaces only the parent.
     */
    private fun PlayableMediaItem.withParent(parent: MediaItem) =
        PlayableMediaItem(mediaId, title, subtitle, description, iconBitmap, iconUri, extras, mediaUri, parent)

    fun search(query: String): ArrayList<MediaItem> {
        Log.d("MediaLibrary", "searchSongs: $query")
        // Splitting is on single spaces. An empty query or a double space yields an empty word,
        // which is contained in every title and counts as a hit.
        val queries = query.lowercase().split(" ").map { it.trim() }
        return ArrayList(
            MediaLibrary.songSequenceFlow.value.map { song ->
                var matchingTags = 0
                var matchingFields = 0
                for (word in queries) {
                    // For each word, a title or artist hit adds one tag hit. Each matching artist,
                    // plus one for an album or genre hit, adds to the field hits, so an artist hit
                    // counts toward both totals.
                    val matchingArtists = song.artists.count { artist ->
                        word in artist.title.lowercase()
                    }
                    val tagMatches =
                        if ((word in song.title.lowercase()) || matchingArtists > 0) 1 else 0
                    val fieldMatches = if (
                        (word in song.album.title.lowercase()) ||
                        (song.genre?.let { word in it.title.lowercase() } == true)
                    ) 1 else 0
                    matchingTags += tagMatches
                    matchingFields += fieldMatches + matchingArtists
                }
                ScoredSong(song, matchingTags, matchingFields)
            }
                .filterNot { it.relevance == 0 }
                .sortedByDescending {
                    // Sort key is relevance plus a ratio bonus. For the query "love", a song
                    // titled "Love" has tags 1 and fields 0, giving relevance 1, ALL (+5) and key
                    // 6. A song on an album named "Love" has tags 0 and fields 1, giving relevance
                    // 2, HALF (+3) and key 5. Equal keys keep the library order, because the sort
                    // is stable.
                    it.relevance +
                            when (it.score) {
                                SongScoreRatio.ALL -> 5
                                SongScoreRatio.MORE_THAN_HALF -> 4
                                SongScoreRatio.HALF -> 3
                                SongScoreRatio.LESS_THAN_HALF -> 2
                            }
                }
                .map { it.song }
                .toList()
                .map { it.mediaItem }
        )
    }

    private enum class SongScoreRatio {
        ALL,
        MORE_THAN_HALF,
        HALF,
        LESS_THAN_HALF;

        companion object {
            /**
             * Integer division sets the thresholds. With a second argument of 3, a first argument
             * of 3 or more gives ALL, 2 gives MORE_THAN_HALF, 1 gives HALF and 0 gives
             * LESS_THAN_HALF. A second argument of 0 always gives ALL.
             */
            operator fun get(matchesCount: Int, queriesCount: Int): SongScoreRatio = when {
                matchesCount >= queriesCount -> ALL
                matchesCount > queriesCount / 2 -> MORE_THAN_HALF
                matchesCount == queriesCount / 2 -> HALF
                else -> LESS_THAN_HALF
            }
        }
    }

    private class ScoredSong(song: Song, matchedTags: Int, matchFields: Int) {
        val song: Song = song

        /**
         * Compares tag hits with field hits, so the second argument is the field count. For
         * example, tags 1 and fields 0 give ALL, while tags 0 and fields 1 give HALF.
         */
        val score: SongScoreRatio = SongScoreRatio[matchedTags, matchFields]

        /**
         * Field hits count twice, title or artist hits once. Relevance is zero exactly when no word
         * matched, so such songs are filtered out.
         */
        val relevance = matchFields * 2 + matchedTags
    }
}
