/*
 * Scans a fake media library and checks the songs, tags, groups, thumbnails and saved stores that
 * result. setUp copies audio fixtures into filesDir/Music. It registers TestMediaProvider under
 * both the "media" and DOCUMENTS authorities, sets which files each source lists, and makes one
 * external folder the only custom folder. It also resets the scanner time and the denied flag,
 * then runs pending main-looper work. scan runs MediaLibraryScanner.scan on the IO dispatcher
 * while the test thread keeps idling the main looper, then checks the highest progress count.
 */
package com.kyant.medialib.library

import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Looper
import android.provider.DocumentsContract
import com.kyant.datastore.DataStore
import com.kyant.datastore.KVDataStoreImpl
import com.kyant.datastore.PbDataStoreImpl
import com.kyant.medialib.data.group.Artist
import com.kyant.medialib.data.group.ExternalFolder
import com.kyant.medialib.data.group.LocalFolder
import com.kyant.medialib.data.track.FileProperties
import com.kyant.medialib.data.track.FileSource
import com.kyant.medialib.data.track.Song
import com.kyant.medialib.thumbnails
import com.kyant.medialib.thumbnailsDir
import java.io.File
import java.nio.file.Files
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.protobuf.ProtoBuf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MediaLibraryTest {
    companion object {
        // One store folder for the whole run: MediaLibrary is made once and keeps its files.
        val dataStoreDir: File = Files.createTempDirectory("datastore").toFile()
    }

    private val context = RuntimeEnvironment.getApplication()
    private val music = context.filesDir.resolve("Music").also { it.mkdirs() }

    /**
     * Copies resource /media/<name> into the Music folder under the name as_. The !! fails the
     * test if the resource is missing.
     */
    private fun fixture(name: String, as_: String = name) =
        music.resolve(as_).also { file -> javaClass.getResourceAsStream("/media/$name")!!.use { file.writeBytes(it.readBytes()) } }

    @Before
    fun setUpMedia() {
        DataStore.path = dataStoreDir
        Robolectric.setupContentProvider(TestMediaProvider::class.java, "media")
        Robolectric.setupContentProvider(TestMediaProvider::class.java, DOCUMENTS)
        // MediaStore lists a.flac and broken.mp3, which is a text file with an audio name. The
        // document tree lists b.m4a and c.ogg, so a scan sees four files.
        TestMediaProvider.mediaStoreFiles = listOf(fixture("a.flac"), music.resolve("broken.mp3").apply { writeText("not audio") })
        TestMediaProvider.folderFiles = listOf(fixture("b.m4a"), fixture("c.ogg"))
        MediaLibrary.baseCustomFolders.run { clear(); add(ExternalFolder(DocumentsContract.buildTreeDocumentUri(DOCUMENTS, "primary:Music"))) }
        // Reset so that every test starts its scan from the same scanner time.
        MediaLibraryScanner.lastUpdatedTime = 0L
        TestMediaProvider.denied = false
        // MediaLibrary's flows run on the main looper, whose pending work is dropped between tests.
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun scan() {
        var maxScanned = 0
        // The Unconfined dispatcher runs the collector as soon as each count is emitted, so
        // maxScanned records the highest value reached.
        val progress = CoroutineScope(Dispatchers.Unconfined).launch {
            MediaLibraryScanner.scannedSongs.collect { maxScanned = maxOf(maxScanned, it) }
        }
        val scan = CoroutineScope(Dispatchers.IO).async { MediaLibraryScanner.scan(context) }
        // The main looper is idled every 10 ms until the scan finishes, so that work posted there
        // during the scan gets run.
        while (scan.isActive) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
        // await rethrows any failure of the scan. After that, 4 must have been reached as the
        // count, one for each file listed by the two sources.
        runBlocking { scan.await() }
        progress.cancel()
        assertEquals(4, maxScanned)
    }

    /**
     * single throws unless exactly one song has this title, so duplicate titles also fail the
     * test.
     */
    private fun song(title: String) = MediaLibrary.songsFlow.value.single { it.title == title }

    @Test
    fun aScanThatFailsStillEndsScanning() {
        // With access denied, the scan must fail with SecurityException, and isScanning must still
        // return to false.
        TestMediaProvider.denied = true
        val scan = CoroutineScope(Dispatchers.IO).async { MediaLibraryScanner.scan(context) }
        assertTrue(runCatching { runBlocking { scan.await() } }.exceptionOrNull() is SecurityException)
        assertFalse(MediaLibraryScanner.isScanning.value)
    }

    @Test
    fun scanFindsSongsWithTagsDurationsAndThumbnails() {
        scan()

        // The unreadable file is kept but, with no duration, stays out of the list.
        assertEquals("Scanned 4 songs, 4 songs updated", ShadowToast.getTextOfLatestToast())
        assertFalse(MediaLibraryScanner.isScanning.value)
        // c.ogg carries no title tag, so its title is its file name. broken.mp3 has no duration,
        // so it is missing here but still counted in baseSongs.
        assertEquals(listOf("Flac Song", "M4a Song", "c.ogg"), MediaLibrary.songsFlow.value.map { it.title }.sorted())
        assertEquals(4, MediaLibrary.baseSongs.size)
        song("Flac Song").run {
            assertEquals(listOf(Artist("Artist A")), artists)
            assertEquals("Album X", album.title)
            assertEquals("Rock", genre?.name)
            assertEquals(2, trackNumber)
            assertEquals(2020, album.year)
            assertEquals(21_000L, audioProperties.duration)
            assertEquals("flac", audioProperties.codec)
            assertEquals(Uri.parse("$thumbnails/$mediaId.jpg"), thumbnailUri)
        }
        for (title in listOf("Flac Song", "M4a Song")) {
            val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            // Served from thumbnailsDir through the app's MediaLibraryProvider.
            context.contentResolver.openInputStream(song(title).thumbnailUri)!!.use { BitmapFactory.decodeStream(it, null, options) }
            // Only the bounds are decoded, and both thumbnails must be 200 px wide.
            assertEquals(200, options.outWidth)
        }
        // c.ogg gets no thumbnail file.
        assertFalse(thumbnailsDir.resolve("${song("c.ogg").mediaId}.jpg").exists())
    }

    @Test
    fun groupsListAlbumsArtistsGenresAndFolders() {
        scan()

        // The untagged c.ogg gives the album with an empty title, "<unknown>" as its artist and
        // "<unknown>" as its genre. The lists must come in this order.
        assertEquals(listOf("", "Album X"), MediaLibrary.albumsFlow.value.map { it.title })
        assertEquals(listOf("<unknown>", "Artist A", "Artist B"), MediaLibrary.artistsFlow.value.map { it.title })
        assertEquals(listOf("<unknown>", "Jazz", "Rock"), MediaLibrary.genresFlow.value.map { it.title })
        val folders = MediaLibrary.foldersFlow.value
        // The local folder is the Music folder, found through the MediaStore files. The external
        // folder holds only the songs from the document tree.
        assertEquals(listOf(LocalFolder(Uri.parse(music.path))), folders.filterIsInstance<LocalFolder>())
        val folder = folders.filterIsInstance<ExternalFolder>().single()
        assertEquals("primary:Music", DocumentsContract.getDocumentId(folder.uri))
        assertEquals(listOf("M4a Song", "c.ogg"), folder.songs.map { it.title }.sorted())
        assertEquals(listOf("M4a Song"), MediaLibrary.getArtist(Artist("Artist B").mediaId)!!.songs.map { it.title })
        // getSong must find a song by its source URI and return an object equal to the one in
        // songsFlow.
        assertEquals(song("Flac Song"), MediaLibrary.getSong(song("Flac Song").source.uri))
    }

    @Test
    fun scanSavesTheSongsAndItsTime() {
        scan()

        // Reads the "songs" store at version 5, decoding with the same ProtoBuf list encoding a
        // scan writes with. A different version would read back empty, as DataStoreTest shows for
        // its own store.
        val songs = PbDataStoreImpl(
            "songs",
            5,
            { list: List<Song> -> ProtoBuf.encodeToByteArray(ListSerializer(Song.serializer()), list) },
            { bytes: ByteArray -> ProtoBuf.decodeFromByteArray(ListSerializer(Song.serializer()), bytes) }
        ).data
        assertEquals(MediaLibrary.baseSongs.value, songs)
        assertEquals(MediaLibrary.baseSongs.value.map { it.title to it.album }, songs.map { it.title to it.album })
        // The scan time is also saved under "last_updated_time" in the "media_library_scanner"
        // store.
        assertEquals(MediaLibraryScanner.lastUpdatedTime, KVDataStoreImpl("media_library_scanner").mutableLongStateOf("last_updated_time", 0L).value)
    }

    @Test
    fun fileWithoutTagsGetsItsFileName() {
        // A copy of c.ogg named Untitled.ogg, so that the file-name fallback can be told apart
        // from the fixture's own name.
        val file = fixture("c.ogg", "Untitled.ogg")
        TestMediaProvider.folderFiles = listOf(file)
        val uri = DocumentsContract.buildDocumentUri(DOCUMENTS, "primary:Music/Untitled.ogg")
        // Only the tag reading runs here, without a scan, starting from a Song with a document URI
        // and the file's path.
        val song = MetadataProvider.upgradeWithTagLib(Song(FileSource(uri), FileProperties(file.path, 0L, 0L, 0L)), context)

        assertEquals("Untitled.ogg", song.title)
        assertEquals(21_000L, song.audioProperties.duration)
        assertTrue(!song.hasArtist && !song.hasGenre)
    }
}
