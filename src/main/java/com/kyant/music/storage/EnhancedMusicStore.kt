/*
 * Builds the music library from the device's MediaStore, fills in tags and audio properties with
 * TagLib, and writes 200×200 JPEG cover thumbnails into the app cache so other apps can load them
 * through a FileProvider content URI. scan() drives the whole flow. It requests a media scan,
 * queries MediaStore for music rows, reads tags for each row in parallel, publishes the list to
 * baseSongs on the main thread, then regenerates thumbnails for the published songs.
 * getThumbnailUri only answers for thumbnails that a scan has already written. isScanning is set
 * on the main thread when a scan starts and is reset in a finally block.
 */
package com.kyant.music.storage

import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.core.content.FileProvider.SimplePathStrategy
import androidx.core.net.toUri
import com.bumptech.glide.Glide
import com.kyant.music.data.song.AudioMetadata
import com.kyant.music.data.song.AudioProperties
import com.kyant.music.data.song.FileProperties
import com.kyant.music.data.song.MediaSource
import com.kyant.music.data.song.Song
import com.kyant.taglib.Metadata
import com.kyant.taglib.Picture
import com.kyant.taglib.TagLib
import java.io.File
import java.io.IOException
import java.util.stream.Collectors
import kotlinx.collections.immutable.persistentMapOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.collections.immutable.toImmutableMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

class EnhancedMusicStore(val context: Context) : MusicStore() {
    /**
     * Both getThumbnailUri and the thumbnail pass in scan name files "<mediaId>.jpg" inside this
     * directory, so the two must keep the same naming.
     */
    private val thumbnailsDirPath: String by lazy {
        File(context.cacheDir, "thumbnails").absolutePath
    }

    /**
     * Runs once per store instance. FLAG_GRANT_PREFIX_URI_PERMISSION makes each grant match any
     * URI that begins with the thumbnails URI, not only that exact URI.
     */
    init {
        // Grant thumbnail access to system and media controller apps
        listOf(
            "com.android.systemui",
            "com.android.car.carlauncher",
            "com.android.car.media",
            "com.google.android.projection.gearhead",
            "com.google.android.googlequicksearchbox",
            "com.example.android.mediacontroller"
        ).forEach { packageName ->
            context.grantUriPermission(
                packageName,
                "content://com.kyant.music.storage.provider/thumbnails".toUri(),
                Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or Intent.FLAG_GRANT_PREFIX_URI_PERMISSION
            )
        }
    }

    /**
     * Prefers a picture typed "Front Cover" and otherwise uses the first picture. A null or empty
     * picture array gives null, and so does any exception thrown while reading or decoding;
     * decodeByteArray itself returns null for data it cannot decode.
     */
    override fun getFrontCover(song: Song): Bitmap? =
        try {
            val pictures = getPictures(song)
            val cover = pictures?.find { it.pictureType == "Front Cover" }
                ?: pictures?.takeIf { it.isNotEmpty() }?.get(0)
            if (cover != null) {
                BitmapFactory.decodeByteArray(cover.data, 0, cover.data.size)
            } else null
        } catch (e: Exception) {
            null
        }

    /**
     * Opens the file read-only. dup() makes a second descriptor whose raw fd is detached and
     * passed to TagLib as an int, while use closes only the original. The result is null when the
     * resolver returns no descriptor or when anything throws.
     */
    fun getPictures(song: Song): Array<Picture>? =
        try {
            context.contentResolver.openFileDescriptor(song.source.uri, "r")?.use {
                TagLib.getPictures(it.dup().detachFd(), song.fileProperties.fileName)
            }
        } catch (e: Exception) {
            null
        }

