package com.kyant.music

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BuildSmokeTest {
    @Test
    fun resourcesLoad() {
        val context = RuntimeEnvironment.getApplication()
        assertEquals("JadeTone", context.getString(R.string.app_name))
        System.loadLibrary("com.kyant.hct")
    }
}
