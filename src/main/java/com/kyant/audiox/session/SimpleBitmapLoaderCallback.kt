package com.kyant.audiox.session

import android.graphics.Bitmap

/**
 * Loads the artwork of a media id once and keeps it until clear.
 */
class SimpleBitmapLoaderCallback(private val loader: (mediaId: String) -> Bitmap?) {
    private val bitmaps = HashMap<String, Bitmap?>()

    fun load(mediaId: String): Bitmap? = bitmaps.getOrPut(mediaId) { loader(mediaId) }

    fun clear() = bitmaps.clear()
}