    override fun getThumbnailUri(song: Song): Uri? {
        val file = File(thumbnailsDirPath, "${song.mediaId}.jpg")
        // Returns null when scan has not written a thumbnail for this song, so callers never get a
        // URI for a missing file.
        if (!file.exists()) return null
        // Reads the configured roots (mRoots) and the authority (mAuthority) straight from
        // FileProvider's path strategy, so the URI is built the same way FileProvider would build
        // it.
        val pathStrategy = FileProvider.getPathStrategy(context, "com.kyant.music.storage.provider", 0)
        // The canonical path resolves symlinks and "..", so the prefix comparison against roots
        // below works on real paths.
        val canonicalFile = try {
            file.canonicalPath
        } catch (_: IOException) {
            throw IllegalArgumentException("Failed to resolve canonical path for $file")
        }
        // Find the most-specific root path.
        var mostSpecific: Map.Entry<String, File>? = null
        // Picks the longest root that contains the file. For example, if both a cache root and a
        // cache/thumbnails root matched, the thumbnails root wins and the remaining name is just
        // "42.jpg".
        for (root in pathStrategy.mRoots.entries) {
            val rootPath = root.value.path
            if (SimplePathStrategy.belongsToRoot(
                    canonicalFile,
                    rootPath
                ) && (mostSpecific == null || rootPath.length > mostSpecific.value.path.length)
            ) {
                mostSpecific = root
            }
        }
        // Throws IllegalArgumentException when no root configured for the provider covers the
        // cache thumbnails directory.
        require(mostSpecific != null) {
            "Failed to find configured root that contains $canonicalFile"
        }
        val rootPath = mostSpecific.value.path
        // Strips the root prefix. For root "/c/thumbnails" and file "/c/thumbnails/42.jpg", the
        // root has no trailing slash, so length + 1 also skips the separator and leaves "42.jpg".
        val name = if (rootPath.endsWith("/")) {
            canonicalFile.substring(rootPath.length)
        } else {
            canonicalFile.substring(rootPath.length + 1)
        }
        return Uri.Builder().scheme("content")
            .authority(pathStrategy.mAuthority)
            .encodedPath(Uri.encode(mostSpecific.key) + "/" + Uri.encode(name, "/"))
            .build()
    }

