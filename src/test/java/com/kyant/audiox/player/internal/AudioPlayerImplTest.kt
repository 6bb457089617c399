/*
 * Runs the player held in globalPlayer against four 200 ms WAV files that the test writes to the
 * cache folder and serves through a small ContentProvider under the "files" authority. setUp
 * registers that provider and writes the files before each test. Each test then starts from a
 * setQueue call and covers a different area: playback and skipping, what happens when an item
 * ends, queue edits, a file that cannot be opened, and audio focus. Time moves forward only
 * through advance. It sleeps for real time and runs the main looper by the same amount in the same
 * steps.
 */
package com.kyant.audiox.player.internal

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.media.AudioManager
import android.net.Uri
import android.os.Looper
import android.os.ParcelFileDescriptor
import com.kyant.audiox.player.Playable
import com.kyant.audiox.player.PlaybackState
import com.kyant.audiox.player.RepeatMode
import com.kyant.audiox.player.ShuffleMode
import com.kyant.audiox.player.globalPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AudioPlayerImplTest {
    // Serves files by path, as MediaStore serves songs to the player.
    class Files : ContentProvider() {
        override fun onCreate() = true
        /**
         * The URI path is used as a file path as it stands, so the URIs that song builds open the
         * file written by wav. The !! throws if a URI has no path.
         */
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
            ParcelFileDescriptor.open(File(uri.path!!), ParcelFileDescriptor.MODE_READ_ONLY)
        /**
         * The tests only ever open files, so the other operations report nothing found and nothing
         * changed.
         */
        override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = null
        override fun getType(uri: Uri) = null
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    private val app = RuntimeEnvironment.getApplication()
    private val player get() = globalPlayer
    private lateinit var songs: List<Playable>

    @Before
    fun setUp() {
        Robolectric.setupContentProvider(Files::class.java, "files")
        // Gives ids "0" to "3", one file each, at 200 ms per song.
        songs = (0..3).map { song("$it", wav("$it.wav", 200)) }
    }

    // A silent WAV (8 kHz, 8-bit mono) of the given length.
    private fun wav(name: String, ms: Int): File {
        // At 8000 one-byte samples per second, each ms is 8 bytes, so 200 ms gives 1600 data
        // bytes. After the 44-byte header, the RIFF size field holds 36 + 1600, which is the file
        // length minus the 8 bytes of "RIFF" and the size field itself. The fmt chunk is 16 bytes
        // long and gives format 1 (PCM), 1 channel, 8000 Hz, 8000 bytes/s, a block align of 1 and
        // 8 bits per sample.
        val size = ms * 8
        val bytes = ByteBuffer.allocate(44 + size).order(ByteOrder.LITTLE_ENDIAN)
            .put("RIFF".toByteArray()).putInt(36 + size).put("WAVEfmt ".toByteArray())
            .putInt(16).putShort(1).putShort(1).putInt(8000).putInt(8000).putShort(1).putShort(8)
            .put("data".toByteArray()).putInt(size)
        return File(app.cacheDir, name).apply { writeBytes(bytes.array()) }
    }

    private fun song(id: String, file: File) = Playable(Uri.parse("content://files${file.path}"), id)

    // Real time for the engine's clock, the same on the main looper for the player's checks.
    private fun advance(ms: Long) = repeat((ms / 50).toInt()) {
        Thread.sleep(50)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    }

    private val index get() = player.queue.currentPlayableIndex.value

    @Test
    fun playsPausesSeeksAndSkips() {
        player.setQueue(0, "Songs", songs)
        assertEquals(PlaybackState.Ready, player.state.playbackState.value)
        assertTrue(player.isPlaying)

        advance(100)
        assertTrue(player.player.currentPositionMs >= 100)
        player.pause()
        val paused = player.player.currentPositionMs
        advance(100)
        // While paused, the position must stay fixed even though 100 ms of real time and looper
        // time go by.
        assertEquals(paused, player.player.currentPositionMs)
        player.seekTo(50)
        assertEquals(50, player.player.currentPositionMs)

        player.skipToNext()
        assertSame(songs[1], player.queue.currentPlayable.value)
        // With the default repeat mode, the first skip back from index 1 goes to 0, and the second
        // stays at 0. Once RepeatMode.All is set, skipping back from 0 wraps to 3 and skipping
        // forward from 3 wraps to 0.
        player.skipToPrevious()
        player.skipToPrevious()
        assertEquals(0, index)
        player.repeatMode = RepeatMode.All
        player.skipToPrevious()
        assertEquals(3, index)
        player.skipToNext()
        assertEquals(0, index)
    }

    @Test
    fun endOfItemFollowsRepeatMode() {
        player.setQueue(2, "Songs", songs)
        player.play()
        advance(600)
        assertEquals(3, index)
        assertTrue(player.isPlaying)

        player.repeatMode = RepeatMode.One
        advance(600)
        assertEquals(3, index)
        assertTrue(player.isPlaying)

        player.repeatMode = RepeatMode.Off
        advance(600)
        assertEquals(3, index)
        assertEquals(PlaybackState.Ended, player.state.playbackState.value)
        assertFalse(player.isPlaying)

        player.repeatMode = RepeatMode.All
        player.play()
        advance(600)
        assertEquals(0, index)
        assertTrue(player.isPlaying)
    }

    @Test
    fun queueEditsKeepTheCurrentItem() {
        // Starting on songs[1] of [0, 1, 2], inserting songs[3] at index + 1 = 2 gives [0, 1, 3,
        // 2]. Removing songs 0 and 2 leaves [1, 3]. The current song is still songs[1], now at
        // index 0.
        player.setQueue(1, "Songs", songs.take(3))
        player.addPlayable(songs[3], index + 1)
        assertEquals(listOf(0, 1, 3, 2).map { songs[it] }, player.queue.selectedPlayables.value)

        player.removePlayables(listOf(songs[0], songs[2]))
        assertEquals(0, index)
        assertSame(songs[1], player.queue.currentPlayable.value)

        // Shuffling puts the current song first. With two items, the next one can only be
        // songs[3]. Turning shuffle off restores [1, 3], so index becomes 1.
        player.shuffleMode = ShuffleMode.All
        assertSame(songs[1], player.queue.selectedPlayables.value[0])
        player.skipToNext()
        assertSame(songs[3], player.queue.currentPlayable.value)
        player.shuffleMode = ShuffleMode.Off
        assertEquals(1, index)

        // Emptying the queue clears the current item and drops the player to Idle. After an empty
        // setQueue, play must not start playback.
        player.removePlayables(player.queue.selectedPlayables.value)
        assertNull(player.queue.currentPlayable.value)
        assertEquals(PlaybackState.Idle, player.state.playbackState.value)
        player.setQueue(-1, "", emptyList())
        player.play()
        assertFalse(player.isPlaying)
    }

    @Test
    fun missingFileStaysIdle() {
        // missing.wav is never written, so opening it through Files fails, and the player must
        // stay Idle rather than playing.
        player.setQueue(0, "Songs", listOf(song("x", File(app.cacheDir, "missing.wav"))))
        player.play()
        assertEquals(PlaybackState.Idle, player.state.playbackState.value)
        assertFalse(player.isPlaying)
    }

    @Test
    fun focusLossAndNoisyOutputPause() {
        player.setQueue(0, "Songs", songs)
        player.play()
        // Reads the listener from the last focus request recorded by the shadow AudioManager, so
        // play must have asked for focus first.
        val focus = shadowOf(app.getSystemService(AudioManager::class.java)).lastAudioFocusRequest.listener
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT)
        assertFalse(player.isPlaying)
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN)
        assertTrue(player.isPlaying)
        // A permanent loss clears playWhenReady, while a transient loss only pauses until focus
        // comes back.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS)
        assertFalse(player.state.playWhenReady.value)

        player.play()
        // The broadcast reaches the player only once the main looper is idled. It must pause
        // playback without dropping the player back to Idle.
        app.sendBroadcast(Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY))
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(player.isPlaying)
        assertNotEquals(PlaybackState.Idle, player.state.playbackState.value)
    }
}
