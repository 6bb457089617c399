/*
 * Display name for an artist, with "<unknown>" used when the name is null.
 */
package com.kyant.music.data

internal object ArtistDisplayName : (Artist) -> String {
    override fun invoke(artist: Artist): String = artist.name ?: "<unknown>"
}
