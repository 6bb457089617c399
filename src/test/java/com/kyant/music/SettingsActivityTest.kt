/*
 * Checks that SettingsActivity's rotation seek bar starts at 50 and that, when it is let go at its
 * maximum, the label shows 180.0.
 */
package com.kyant.music

import android.widget.SeekBar
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    @Test
    fun rotationShowsTheAngleWhenTheSeekBarIsLetGo() {
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val seekBar = activity.findViewById<SeekBar>(R.id.seekbar_rotation)
        assertEquals(50, seekBar.progress)

        seekBar.progress = seekBar.max
        // Setting progress does not fire the release callback, so the test calls
        // onStopTrackingTouch itself.
        shadowOf(seekBar).onSeekBarChangeListener.onStopTrackingTouch(seekBar)

        assertEquals("180.0", activity.findViewById<TextView>(R.id.tv_rotation).text.toString())
    }
}
