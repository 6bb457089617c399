/*
 * Holds the persisted song, folder and playlist lists and two persisted settings, and turns them
 * into read-only views that are started eagerly as state flows on one scope. Songs flow from
 * baseSongs, through the excluded-folder and minimum-duration filters in songSequenceFlow, and
 * then into the sorted song list and the album, artist, genre and folder lists. The lookup
 * functions search the current value of these flows, so they only find items that pass the
 * filters. Song lookups also fall back to externalSong.
 */
package com.kyant.medialib.library

import android.net.Uri
import com.kyant.datastore.KVDataStore
import com.kyant.datastore.KVDataStoreImpl
import com.kyant.datastore.PbDataStoreImpl
import com.kyant.datastore.SaveableSnapshotStateList
import com.kyant.medialib.data.group.Album
import com.kyant.medialib.data.group.Artist
import com.kyant.medialib.data.group.ExternalFolder
import com.kyant.medialib.data.group.Folder
import com.kyant.medialib.data.group.Genre
import com.kyant.medialib.data.playlist.Playlist
import com.kyant.medialib.data.track.Song
import com.kyant.medialib.utils.eagerStateIn
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.mapLatest
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.protobuf.ProtoBuf

/**
 * Key-value calls are delegated to a KVDataStoreImpl named "media_library".
 */
object MediaLibrary : KVDataStore by KVDataStoreImpl("media_library") {
    /**
     * SupervisorJob keeps a failure in one derived flow from cancelling the other flows that share
     * this scope.
     */
    private val scope = CoroutineScope(Dispatchers.Main.immediate + SupervisorJob())

    /**
     * The current minimum duration.
     */
    private val durationFilter = mutableLongStateOf("duration_filter", 20 * 1000L)

    /**
     * This is the sort order used by songsFlow. It is stored under "song_sort" and defaults to
     * newest added first.
     */
    private val songSort = mutableStateOf("song_sort", SongSort.AddedTime)

    /**
     * A [Song] outside the library that can still be looked up by [getSong].
     */
    var externalSong: Song? = null

    /**
     * The whole list is stored as one ProtoBuf-encoded list of Song. Any change to it is passed on
     * to songSequenceFlow and every view built from it.
     */
    internal val baseSongs = SaveableSnapshotStateList<Song>(
        dataStore = PbDataStoreImpl(
            "songs",
            5,
            { list: List<Song> -> ProtoBuf.encodeToByteArray(ListSerializer(Song.serializer()), list) },
            { bytes: ByteArray -> ProtoBuf.decodeFromByteArray(ListSerializer(Song.serializer()), bytes) }
        )
    )
    internal val baseCustomFolders = SaveableSnapshotStateList<ExternalFolder>(
        dataStore = PbDataStoreImpl(
            "custom_folders",
            2,
            { list: List<ExternalFolder> -> ProtoBuf.encodeToByteArray(ListSerializer(ExternalFolder.serializer()), list) },
            { bytes: ByteArray -> ProtoBuf.decodeFromByteArray(ListSerializer(ExternalFolder.serializer()), bytes) }
        )
    )
    /**
     * The entries are matched as path prefixes in songSequenceFlow, so excluding a folder also
     * hides the songs in its subfolders.
     */
    private val baseExcludedFolders = SaveableSnapshotStateList<Folder>(
        dataStore = PbDataStoreImpl(
            "excluded_folders",
            2,
            { list: List<Folder> -> ProtoBuf.encodeToByteArray(ListSerializer(Folder.serializer()), list) },
            { bytes: ByteArray -> ProtoBuf.decodeFromByteArray(ListSerializer(Folder.serializer()), bytes) }
        )
    )
    private val customFolders = baseCustomFolders
        .mapLatest {
            // This groups folders by the text before the first colon, so "USB:Rock" goes under
            // "USB". A name without a colon is used whole as its own key.
            it.groupBy { folder -> folder.displayName.substringBefore(":") }
        }
        .eagerStateIn(scope, mapOf())
    private val basePlaylists =
        SaveableSnapshotStateList<Playlist>(
            dataStore = PbDataStoreImpl(
                "playlists",
                2,
                { list: List<Playlist> -> ProtoBuf.encodeToByteArray(ListSerializer(Playlist.serializer()), list) },
                { bytes: ByteArray -> ProtoBuf.decodeFromByteArray(ListSerializer(Playlist.serializer()), bytes) }
            )
        )

    /**
     * This mirrors the stored playlists as a StateFlow that starts as an empty list, so
     * getPlaylist can read the current value at any time.
     */
    val playlistsFlow = basePlaylists
        .mapLatest {
            it
        }
        .eagerStateIn(scope, listOf())

