package com.kyant.music

import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.kyant.datastore.DataStore
import com.kyant.datastore.PbDataStoreImpl
import com.kyant.medialib.data.track.AudioMetadata
import com.kyant.medialib.data.track.AudioProperties
import com.kyant.medialib.data.track.FileProperties
import com.kyant.medialib.data.track.FileSource
import com.kyant.medialib.data.track.Song
import com.kyant.medialib.library.MediaLibrary
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.protobuf.ProtoBuf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A start after one that saved a library. Each test class runs in a JVM of its own, so
 * MediaLibrary is first initialized here, on the saved store.
 */
@RunWith(RobolectricTestRunner::class)
class SecondStartTest {
    @Test
    fun showsTheSavedSongsWithoutScan() {
        // The store an earlier start wrote: two songs, saved with the library's own serializer.
        val saved = listOf("Flac Song", "M4a Song").mapIndexed { i, title ->
            Song(
                FileSource(Uri.parse("content://media/external/audio/media/${i + 1}")),
                FileProperties("/storage/emulated/0/Music/$i.flac", i.toLong(), 0L, 0L),
                AudioProperties(duration = 21_000L),
                AudioMetadata(mapOf("TITLE" to listOf(title)))
            )
        }
        PbDataStoreImpl(
            "songs",
            5,
            { list: List<Song> -> ProtoBuf.encodeToByteArray(ListSerializer(Song.serializer()), list) },
            { bytes: ByteArray -> ProtoBuf.decodeFromByteArray(ListSerializer(Song.serializer()), bytes) }
        ).edit(saved)
        runBlocking(DataStore.scope.coroutineContext) {}

        // MediaLibrary reads the store in its initializer; a thread of its own bounds the wait.
        val initialization = thread(isDaemon = true) { MediaLibrary.songsFlow }
        initialization.join(30_000)
        assertFalse("MediaLibrary's initializer waits for its own store", initialization.isAlive)

        bindSession(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.nav_bar_item__songs).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val rows = activity.findViewById<RecyclerView>(R.id.rv_songs)
        assertEquals(
            listOf("M4a Song", "Flac Song"),
            (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.tv_song_title).text.toString() }
        )
    }
}
