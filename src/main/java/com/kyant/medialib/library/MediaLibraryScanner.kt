/*
 * Scans the device for music and rebuilds the media library's song list. scan collects candidates
 * from MediaStore when that is enabled, and from user-chosen document-tree folders that
 * traverseFolder walks. toRealPath resolves each folder file to a filesystem path so it can be
 * matched against MediaStore rows. Each candidate is paired with a flag: true means the previous
 * library entry is reused, false means its tags are re-read through MetadataProvider. isScanning,
 * songsCount and scannedSongs are progress state that scan sets while it runs and resets in a
 * finally block, while lastUpdatedTime and useMediaStore are backed by a key-value store.
 */
package com.kyant.medialib.library

import android.content.Context
import android.net.Uri
import android.os.Build
import android.provider.DocumentsContract
import android.provider.MediaStore.Audio
import android.util.Log
import android.widget.Toast

import com.kyant.datastore.KVDataStoreImpl
import com.kyant.medialib.data.track.FileProperties
import com.kyant.medialib.data.track.FileSource
import com.kyant.medialib.data.track.MediaStoreSource
import com.kyant.medialib.data.track.Song

import java.nio.file.Files
import java.nio.file.Paths
import java.util.stream.Collectors

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

object MediaLibraryScanner {
    private val store = KVDataStoreImpl("media_library_scanner")
    /**
     * Milliseconds time of the last successful scan; a song modified at or after it is re-read, so
     * the default 0 makes every song count as changed.
     */
    var lastUpdatedTime by store.mutableLongStateOf("last_updated_time", 0L)
    /**
     * Only read by scan; when false, MediaStore is not queried and folder files are never checked
     * against MediaStore paths.
     */
    private var useMediaStore by store.mutableBooleanStateOf("use_media_store", true)

    val isScanning = MutableStateFlow(false)
    /**
     * Number of candidate songs found so far; scannedSongs counts those already finished, so the
     * two give scan progress.
     */
    val songsCount = MutableStateFlow(0)
    val scannedSongs = MutableStateFlow(0)

