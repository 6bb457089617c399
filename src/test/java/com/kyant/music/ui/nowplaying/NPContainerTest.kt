/*
 * Robolectric tests drive the now-playing sheet through the activity that the launch intent names.
 * setUp copies two test FLAC files into the app's Music folder, serves them through a test media
 * provider and waits until the scanner lists both songs. Only then does it build and resume the
 * activity. Each test queues songs on globalPlayer, then taps, drags or presses back. It checks
 * the result through the main layout's content scale (0.92 open, 1 closed), the player's state and
 * the sheet's own views.
 */
package com.kyant.music.ui.nowplaying

import android.animation.ValueAnimator
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.activity.ComponentActivity
import com.kyant.audiox.player.Playable
import com.kyant.audiox.player.globalPlayer
import com.kyant.medialib.library.MediaLibrary
import com.kyant.medialib.library.MediaLibraryScanner
import com.kyant.medialib.library.TestMediaProvider
import com.kyant.music.R
import com.kyant.music.ui.main.MainLayout
import com.kyant.music.bindSession
import java.io.File
import java.time.Duration
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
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
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class NPContainerTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var controller: ActivityController<Activity>
    /**
     * The class is loaded by name, so the controller is typed as Activity and cast here to reach
     * onBackPressedDispatcher.
     */
    private val activity get() = controller.get() as ComponentActivity
    /**
     * These getters look up their view on every call, so after controller.recreate they return the
     * new activity's views rather than stale ones.
     */
    private val np get() = activity.findViewById<NPContainer>(R.id.np_container)
    private val mainLayout get() = activity.findViewById<MainLayout>(R.id.main_container)
    private val playPause get() = activity.findViewById<ImageButton>(R.id.btn_play_pause)
    private val slider get() = activity.findViewById<Slider>(R.id.slider)
    private val index get() = globalPlayer.queue.currentPlayableIndex.value

    // The library holds "Lyrics Song" (d.flac, with a LYRICS tag) and "Flac Song" (a.flac, without);
    // the app starts as the launcher starts it, with nothing queued. Animations are off, as on a
    // device that turns them off: the sheet's endless background animation would otherwise run the
    // looper's clock far ahead of the audio engine's.
    @Before
    fun setUp() {
        bindSession(app)
        // setDurationScale is a hidden static method on ValueAnimator, so it is reached through
        // reflection and invoked with a null receiver.
        ValueAnimator::class.java.getMethod("setDurationScale", Float::class.java).invoke(null, 0f)
        MediaLibraryScanner.lastUpdatedTime = 0L
        val music = app.filesDir.resolve("Music").also { it.mkdirs() }
        Robolectric.setupContentProvider(TestMediaProvider::class.java, "media")
        // Each name is read from the test resources at /media/<name>; the !! fails setup at once
        // if a resource is absent.
        TestMediaProvider.mediaStoreFiles = listOf("d.flac", "a.flac").map { name ->
            music.resolve(name).also { file -> javaClass.getResourceAsStream("/media/$name")!!.use { file.writeBytes(it.readBytes()) } }
        }
        // The scan is started from a coroutine and is not awaited, so the following waitFor polls
        // the songs flow while idle advances the looper.
        MainScope().launch { MediaLibraryScanner.scan(app) }
        waitFor { MediaLibrary.songsFlow.value.size == 2 }
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        controller = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch).setup()
        idle()
    }

    // Real time for the audio engine's clock, the same on the main looper.
    private fun idle(ms: Long = 300) = repeat((ms / 50).toInt()) {
        Thread.sleep(50)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    }

    private fun waitFor(condition: () -> Boolean) {
        // The deadline is 30 seconds of wall-clock time. The condition is checked once more after
        // the loop, so a timeout fails the assertion instead of returning quietly.
        val deadline = System.currentTimeMillis() + 30_000
        while (!condition() && System.currentTimeMillis() < deadline) idle(50)
        assertTrue(condition())
    }

    private fun play(vararg titles: String) {
        val songs = titles.map { title -> MediaLibrary.songsFlow.value.first { it.title == title } }
        // Index 0 makes the first title play first. Each Playable is built from the song's source
        // uri and media id.
        globalPlayer.setQueue(0, "Songs", songs.map { Playable(it.source.uri, it.mediaId) })
        idle()
    }

    private fun click(id: Int) {
        activity.findViewById<View>(id).performClick()
        idle()
    }

    private fun touch(view: View, action: Int, x: Float, y: Float, time: Long) {
        val now = SystemClock.uptimeMillis()
        // The event time is offset from the down time by time, which sets the gesture's speed. For
        // example, 80 px in 40 ms makes a fling.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + time, action, x, y, 0))
    }

    // Opens the sheet as a tap on the bar does; it is open when the content behind is scaled down.
    private fun open() {
        np.performClick()
        idle(1000)
        // Checking the scale here ensures that every test calling open starts from a sheet that is
        // truly open.
        assertEquals(0.92f, mainLayout.container.contentScale)
    }

    @Test
    fun barShowsTheSongAndAFlingOpensTheSheetThatBackCloses() {
        assertEquals(View.GONE, np.visibility)
        play("Flac Song", "Lyrics Song")
        val title = activity.findViewById<TextView>(R.id.np_bar__title)
        assertEquals("Flac Song", title.text)
        globalPlayer.skipToNext()
        idle()
        assertEquals("Lyrics Song", title.text)
        assertTrue(title.isShown)

        // An upward fling from the bar opens the sheet; its title and artist are the song's.
        val x = np.width / 2f
        // Touches start 80 px above the bar's bottom and move up 40 px at 20 ms, then 80 px at 40
        // ms.
        val y = np.height - 80f
        touch(np, MotionEvent.ACTION_DOWN, x, y, 0)
        touch(np, MotionEvent.ACTION_MOVE, x, y - 40, 20)
        touch(np, MotionEvent.ACTION_UP, x, y - 80, 40)
        idle(1000)
        assertEquals(0.92f, mainLayout.container.contentScale)
        assertEquals("Lyrics Song", activity.findViewById<TextView>(R.id.tv_song_title).text)
        assertEquals("Artist A", activity.findViewById<TextView>(R.id.tv_song_subtitle).text)

        val window = activity.window.decorView
        // Draws the whole window into target/now-playing.png for viewing; nothing asserts on the
        // picture.
        val picture = Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888)
        window.draw(Canvas(picture))
        File("target/now-playing.png").outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }

        activity.onBackPressedDispatcher.onBackPressed()
        idle(1000)
        assertEquals(1f, mainLayout.container.contentScale)
        assertTrue(title.isShown)
    }

    @Test
    fun buttonsPlayPauseAndSkip() {
        play("Lyrics Song", "Flac Song")
        open()
        assertTrue(globalPlayer.isPlaying)
        assertEquals("Pause", playPause.contentDescription)
        click(R.id.btn_play_pause)
        assertFalse(globalPlayer.isPlaying)
        assertEquals("Play", playPause.contentDescription)
        click(R.id.btn_play_pause)
        assertTrue(globalPlayer.isPlaying)
        assertEquals("Pause", playPause.contentDescription)

        // With two songs queued from index 0, next moves to 1 and previous returns to 0.
        click(R.id.btn_next)
        assertEquals(1, index)
        click(R.id.btn_previous)
        assertEquals(0, index)
    }

    @Test
    fun sliderFollowsThePositionAndSeeksWithinTheSong() {
        play("Flac Song")
        open()
        // The a.flac fixture is 21 s long.
        assertEquals(21_000L, slider.duration)
        val position = slider.position
        idle(1000)
        // After 1000 ms of idling, a step of 500 to 1500 ms leaves room for drift between the
        // sleep and the looper clock.
        assertTrue(slider.position - position in 500L..1500L)

        // Pausing keeps the position from moving between the release and the two position checks.
        click(R.id.btn_play_pause)
        val y = slider.height / 2f
        // Each drag starts at the centre and releases 100 px past an edge, so the seek is clamped:
        // past the right edge to 21 000 ms, past the left edge to 0.
        for ((x, end) in listOf(slider.width + 100f to 21_000L, -100f to 0L)) {
            touch(slider, MotionEvent.ACTION_DOWN, slider.width / 2f, y, 0)
            touch(slider, MotionEvent.ACTION_MOVE, x, y, 20)
            touch(slider, MotionEvent.ACTION_UP, x, y, 40)
            assertEquals(end, globalPlayer.state.positionMs.value)
            assertEquals(end, slider.position)
        }
    }

    @Test
    fun lyricsPageShowsTheSongsLinesAndBackClosesIt() {
        play("Lyrics Song", "Flac Song")
        open()
        click(R.id.btn_lyrics)
        // The lyrics text appears some time after the tap, and the view may not exist yet, hence
        // the safe call inside waitFor.
        waitFor { activity.findViewById<TextView>(R.id.tv_lyrics)?.text == "First line\nSecond line" }
        assertFalse(activity.findViewById<View>(R.id.slider).isShown)

        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        assertTrue(activity.findViewById<View>(R.id.slider).isShown)

        click(R.id.btn_next)
        click(R.id.btn_lyrics)
        // The second song has no LYRICS tag, so the page shows empty text.
        assertEquals("", activity.findViewById<TextView>(R.id.tv_lyrics).text.toString())

        // Back leaves the page, then closes the sheet.
        activity.onBackPressedDispatcher.onBackPressed()
        // Both presses are sent before idling. The first leaves the lyrics page and the second
        // closes the sheet.
        activity.onBackPressedDispatcher.onBackPressed()
        idle(1000)
        assertEquals(1f, mainLayout.container.contentScale)
    }

    @Test
    fun savedStateKeepsTheSheetOpen() {
        play("Flac Song")
        open()
        // recreate destroys and rebuilds the activity; the sheet must come back open from the
        // saved state.
        controller.recreate()
        idle(1000)
        assertEquals(0.92f, mainLayout.container.contentScale)
    }
}
