/*
 * Identifies a track by its MediaStore audio row id and builds the external audio content URI from
 * it; equality and hash go by that id alone.
 */
package com.kyant.medialib.data.track

import android.content.ContentUris
import android.net.Uri
import android.provider.MediaStore
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A track source from a MediaStore audio row.
 */
@Serializable
@SerialName("MSSrc")
class MediaStoreSource(val mediaStoreId: Long) : TrackSource {
    override val uri: Uri
        get() = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mediaStoreId)

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is MediaStoreSource) {
            return false
        }
        return mediaStoreId == other.mediaStoreId
    }

    /**
     * Folds the id's high 32 bits into its low ones, as Long.hashCode does, so id 5 gives 5.
     */
    override fun hashCode(): Int {
        return (mediaStoreId xor (mediaStoreId ushr 32)).toInt()
    }

    override fun toString(): String {
        return "MediaStoreSource(mediaStoreId=$mediaStoreId)"
    }
}