    /**
     * Opens the uri and reads the /proc/self/fd link of its descriptor to get the path of the file
     * behind it; returns "" when the descriptor is null, the API level is below 26, or anything
     * throws.
     */
    fun toRealPath(context: Context, uri: Uri): String {
        try {
            return context.contentResolver.openTypedAssetFileDescriptor(uri, "*/*", null, null)?.use {
                // Files and Paths exist only from API 26.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // The descriptor's /proc entry links to the underlying file
                    Files.readSymbolicLink(Paths.get("/proc/self/fd/${it.parcelFileDescriptor.fd}")).toUri().path
                } else {
                    null
                }
            } ?: ""
        } catch (_: Exception) {
            return ""
        }
    }

    /**
     * One entry of a document tree; traverseFolder leaves realPath empty and scan fills it in
     * later.
     */
    data class DocumentFile(
        val uri: Uri,
        val realPath: String,
        val isDirectory: Boolean,
        val lastModified: Long,
        val size: Long
    )

    /**
     * Walks a tree depth-first and returns only the non-directory files, with subfolder contents
     * added in place of each subfolder entry.
     */
    fun traverseFolder(context: Context, uri: Uri): ArrayList<DocumentFile> {
        val files = arrayListOf<DocumentFile>()
        /**
         * Accepts either a document uri inside a tree or a bare tree uri, taking the document id
         * or the tree's root id to match.
         */
        val documentUri = DocumentsContract.buildDocumentUriUsingTree(
            uri,
            if (DocumentsContract.isDocumentUri(context, uri)) {
                DocumentsContract.getDocumentId(uri)
            } else {
                DocumentsContract.getTreeDocumentId(uri)
            }
        )
        /**
         * Lists a single level of children through the provider's child-documents query.
         */
        fun getChildren(documentUri: Uri): List<DocumentFile> {
            val childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(
                documentUri,
                DocumentsContract.getDocumentId(documentUri)
            )
            val children = mutableListOf<DocumentFile>()
            try {
                context.contentResolver.query(
                    childrenUri,
                    arrayOf(
                        DocumentsContract.Document.COLUMN_DOCUMENT_ID,
                        DocumentsContract.Document.COLUMN_MIME_TYPE,
                        DocumentsContract.Document.COLUMN_LAST_MODIFIED,
                        DocumentsContract.Document.COLUMN_SIZE
                    ),
                    null,
                    null,
                    null
                )?.use {
                    // Columns are read by index, so the order must match the projection above: id,
                    // mime type, last modified, size.
                    if (it.moveToFirst()) {
                        do {
                            val documentId = it.getString(0)
                            val isDirectory =
                                it.getString(1) == DocumentsContract.Document.MIME_TYPE_DIR
                            val lastModified = it.getLong(2)
                            val size = it.getLong(3)
                            children += DocumentFile(
                                DocumentsContract.buildDocumentUriUsingTree(
                                    documentUri,
                                    documentId
                                ),
                                "",
                                isDirectory,
                                lastModified,
                                size
                            )
                        } while (it.moveToNext())
                    }
                }
            } catch (e: Exception) {
                // A failed query is logged and that folder adds no children, so the rest of the
                // walk goes on.
                Log.e("MediaLibraryScanner", "Failed to get children of $documentUri", e)
            }
            return children
        }
        for (file in getChildren(documentUri)) {
            if (file.isDirectory) {
                // The child uri is a document uri, so the recursive call takes the getDocumentId
                // branch.
                files.addAll(traverseFolder(context, file.uri))
            } else {
                files.add(file)
            }
        }
        return files
    }

    /**
     * Must run in a coroutine; the heavy work runs on Dispatchers.IO and the toast is shown on
     * Main.
     */
    suspend fun scan(context: Context) {
        isScanning.value = true
        songsCount.value = 0
        scannedSongs.value = 0
        // Writes the stored value back to the store
        lastUpdatedTime = lastUpdatedTime
        val useMediaStore = useMediaStore

        // Previous songs keyed by source, for reuse lookups in both the MediaStore and the folder
        // passes.
        val baseSongsMap = MediaLibrary.baseSongs.list.associateBy(Song::source)
        var scanned = emptyList<Song>()
        // This local shadows the scannedSongs property; the property is reached through
        // this@MediaLibraryScanner or this.
        var scannedSongs = 0
        // The state is reset however the scan ends, a failed query included.
        try {
            withContext(Dispatchers.IO) {
                val songs = mutableListOf<Pair<Boolean, Song>>()
                if (useMediaStore) {
                    context.contentResolver.query(
                        Audio.Media.EXTERNAL_CONTENT_URI,
                        null,
                        "${Audio.Media.IS_MUSIC} != 0",
                        null,
                        null
                    )?.use {
                        // getColumnIndexOrThrow throws on a missing column, and the finally block
                        // still resets the progress state.
                        val idColumn = it.getColumnIndexOrThrow(Audio.Media._ID)
                        val pathColumn = it.getColumnIndexOrThrow(Audio.Media.DATA)
                        val dateAddedColumn = it.getColumnIndexOrThrow(Audio.Media.DATE_ADDED)
                        val dateModifiedColumn = it.getColumnIndexOrThrow(Audio.Media.DATE_MODIFIED)
                        val sizeColumn = it.getColumnIndexOrThrow(Audio.Media.SIZE)
                        while (it.moveToNext()) {
                            val source = MediaStoreSource(it.getLong(idColumn))
                            val dateModified = if (!it.isNull(dateModifiedColumn)) {
                                // MediaStore gives seconds; multiplying by 1000 compares it with
                                // the millisecond lastUpdatedTime, e.g. 5 becomes 5000.
                                it.getLong(dateModifiedColumn) * 1000L
                            } else {
                                0L
                            }
                            val baseSong = baseSongsMap[source]
                            // Re-read when the song changed at or after the last scan, or when the
                            // old library has no entry for this source.
                            if (dateModified >= lastUpdatedTime || baseSong == null) {
                                // A row with no path is dropped, while a reused song in the else
                                // branch keeps its stored data.
                                if (!it.isNull(pathColumn)) {
                                    songs += false to Song(
                                        source = source,
                                        fileProperties = FileProperties(
                                            path = it.getString(pathColumn),
                                            addedTime = it.getLong(dateAddedColumn) * 1000L,
                                            lastModified = dateModified,
                                            size = it.getLong(sizeColumn)
                                        )
                                    )
                                    this@MediaLibraryScanner.songsCount.value += 1
                                }
                            } else {
                                // Reused songs count as both found and finished right away.
                                songs += true to baseSong
                                this@MediaLibraryScanner.songsCount.value += 1
                                this@MediaLibraryScanner.scannedSongs.value += 1
                            }
                        }
                    }
                }
                val files = MediaLibrary.baseCustomFolders.list
                    .flatMap { traverseFolder(context, it.uri) }
                    .filter { file ->
                        file.uri.path?.substringAfterLast('.')?.lowercase().let {
                            // The extension is lowercased, so "Track.FLAC" gives "flac"; a name
                            // without a dot is compared whole.
                            it != null && it in MetadataProvider.supportedFormats
                        }
                    }
                    .let { files ->
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // Each file opens its own descriptor in toRealPath, so paths are
                            // resolved in parallel.
                            val stream = files.parallelStream().map {
                                it.copy(realPath = toRealPath(context, it.uri))
                            }
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                                // Stream.toList is available only from API 34; older levels
                                // collect with Collectors.
                                stream.toList()
                            } else {
                                stream.collect(Collectors.toList())
                            }
                        } else {
                            files.map {
                                it.copy(realPath = toRealPath(context, it.uri))
                            }
                        }
                    }

                for (file in files) {
                    val mediaStoreSong =
                        songs.find { (_, song) -> song.fileProperties.path == file.realPath }
                    // With MediaStore on, a file whose path already came from MediaStore is
                    // skipped so it does not appear twice.
                    if (!useMediaStore || mediaStoreSong == null) {
                        val source = FileSource(file.uri)
                        val baseSong = baseSongsMap[source]
                        songs += if (file.lastModified >= lastUpdatedTime || baseSong == null) {
                            this@MediaLibraryScanner.songsCount.value += 1
                            // The tree gives no added date, so the last-modified time also serves
                            // as addedTime.
                            false to Song(
                                source = source,
                                fileProperties = FileProperties(
                                    path = file.realPath,
                                    addedTime = file.lastModified,
                                    lastModified = file.lastModified,
                                    size = file.size
                                )
                            )
                        } else {
                            this@MediaLibraryScanner.songsCount.value += 1
                            this@MediaLibraryScanner.scannedSongs.value += 1
                            true to baseSong
                        }
                    }
                }

                // Only flagged-new songs go through TagLib; reused ones are returned unchanged.
                fun Pair<Boolean, Song>.upgrade(): Song =
                    if (!first) {
                        MetadataProvider.upgradeWithTagLib(second, context).also {
                            // Runs in parallel workers, so the count is raised atomically.
                            this@MediaLibraryScanner.scannedSongs.update { it + 1 }
                        }
                    } else {
                        second
                    }

                scanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // toList and Collectors.toList keep the encounter order of songs even though
                    // the mapping runs in parallel.
                    val stream = songs.parallelStream().map { it.upgrade() }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                        stream.toList()
                    } else {
                        stream.collect(Collectors.toList())
                    }
                } else {
                    songs.map { it.upgrade() }
                }
                // Number of songs whose metadata was re-read, shown in the toast.
                scannedSongs = songs.count { !it.first }
            }

            // The library stores the scan order reversed.
            val list = scanned.reversed()
            // Both the flow and the backing list get the same new list before edit is called.
            MediaLibrary.baseSongs.flow.value = list
            MediaLibrary.baseSongs.list.run {
                clear()
                addAll(list)
            }
            // Publishes the list and saves it.
            MediaLibrary.baseSongs.edit()

            // Set only after a successful scan, so a failed scan leaves songs from that time to be
            // re-read next run.
            this.lastUpdatedTime = System.currentTimeMillis()

            // An empty result means nothing was found at all, not merely that nothing changed.
            val message = if (scanned.isEmpty()) {
                "No songs updated"
            } else {
                "Scanned ${list.size} songs, $scannedSongs songs updated"
            }
            // Toast must be shown on the main thread.
            withContext(Dispatchers.Main) {
                Toast.makeText(
                    context,
                    message,
                    Toast.LENGTH_SHORT
                ).show()
            }
        } finally {
            // Runs on success, failure or cancellation, so a later scan starts from a clear state.
            isScanning.value = false
            songsCount.value = 0
            this.scannedSongs.value = 0
        }
    }
}
