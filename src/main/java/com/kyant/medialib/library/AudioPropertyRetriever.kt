package com.kyant.medialib.library

import android.content.Context
import android.net.Uri
import dalvik.annotation.optimization.FastNative

/**
 * A retriever for audio properties based on a native probe.
 */
object AudioPropertyRetriever {

    @FastNative
    private external fun nativeProbe(fd: Int): String?

    /**
     * Probes the audio behind [uri] and returns its properties as key-value pairs,
     * or null if the file cannot be opened or probed.
     */
    @JvmStatic
    fun probe(context: Context, uri: Uri): Map<String, String>? {
        return try {
            // A null descriptor or any exception, including a malformed entry, makes the whole
            // result null.
            context.contentResolver.openTypedAssetFileDescriptor(uri, "*/*", null, null)?.use { afd ->
                nativeProbe(
                    afd.parcelFileDescriptor.dup().detachFd()
                )?.let { result ->
                    // The native result has the form "key: value, key: value, ..."
                    result.split(", ").associate { keyValue ->
                        val (key, value) = keyValue.split(": ", limit = 2)
                        key to value
                    }
                }
            }
        } catch (e: Exception) {
            null
        }
    }
}
