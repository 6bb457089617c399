package com.kyant.audiox.backend

import android.os.ParcelFileDescriptor
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowParcelFileDescriptor
import java.io.FileDescriptor

/**
 * Robolectric's ParcelFileDescriptor cannot detachFd() on the JVM (it needs Android's fd owner ids),
 * which NativeAudioPlayer.prepare(Uri) does. This hands the raw fd over and leaves -1 behind, so
 * closing the descriptor afterwards does not close the native side's fd. Named in
 * robolectric.properties, so every test class keeps one sandbox.
 */
@Implements(ParcelFileDescriptor::class)
class DetachFdShadow : ShadowParcelFileDescriptor() {
    @Implementation
    protected fun detachFd(): Int {
        val field = FileDescriptor::class.java.getDeclaredField("fd").apply { isAccessible = true }
        val fd = fileDescriptor
        // Keeps the JVM's cleaner from closing the fd that the native side now owns.
        FileDescriptor::class.java.getDeclaredMethod("unregisterCleanup").apply { isAccessible = true }.invoke(fd)
        return field.getInt(fd).also { field.setInt(fd, -1) }
    }
}
