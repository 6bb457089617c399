/*
 * Serializable file record with no default values, so the path, both timestamps and the size must
 * always be supplied.
 */
package com.kyant.medialib.data.track

import kotlinx.serialization.Serializable

@Serializable
public data class FileProperties(
    val path: String,
    val addedTime: Long,
    val lastModified: Long,
    val size: Long,
)
