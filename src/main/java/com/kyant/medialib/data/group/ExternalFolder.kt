/*
 * Wraps a storage tree Uri as a Folder whose identity is only the uri: equals and hashCode use it,
 * and mediaId, mediaItem, path and songs are recomputed from it on each access.
 */
package com.kyant.medialib.data.group

import android.net.Uri
import com.kyant.medialib.core.BrowsableMediaItem
import com.kyant.medialib.core.UriSerializer
import com.kyant.medialib.data.track.Song
import kotlinx.serialization.Serializable

@Serializable
class ExternalFolder(
    @Serializable(UriSerializer::class)
    val uri: Uri
) : Folder {

    override val displayName: String =
        Uri.decode(uri.toString()).removePrefix("content://com.android.externalstorage.documents/tree/")

    /**
     * Uses the uri's hashCode, so equal folders share an id.
     */
    override val mediaId: String
        get() = "folder:" + hashCode()

    override val mediaItem: BrowsableMediaItem
        get() = BrowsableMediaItem(mediaId, displayName)

    /**
     * The whole decoded uri, prefix kept, unlike displayName.
     */
    override val path: String
        get() = Uri.decode(uri.toString())

    override val songs: List<Song>
        get() = getSongs(this)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ExternalFolder) return false
        if (uri != other.uri) return false
        return true
    }

    override fun hashCode(): Int = uri.hashCode()

    override fun toString(): String = "ExternalFolder(uri=$uri)"
}
