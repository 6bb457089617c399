/*
 * Loads the device's music library from Android's MediaStore into the shared song list that
 * MusicStore holds, and serves album art for those songs. scan first starts a media-scanner pass
 * over external storage on the main thread. It then queries music rows on the IO dispatcher,
 * builds a Song from each row and publishes the reversed list to baseSongs on the main thread.
 * isScanning is set before this work and cleared afterwards, even on failure or cancellation.
 * getThumbnailUri and getFrontCover both derive art from the song's album id, so a song without
 * one has no art.
 */
package com.kyant.music.storage

import android.annotation.SuppressLint
import android.content.ContentUris
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaScannerConnection
import android.net.Uri
import android.provider.MediaStore
import android.widget.Toast
import androidx.core.database.getStringOrNull
import androidx.core.net.toUri
import com.kyant.music.data.song.AudioProperties
import com.kyant.music.data.song.FileProperties
import com.kyant.music.data.song.MediaSource
import com.kyant.music.data.song.Song
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

/**
 * MusicStore backed by the platform media provider; the context supplies the content resolver, the
 * media scanner and the toast.
 */
class NativeMusicStore(
    val context: Context
) : MusicStore() {
    override fun getThumbnailUri(song: Song): Uri? = song.source.albumId?.let {
        ContentUris.withAppendedId(@Suppress("SpellCheckingInspection") albumArtUri, it)
    }

    /**
     * Allows the hard-coded primary storage path passed to the scanner below.
     */
    @SuppressLint("SdCardPath")
    override suspend fun scan() {
        // The flag is raised on Main before any work. scanFile is asynchronous and its completion
        // callback is empty, so the query below does not wait for the scan; files it finds may
        // only show up on a later scan.
        withContext(Dispatchers.Main) {
            isScanning = true

            MediaScannerConnection.scanFile(
                context,
                arrayOf("/storage/emulated/0"),
                null
            ) { _, _ -> }
        }

        // isScanning is reset however the scan ends, a failed query included.
        try {
            // The provider query and cursor walk are blocking I/O, so they run off the main
            // thread.
            withContext(Dispatchers.IO) {
                val newSongs = buildList {
                    // A null projection returns every column, the selection keeps rows whose
                    // IS_MUSIC flag is nonzero, and no sort order is given. If query returns null,
                    // use is skipped, newSongs is empty and baseSongs is still replaced with an
                    // empty list.
                    context.contentResolver.query(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        null,
                        @Suppress("DEPRECATION")
                        "${MediaStore.Audio.AudioColumns.IS_MUSIC} != 0",
                        null,
                        null
                    )?.use { cursor ->
                        // Optional columns are null when the provider does not expose them
                        val idColumn = @Suppress("SpellCheckingInspection", "DEPRECATION")
                        // _ID and DATA are required: a missing column throws
                        // IllegalArgumentException, which leaves scan after the finally block has
                        // cleared isScanning.
                        cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns._ID)

                        val albumIdColumn = @Suppress("SpellCheckingInspection", "DEPRECATION")
                        // getColumnIndex returns -1 for an absent column; takeIf maps that to
                        // null, so every later read of this field is skipped.
                        cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM_ID).takeIf { it != -1 }

                        val filePathColumn = @Suppress("SpellCheckingInspection", "DEPRECATION")
                        cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATA)

                        val fileMimeTypeColumn = @Suppress("SpellCheckingInspection", "DEPRECATION")
                        cursor.getColumnIndex(MediaStore.Audio.AudioColumns.MIME_TYPE).takeIf { it != -1 }

                        val fileSizeColumn = @Suppress("SpellCheckingInspection", "DEPRECATION")
                        cursor.getColumnIndex(MediaStore.Audio.AudioColumns.SIZE).takeIf { it != -1 }

                        val fileDateModifiedColumn = @Suppress("SpellCheckingInspection", "DEPRECATION")
                        cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DATE_MODIFIED).takeIf { it != -1 }

                        val fileDateAddedColumn = @Suppress("SpellCheckingInspection", "DEPRECATION")
                        cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DATE_ADDED).takeIf { it != -1 }

                        val durationColumn = @Suppress("SpellCheckingInspection", "DEPRECATION")
                        cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DURATION).takeIf { it != -1 }

                        val bitrateColumn = @Suppress("SpellCheckingInspection", "DEPRECATION")
                        cursor.getColumnIndex(MediaStore.Audio.AudioColumns.BITRATE).takeIf { it != -1 }

                        val titleColumn = @Suppress("SpellCheckingInspection", "DEPRECATION")
                        cursor.getColumnIndex(MediaStore.Audio.AudioColumns.TITLE).takeIf { it != -1 }

                        val artistColumn = @Suppress("SpellCheckingInspection", "DEPRECATION")
                        cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST).takeIf { it != -1 }

                        val albumColumn = @Suppress("SpellCheckingInspection", "DEPRECATION")
                        cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM).takeIf { it != -1 }

                        val albumArtistColumn = @Suppress("SpellCheckingInspection", "DEPRECATION")
                        cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM_ARTIST).takeIf { it != -1 }

                        while (cursor.moveToNext()) {
                            // Rows without a file path are dropped entirely rather than kept with
                            // an empty path.
                            val filePath = cursor.getStringOrNull(filePathColumn) ?: continue
                            // A tag key is only present when its column exists and the row's value
                            // is non-null, so an untitled row has no TITLE entry at all.
                            val tags = mutableMapOf<String, ImmutableList<String>>().apply {
                                titleColumn?.let { cursor.getStringOrNull(it) }?.let {
                                    put("TITLE", persistentListOf(it))
                                }
                                artistColumn?.let { cursor.getStringOrNull(it) }?.let {
                                    put("ARTIST", persistentListOf(it))
                                }
                                albumColumn?.let { cursor.getStringOrNull(it) }?.let {
                                    put("ALBUM", persistentListOf(it))
                                }
                                albumArtistColumn?.let { cursor.getStringOrNull(it) }?.let {
                                    put("ALBUMARTIST", persistentListOf(it))
                                }
                            }
                            // The same id is the song's id and the last segment of its content
                            // URI, so row 7 becomes the external audio media URI ending in /7.
                            val mediaId = cursor.getLong(idColumn)
                            // Null when the column is absent or the row's value is null; either
                            // case makes getThumbnailUri return null.
                            val albumId = albumIdColumn?.let {
                                if (cursor.isNull(it)) null else cursor.getLong(it)
                            }
                            // Size, both dates, duration and bitrate fall back to 0 when their
                            // column is absent or the value is null, so a 0 there cannot be told
                            // apart from missing data.
                            add(
                                Song(
                                    source = MediaSource(
                                        uri = ContentUris.withAppendedId(
                                            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                                            mediaId
                                        ),
                                        id = mediaId,
                                        albumId = albumId
                                    ),
                                    fileProperties = FileProperties(
                                        path = filePath,
                                        mimeType = fileMimeTypeColumn?.let { cursor.getStringOrNull(it) },
                                        size = fileSizeColumn?.let { column ->
                                            if (cursor.isNull(column)) null else cursor.getLong(column)
                                        } ?: 0,
                                        dateModified = fileDateModifiedColumn?.let { column ->
                                            if (cursor.isNull(column)) null else cursor.getLong(column)
                                        } ?: 0,
                                        dateAdded = fileDateAddedColumn?.let { column ->
                                            if (cursor.isNull(column)) null else cursor.getLong(column)
                                        } ?: 0
                                    ),
                                    audioProperties = AudioProperties(
                                        duration = durationColumn?.let { column ->
                                            if (cursor.isNull(column)) null else cursor.getLong(column)
                                        } ?: 0,
                                        bitrate = bitrateColumn?.let { column ->
                                            if (cursor.isNull(column)) null else cursor.getInt(column)
                                        } ?: 0
                                    ),
                                    tags = tags.toImmutableMap()
                                )
                            )
                        }
                    }
                }

                // baseSongs is written only on Main; the list is stored in the reverse of the
                // order the cursor returned.
                withContext(Dispatchers.Main) {
                    baseSongs.value = newSongs.reversed()
                }
            }
        } finally {
            // NonCancellable lets the reset run even when the scanning coroutine was cancelled,
            // and Main matches the thread that raised the flag.
            withContext(NonCancellable + Dispatchers.Main) {
                isScanning = false
            }
        }

        withContext(Dispatchers.Main) {
            // Reports the size of songs, not newSongs. The toast is reached only when the query
            // succeeded, because an exception propagates past the finally block.
            Toast.makeText(context, "Scanned ${songs.size} songs.", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Decodes the full album-art image on the calling thread. Null is returned when there is no
     * album id, when the resolver gives no stream or the data cannot be decoded, or when opening
     * the stream throws, for example when the album has no art.
     */
    override fun getFrontCover(song: Song): Bitmap? {
        return getThumbnailUri(song)?.let { uri ->
            try {
                context.contentResolver.openInputStream(uri)?.use { inputStream ->
                    BitmapFactory.decodeStream(inputStream)
                }
            } catch (_: Exception) {
                null
            }
        }
    }

    companion object {
        /**
         * Base URI to which album ids are appended to address album art.
         */
        val albumArtUri = "content://media/external/audio/albumart".toUri()
    }
}
