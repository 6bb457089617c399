package com.kyant.music.ui.nowplaying

/**
 * The page that the sheet shows in place of its main content, kept in its saved state.
 */
enum class SecondaryContentType {
    None,
    Lyrics
}
