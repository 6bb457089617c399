/*
 * Exposes the shared local media library and audio player to the UI, and rebuilds the library from
 * the device's MediaStore. Both collect methods restart whenever the stored library changes, so
 * consumers see data from the newest library. The now-playing lookup maps the player's current
 * item back to a song through the library's id map. scan reads music rows, merges them with the
 * stored songs, gives songs, albums and artists stable ids, and writes a new MediaLibrary that the
 * collectors then receive.
 */
package com.kyant.music.library

import android.app.Application
import android.provider.MediaStore.Audio
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.kyant.audiox.player.internal.AudioPlayerImpl
import com.kyant.music.data.items.Album
import com.kyant.music.data.items.Artist
import com.kyant.music.data.items.Song
import com.kyant.music.data.local.LocalMediaLibraryDataStore
import com.kyant.music.data.local.LocalMediaLibraryDataStoreImpl
import com.kyant.music.data.store.MediaLibrary
import com.kyant.music.data.store.processor.ArtistNameSplitter
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class LibraryViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * The cast throws ClassCastException if the current store is any other
     * LocalMediaLibraryDataStore implementation.
     */
    val mediaLibrary: LocalMediaLibraryDataStoreImpl =
        LocalMediaLibraryDataStore.current as LocalMediaLibraryDataStoreImpl

    /**
     * Construction fails at once with IllegalStateException when no player has been set.
     */
    val player: AudioPlayerImpl = LocalPlayer.current ?: error("LocalPlayer is not set")

    /**
     * The outer collectLatest cancels the inner player collection whenever a new library arrives,
     * so lookups never use an old songIdMap. For example, id "x:42" gives 42, which gives
     * songIdMap[42]. A null playable or an absent key yields null.
     */
    fun collectNowPlaying(collector: suspend (Song?) -> Unit) = viewModelScope.launch {
        mediaLibrary.collectLatest { library ->
            val songIdMap = library.songIdMap
            player.queue.currentPlayable.collectLatest { playable ->
                // playable ids have the form "<prefix>:<song id>"
                collector(playable?.id?.substringAfter(':')?.toLong()?.let { songIdMap[it] })
            }
        }
    }

    /**
     * Each library is sorted into a new list. collectLatest cancels a collector that is still
     * running when a newer library arrives.
     */
    fun collectSongs(collector: suspend (List<Song>) -> Unit) = viewModelScope.launch {
        mediaLibrary.collectLatest { library ->
            collector(library.rawSongs.sortedWith(SongComparator.Text))
        }
    }

    /**
     * Runs in viewModelScope, so clearing the ViewModel cancels an unfinished scan before the
     * library is written.
     */
    fun scan() = viewModelScope.launch {
        val songs = mutableListOf<Song>()

        // The null projection returns all columns, and the selection keeps only rows flagged as
        // music. If the query returns null, songs stays empty. The merge below still runs, so the
        // stored songs are kept and their albums and artists are rebuilt.
        getApplication<Application>().contentResolver.query(
            Audio.Media.EXTERNAL_CONTENT_URI,
            null,
            "${Audio.Media.IS_MUSIC} != 0",
            null,
            null
        )
            ?.use { cursor ->
                if (cursor.moveToFirst()) {
                    // getColumnIndexOrThrow throws IllegalArgumentException for a missing column,
                    // which ends the whole scan before anything is stored.
                    val pathIndex = cursor.getColumnIndexOrThrow(Audio.Media.DATA)
                    val idIndex = cursor.getColumnIndexOrThrow(Audio.Media._ID)
                    val titleIndex = cursor.getColumnIndexOrThrow(Audio.Media.TITLE)
                    val artistIndex = cursor.getColumnIndexOrThrow(Audio.Media.ARTIST)
                    val albumIndex = cursor.getColumnIndexOrThrow(Audio.Media.ALBUM)
                    val albumArtistIndex = cursor.getColumnIndexOrThrow(Audio.Media.ALBUM_ARTIST)
                    val discNumberIndex = cursor.getColumnIndexOrThrow(Audio.Media.DISC_NUMBER)
                    val trackNumberIndex = cursor.getColumnIndexOrThrow(Audio.Media.TRACK)
                    val yearIndex = cursor.getColumnIndexOrThrow(Audio.Media.YEAR)
                    val genreIndex = cursor.getColumnIndexOrThrow(Audio.Media.GENRE)
                    val durationIndex = cursor.getColumnIndexOrThrow(Audio.Media.DURATION)
                    val sizeIndex = cursor.getColumnIndexOrThrow(Audio.Media.SIZE)
                    val addedTimeIndex = cursor.getColumnIndexOrThrow(Audio.Media.DATE_ADDED)
                    val modifiedTimeIndex = cursor.getColumnIndexOrThrow(Audio.Media.DATE_MODIFIED)

                    do {
                        // In a do-while loop, continue jumps to the moveToNext condition, so a row
                        // without a path or id is skipped rather than repeated.
                        if (cursor.isNull(pathIndex) || cursor.isNull(idIndex)) continue
                        val path = cursor.getString(pathIndex)
                        // id stays -1 until ids are assigned below, and other null columns become
                        // "" or 0. MediaStore keeps the added and modified dates in seconds, so
                        // they are converted to milliseconds here: 1500 becomes 1500000.
                        songs += Song(
                            id = -1L,
                            mediaStoreId = cursor.getLong(idIndex),
                            path = path,
                            title = cursor.getString(titleIndex).takeIf { !cursor.isNull(titleIndex) }.orEmpty(),
                            artist = cursor.getString(artistIndex).takeIf { !cursor.isNull(artistIndex) }.orEmpty(),
                            album = cursor.getString(albumIndex).takeIf { !cursor.isNull(albumIndex) }.orEmpty(),
                            albumArtist = cursor.getString(albumArtistIndex)
                                .takeIf { !cursor.isNull(albumArtistIndex) }.orEmpty(),
                            discNumber = cursor.getInt(discNumberIndex).takeIf { !cursor.isNull(discNumberIndex) } ?: 0,
                            trackNumber = cursor.getInt(trackNumberIndex).takeIf { !cursor.isNull(trackNumberIndex) }
                                ?: 0,
                            year = cursor.getInt(yearIndex).takeIf { !cursor.isNull(yearIndex) } ?: 0,
                            genre = cursor.getString(genreIndex).takeIf { !cursor.isNull(genreIndex) }.orEmpty(),
                            duration = cursor.getLong(durationIndex).takeIf { !cursor.isNull(durationIndex) } ?: 0,
                            size = cursor.getLong(sizeIndex).takeIf { !cursor.isNull(sizeIndex) } ?: 0,
                            addedTime = cursor.getLong(addedTimeIndex).takeIf { !cursor.isNull(addedTimeIndex) }
                                ?.times(1000) ?: 0,
                            modifiedTime = cursor.getLong(modifiedTimeIndex).takeIf { !cursor.isNull(modifiedTimeIndex) }
                                ?.times(1000) ?: 0
                        )
                    } while (cursor.moveToNext())
                }
            }

        // The stored value is read once here and replaced at the end.
        val oldMediaLibrary = mediaLibrary.flow.value

        // Scanned songs are appended to the songs already stored, so songs from earlier scans stay
        // in the library; a stored song that the scan finds again is replaced by it, not repeated.
        // Scanned songs that match an old song's media store id and path reuse that song's id.
        val scannedEntries = songs.mapTo(HashSet()) { Song.IdentityEntry(it.mediaStoreId, it.path) }
        // Example: the stored library holds A at p1 and B at p2, and the scan finds A and C at p3.
        // The result is B, the rescanned A, then C.
        val rawSongs = mediaLibrary.flow.value.rawSongs
            .filterNot { Song.IdentityEntry(it.mediaStoreId, it.path) in scannedEntries } + songs

        // Each counter holds the next unused id. x++ hands out the current value and then
        // advances, so latestSongId 10 gives a new song id 10 and leaves the counter at 11.
        var latestSongId = oldMediaLibrary.latestSongId
        var latestAlbumId = oldMediaLibrary.latestAlbumId
        var latestArtistId = oldMediaLibrary.latestArtistId

        // Ids of the items already in the library, so that known items keep their ids
        val songIdMap = LinkedHashMap<Song.IdentityEntry, Long>(oldMediaLibrary.rawSongs.size)
        val albumIdMap = LinkedHashMap<Album.IdentityEntry, Long>(oldMediaLibrary.rawAlbums.size)
        val artistIdMap = LinkedHashMap<Artist.IdentityEntry, Long>(oldMediaLibrary.rawArtists.size)
        oldMediaLibrary.rawSongs.forEach { song ->
            songIdMap[Song.IdentityEntry(song.mediaStoreId, song.path)] = song.id
        }
        oldMediaLibrary.rawAlbums.forEach { album ->
            albumIdMap[Album.IdentityEntry(album.title, album.albumArtist)] = album.id
        }
        oldMediaLibrary.rawArtists.forEach { artist ->
            artistIdMap[Artist.IdentityEntry(artist.name)] = artist.id
        }

        // The sets drop repeated albums or artists that compare equal, and they keep first-seen
        // order.
        val newSongs = ArrayList<Song>(rawSongs.size)
        val newAlbums = LinkedHashSet<Album>(rawSongs.size)
        val newArtists = LinkedHashSet<Artist>(rawSongs.size)

        rawSongs.forEach { song ->
            val songId = songIdMap[Song.IdentityEntry(song.mediaStoreId, song.path)] ?: latestSongId++
            newSongs += Song(
                id = songId,
                mediaStoreId = song.mediaStoreId,
                path = song.path,
                title = song.title,
                artist = song.artist,
                album = song.album,
                albumArtist = song.albumArtist,
                discNumber = song.discNumber,
                trackNumber = song.trackNumber,
                year = song.year,
                genre = song.genre,
                duration = song.duration,
                size = song.size,
                addedTime = song.addedTime,
                modifiedTime = song.modifiedTime
            )

            // getOrPut gives every song with the same album and album artist one id. It also
            // stores new keys, so later songs reuse them. Albums no song refers to are left out of
            // the new library, but their ids are not handed out again.
            val albumId = albumIdMap.getOrPut(Album.IdentityEntry(song.album, song.albumArtist)) { latestAlbumId++ }
            newAlbums += Album(albumId, song.album, song.albumArtist, song.year)

            // Splitting an empty string would yield one empty name, so an empty artist field
            // produces no artist at all.
            val artistNames = if (song.artist.isNotEmpty()) {
                ArtistNameSplitter.delimiterRegex.split(song.artist)
            } else {
                emptyList()
            }
            artistNames.forEach { name ->
                val artistId = artistIdMap.getOrPut(Artist.IdentityEntry(name)) { latestArtistId++ }
                newArtists += Artist(artistId, name)
            }
        }

        // Saving the counters lets the next scan continue numbering after the last id handed out.
        val newMediaLibrary = MediaLibrary(
            newSongs,
            ArrayList(newAlbums),
            ArrayList(newArtists),
            latestSongId,
            latestAlbumId,
            latestArtistId
        )

        // Replaces the stored library in one assignment, which the collect methods above then
        // receive.
        mediaLibrary.value = newMediaLibrary
    }
}
