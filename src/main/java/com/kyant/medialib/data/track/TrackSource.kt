package com.kyant.medialib.data.track

import android.net.Uri
import kotlinx.serialization.Serializable

/**
 * Defines the source of a track.
 */
@Serializable
sealed interface TrackSource {

    /**
     * Opened through the ContentResolver whenever the track's metadata is read.
     */
    val uri: Uri
}
