package com.kyant.medialib.data.track

import android.net.Uri
import com.kyant.medialib.core.UriSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A track source from a local file.
 *
 * @property uri The content URI of the file.
 */
@Serializable
@SerialName("FileSrc")
data class FileSource(
    @Serializable(with = UriSerializer::class)
    override val uri: Uri
) : TrackSource
