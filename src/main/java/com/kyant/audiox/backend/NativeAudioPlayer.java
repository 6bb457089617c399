/*
 * Drives a native audio player through JNI methods. The constructor creates the native instance
 * from a config and throws if that fails, and close destroys it. A content Uri is opened as a raw
 * file descriptor for native prepare. The native position, kept in nanoseconds, is reported here
 * in milliseconds.
 */
package com.kyant.audiox.backend;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;

import dalvik.annotation.optimization.FastNative;

import kotlin.io.CloseableKt;

public final class NativeAudioPlayer implements AutoCloseable {
    private long nativeHandle;
    public final Context context;

    public NativeAudioPlayer(Context context, NativeAudioPlayerConfig nativeAudioPlayerConfig) {
        this.context = context;
        // Enum ordinals are passed, so the native side depends on the declaration order of the
        // engine constants. A false result aborts construction.
        if (nativeCreate(nativeAudioPlayerConfig.decodeEngine.ordinal(), nativeAudioPlayerConfig.outputEngine.ordinal(), nativeAudioPlayerConfig.deviceAudioProfile)) {
            return;
        }
        throw new RuntimeException("Failed to create NativeAudioPlayer");
    }

    private final native boolean nativeCreate(int decodeEngine, int outputEngine, DeviceAudioProfile deviceAudioProfile);
    private final native void nativeDestroy();
    @Override
    public final void close() {
        nativeDestroy();
    }

    @FastNative
    public final native boolean pause();
    @FastNative
    public final native boolean play();
    @FastNative
    public final native boolean prepare(int fd);

    @FastNative
    public final native boolean seekTo(long positionMs);

    @FastNative
    public final native void stop();

    @FastNative
    public final native void stopDecoding();
    /**
     * Returns false when the resolver yields no descriptor or when any Exception is thrown along
     * the way, after printing its stack trace.
     */
    public final boolean prepare(Uri uri) {
        boolean prepared;
        try {
            AssetFileDescriptor assetFileDescriptor = this.context.getContentResolver().openTypedAssetFileDescriptor(uri, "*/*", null, null);
            if (assetFileDescriptor == null) {
                return false;
            }
            try {
                // The native side takes ownership of the detached file descriptor
                prepared = prepare(assetFileDescriptor.getParcelFileDescriptor().detachFd());
            } catch (Throwable throwable) {
                // Closes the asset descriptor with the failure kept as the primary throwable, then
                // rethrows it.
                CloseableKt.closeFinally(assetFileDescriptor, throwable);
                throw throwable;
            }
            // This close leaves the fd given to native code open, because detachFd already removed
            // it from the ParcelFileDescriptor's ownership.
            assetFileDescriptor.close();
            return prepared;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @FastNative
    private final native long getCurrentPositionNs();

    public final long getCurrentPositionMs() {
        // Integer division truncates; for example, 2,999,999,999 ns gives 2999 ms.
        return getCurrentPositionNs() / 1000000;
    }
}