    override suspend fun scan() {
        withContext(Dispatchers.Main) {
            isScanning = true

            // scanFile returns without waiting, and the callback is empty, so the query below may
            // run before this scan finishes.
            MediaScannerConnection.scanFile(
                context,
                arrayOf("/storage/emulated/0"),
                null
            ) { _, _ -> }
        }

        // isScanning is reset however the scan ends, a failed query included.
        try {
            withContext(Dispatchers.IO) {
                val newSongs = mutableListOf<Song>()

                // The selection keeps only rows flagged as music. A null cursor skips the loop and
                // leaves newSongs empty.
                context.contentResolver.query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    null,
                    "${MediaStore.Audio.AudioColumns.IS_MUSIC} != 0",
                    null,
                    null
                )?.use { cursor ->
                    val idColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID)
                    // Optional columns map a missing index (-1) to null. _ID and DATA use
                    // getColumnIndexOrThrow and fail the scan if absent.
                    val albumIdColumn = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID)
                        .takeIf { it != -1 }
                    val dataColumn =
                        cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATA)
                    val mimeTypeColumn = cursor.getColumnIndex(MediaStore.Audio.Media.MIME_TYPE)
                        .takeIf { it != -1 }
                    val fileSizeColumn = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.SIZE)
                        .takeIf { it != -1 }
                    val lastModifiedColumn =
                        cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DATE_MODIFIED)
                            .takeIf { it != -1 }
                    val dateAddedColumn = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DATE_ADDED)
                        .takeIf { it != -1 }

                    while (cursor.moveToNext()) {
                        val filePath: String? = if (cursor.isNull(dataColumn)) null
                        else cursor.getString(dataColumn)
                        // Rows without a file path are dropped entirely.
                        if (filePath == null) continue
                        val mediaId = cursor.getLong(idColumn)
                        val albumId = albumIdColumn?.let { if (cursor.isNull(it)) null else cursor.getLong(it) }
                        val contentUri =
                            ContentUris.withAppendedId(
                                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                                mediaId
                            )
                        val mediaSource = MediaSource(contentUri, mediaId, albumId)

                        val mimeType: String? = mimeTypeColumn?.let {
                            if (cursor.isNull(it)) null else cursor.getString(it)
                        }
                        // A missing column or a NULL value both become 0L; the same holds for the
                        // two date fields below.
                        val fileSize: Long = fileSizeColumn?.let {
                            if (cursor.isNull(it)) 0L else cursor.getLong(it)
                        } ?: 0L
                        val fileLastModified: Long = lastModifiedColumn?.let {
                            if (cursor.isNull(it)) 0L else cursor.getLong(it)
                        } ?: 0L
                        val fileDateAdded: Long = dateAddedColumn?.let {
                            if (cursor.isNull(it)) 0L else cursor.getLong(it)
                        } ?: 0L
                        val fileProperties =
                            FileProperties(filePath, mimeType, fileSize, fileLastModified, fileDateAdded)

                        // These are placeholders for the first pass; the parallel pass below
                        // replaces both with values read by TagLib.
                        val audioProperties = AudioProperties.Empty
                        val metadata = AudioMetadata.Empty

                        newSongs.add(Song(mediaSource, fileProperties, audioProperties, metadata))
                    }
                }

                // Each song opens its own descriptor, so the parallel workers share no file state.
                // A song whose tags fail to read keeps zeros and an empty map rather than being
                // dropped.
                val updatedSongs: List<Song> = newSongs
                    .parallelStream()
                    .map { song ->
                        val fileProperties = song.fileProperties
                        val mediaSource = song.source
                        val audioMetadata: Metadata? = try {
                            context.contentResolver.openFileDescriptor(mediaSource.uri, "r")?.use {
                                TagLib.getMetadata(it.dup().detachFd(), fileProperties.fileName)
                            }
                        } catch (e: Exception) {
                            null
                        }
                        val audioProperties = AudioProperties(
                            length = audioMetadata?.audioProperties?.length ?: 0L,
                            bitrate = audioMetadata?.audioProperties?.bitrate ?: 0,
                            sampleRate = audioMetadata?.audioProperties?.sampleRate ?: 0,
                            channels = audioMetadata?.audioProperties?.channels ?: 0
                        )
                        // TagLib's property values are arrays. They are copied into immutable
                        // lists, and a missing map becomes an empty persistent map.
                        val metadataMap = audioMetadata?.propertyMap
                            ?.mapValues {
                                it.value
                                    .toList()
                                    .toImmutableList()
                            }
                            ?.toImmutableMap()
                            ?: persistentMapOf()

                        Song(mediaSource, fileProperties, audioProperties, metadataMap)
                    }
                    .let {
                        // Stream.toList() is only called on API 34 and later; older versions
                        // collect through Collectors.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                            it.toList()
                        } else {
                            it.collect(Collectors.toList())
                        }
                    }

                // The published list is the query order reversed. The query gave no sort order, so
                // the base order is whatever the provider returns.
                withContext(Dispatchers.Main) {
                    baseSongs.doSetValue(updatedSongs.reversed().toList())
                }

                // Glide requires clearDiskCache to run off the main thread, which holds here
                // because this block runs on Dispatchers.IO.
                Glide.get(context).clearDiskCache()

                // Thumbnails are built from the list just published. A failure for one song is
                // caught and printed, and the other songs still run.
                baseSongs
                    .parallelStream()
                    .forEach { song ->
                        try {
                            val originalFrontCover = getFrontCover(song)
                            val bitmap = originalFrontCover?.let { Bitmap.createScaledBitmap(it, 200, 200, true) }
                            // A cover already 200×200 comes back as is and is still needed.
                            if (bitmap !== originalFrontCover) originalFrontCover?.recycle()

                            File(thumbnailsDirPath).mkdirs()
                            val targetImageFile = File(thumbnailsDirPath, "${song.mediaId}.jpg")

                            // When a song has no cover, any old thumbnail is deleted so that
                            // getThumbnailUri returns null for it.
                            if (bitmap == null) {
                                if (targetImageFile.exists()) {
                                    targetImageFile.delete()
                                }
                                return@forEach
                            }

                            if (!targetImageFile.exists()) targetImageFile.createNewFile()
                            // Writes a JPEG at quality 95 and recycles the scaled bitmap once it
                            // has been compressed.
                            targetImageFile.outputStream().use { outputStream ->
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, outputStream)
                                bitmap.recycle()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
            }
        } finally {
            // NonCancellable lets the reset run even when the calling coroutine was cancelled,
            // which would otherwise abort this withContext.
            withContext(NonCancellable + Dispatchers.Main) {
                isScanning = false
            }
        }

        withContext(Dispatchers.Main) {
            // Runs only when the scan completes without throwing, and reports the size of songs as
            // the store exposes it rather than the local list.
            Toast.makeText(context, "Scanned ${songs.size} songs.", Toast.LENGTH_SHORT).show()
        }
    }
}
