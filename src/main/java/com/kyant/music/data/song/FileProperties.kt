/*
 * Serializable description of a file; only path is required, and the other fields default to null
 * or zero.
 */
package com.kyant.music.data.song

import kotlinx.serialization.Serializable

@Serializable
data class FileProperties(
    val path: String,
    val mimeType: String? = null,
    val size: Long = 0L,
    val dateModified: Long = 0L,
    val dateAdded: Long = 0L
) {
    /**
     * Text after the last slash, or the whole path when it has no slash.
     */
    val fileName: String
        get() = path.substringAfterLast("/")

    companion object {
        val Empty = FileProperties(
            path = ""
        )
    }
}
