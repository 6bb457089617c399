/*
 * Checks that with animations turned off, the spring goes straight to its target. The listener
 * sees exactly one update, of value 1f, never NaN, and the spring no longer runs after 100 ms of
 * main-looper time.
 */
package com.kyant.jade.animation

import android.animation.ValueAnimator
import android.os.Looper
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SpringAnimatorTest {
    @Test
    fun springLandsOnItsTargetWithAnimationsOff() {
        // The duration scale is process-wide, so it affects every ValueAnimator in this run.
        ValueAnimator.setDurationScale(0f)
        val values = ArrayList<Float>()
        val spring = springAnimator(0f, 0f, 600f) {
            assertFalse(it.currentValue.isNaN())
            values += it.currentValue
        }
        spring.animateTo(1f)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertFalse(spring.isRunning)
        assertEquals(listOf(1f), values)
    }
}
