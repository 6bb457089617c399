/*
 * Tests the fast-scroll thumb, overscroll and thumb fading of AuxiliaryRecyclerView. setUp builds
 * a 400 × 500 list of 50 rows of 100 px and renders it once, so rows and thumb bounds are laid out
 * before each test. Gestures come from drag or from single MotionEvents. Time passes by idling the
 * main looper, and the overscroll test also calls computeScroll every frame.
 */
package com.kyant.jade.ui.recyclerview

import android.graphics.Color
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import androidx.activity.ComponentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.kyant.jade.ui.TestAdapter
import com.kyant.jade.ui.attrs
import com.kyant.jade.ui.drag
import com.kyant.jade.ui.render
import com.kyant.jade.utils.UiParams
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AuxiliaryRecyclerViewTest {
    private lateinit var list: AuxiliaryRecyclerView

    @Before
    fun setUp() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        UiParams.update(activity, activity.window)
        // 50 rows of 100 px in a 500 px list: 5000 px of content.
        list = AuxiliaryRecyclerView(activity, attrs()).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = TestAdapter(50)
            addItemDecoration(HorizontalDividerItemDecoration(0, 0))
        }
        render(list, 400, 500)
    }

    @Test
    fun draggingTheThumbScrollsByTheWholeRange() {
        val thumb = list.overScrollable.fastScroller.drawable.bounds
        // The thumb covers the first tenth of the track; 20 px of thumb are 200 px of content.
        assertEquals(50f, thumb.bottom)
        // x = 398 is near the right edge, where the thumb is. The content can scroll 5000 − 500 =
        // 4500 px, and the thumb can travel 500 − 50 = 450 px, so each px of thumb is 10 px of
        // content. A 20 px drag therefore scrolls 200 px, and the thumb's top moves to 20.
        drag(list, 25f, 45f, x = 398f)
        assertEquals(200f, list.overScrollable.getScrollPositionY())
        assertEquals(20f, list.overScrollable.fastScroller.drawable.bounds.top)
    }

    @Test
    fun pullingPastTheTopOverscrollsAndSpringsBack() {
        val frames = shadowOf(Looper.getMainLooper())
        // At the top of the list, a 200 px downward pull must overscroll by more than 50 px. A
        // negative overScrollY means the content is pushed down.
        drag(list, 100f, 300f)
        val pulled = list.overScrollable.overScrollY
        assertTrue(pulled < -50f)
        // The content is drawn lower by the overscroll: the first row's top is empty.
        assertEquals(0, Color.alpha(render(list, 400, 500).getPixel(300, 10)))
        // 60 frames of 16 ms, about 960 ms in all. Each frame also calls computeScroll, so the
        // overscroll can step back to 0, and the first row's grey returns at y = 10.
        repeat(60) {
            frames.idleFor(Duration.ofMillis(16))
            list.computeScroll()
        }
        assertEquals(0f, list.overScrollable.overScrollY)
        assertEquals(0xFF808080.toInt(), render(list, 400, 500).getPixel(300, 10))
    }

    @Test
    fun theThumbStaysWhileTheListIsDraggedAgainWithinASecond() {
        val frames = shadowOf(Looper.getMainLooper())
        drag(list, 300f, 250f)
        frames.idleFor(Duration.ofMillis(500))
        val time = SystemClock.uptimeMillis()
        // A second gesture starts 500 ms after the first one ended. No ACTION_UP is sent, so the
        // finger is still down when the next 1500 ms pass.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100f, 300f, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_MOVE, 100f, 250f, 0))
        frames.idleFor(Duration.ofMillis(1500))
        // The thumb alpha must still be 0.4 after those 1500 ms.
        assertEquals(0.4f, list.overScrollable.fastScroller.alphaAnimator.currentValue)
    }
}
