/*
 * Sort keys for song lists, serializable with kotlinx.serialization.
 */
package com.kyant.medialib.library

import kotlinx.serialization.Serializable

@Serializable
enum class SongSort {
    None,
    AddedTime,
    LastModified,
    Title,
    Album,
    Artist,
    Genre,
    Year,
    Duration
}