    /**
     * Sequence of [Song] *without* any sorting and with the current configuration of
     * [durationFilter] and [baseExcludedFolders].
     */
    val songSequenceFlow = combine(baseSongs, baseExcludedFolders, durationFilter) { songs, excludedFolders, durationFilter ->
        songs.asSequence()
            .filter { song ->
                excludedFolders.none { excluded -> song.folder.path.startsWith(excluded.path) }
            }
            .filter { it.audioProperties.duration >= durationFilter }
            .distinctBy { it.merge }
    }
        .eagerStateIn(scope, sequenceOf())

    /**
     * This re-sorts whenever the filtered songs or songSort change. toList turns the lazy sequence
     * into a list once, so later readers don't run the sequence again.
     */
    val songsFlow = songSequenceFlow
        .combine(songSort) { songs, sort ->
            when (sort) {
                // None keeps the stored order after the filters and merge de-duplication.
                SongSort.None -> songs
                SongSort.AddedTime -> songs.sortedByDescending { it.fileProperties.addedTime }
                SongSort.LastModified -> songs.sortedByDescending { it.fileProperties.lastModified }
                SongSort.Title -> songs.sortedBy { it.title }
                SongSort.Album -> songs.sortedBy { it.album.title }
                SongSort.Artist -> songs.sortedBy { it.displayArtist }
                SongSort.Genre -> songs.sortedBy { it.displayGenre }
                // Only the first DATE value is read. If it is missing or not a plain integer, it
                // counts as 0, so those songs sort after every dated song.
                SongSort.Year -> songs.sortedByDescending { song ->
                    song.metadata["DATE"]?.firstOrNull()?.toIntOrNull() ?: 0
                }
                SongSort.Duration -> songs.sortedByDescending { it.audioProperties.duration }
            }.toList()
        }
        .eagerStateIn(scope, listOf())

    /**
     * distinct depends on Album equality, so albums that are equal from several songs become one
     * entry. The result is ordered by title.
     */
    val albumsFlow = songSequenceFlow
        .mapLatest {
            it.map(Song::album)
                .distinct()
                .sortedBy { it.title }
                .toList()
        }
        .eagerStateIn(scope, listOf())

    /**
     * flatMap is used because one song can list several artists. Each distinct artist appears
     * once, sorted by title.
     */
    val artistsFlow = songSequenceFlow
        .mapLatest {
            it.flatMap(Song::artists)
                .distinct()
                .sortedBy { it.title }
                .toList()
        }
        .eagerStateIn(scope, listOf())

    /**
     * Genres are collected the same way as artists, since a song can have several.
     */
    val genresFlow = songSequenceFlow
        .mapLatest {
            it.flatMap(Song::genres)
                .distinct()
                .sortedBy { it.title }
                .toList()
        }
        .eagerStateIn(scope, listOf())

    /**
     * These are the folders that hold at least one song that passes the filters, sorted by display
     * name.
     */
    val foldersFlow = songSequenceFlow
        .mapLatest {
            it.map(Song::folder)
                .distinct()
                .sortedBy { it.displayName }
                .toList()
        }
        .eagerStateIn(scope, listOf())

    /**
     * A linear scan of the filtered songs comes first. A song hidden by the filters is only
     * returned if it is the current externalSong.
     */
    fun getSong(uri: Uri?): Song? {
        if (uri == null) return null
        return songSequenceFlow.value.find { it.source.uri == uri }
            ?: if (externalSong?.source?.uri == uri) externalSong else null
    }

    fun getSong(mediaId: String) = songSequenceFlow.value.find { it.mediaId == mediaId }
        ?: if (externalSong?.mediaId == mediaId) externalSong else null

    /**
     * The id is built as "playlist:" plus the title's hashCode. Playlists with the same title get
     * the same id, and the first one in the list is returned.
     */
    fun getPlaylist(mediaId: String) = playlistsFlow.value.find { "playlist:${it.title.hashCode()}" == mediaId }

    /**
     * This only finds albums that still have at least one song passing the filters.
     */
    fun getAlbum(mediaId: String) = albumsFlow.value.find { it.mediaId == mediaId }

    fun getArtist(mediaId: String) = artistsFlow.value.find { it.mediaId == mediaId }

    fun getGenre(mediaId: String) = genresFlow.value.find { it.mediaId == mediaId }

    fun getFolder(mediaId: String) = foldersFlow.value.find { it.mediaId == mediaId }
}
