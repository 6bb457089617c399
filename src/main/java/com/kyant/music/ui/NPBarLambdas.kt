/*
 * Holds composable lambdas that draw the seek-to-previous and seek-to-next drawables through Icon;
 * being top-level vals, each caller shares one lambda instance.
 */
package com.kyant.music.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.kyant.music.R
import com.kyant.ui.Icon

/**
 * The contentDescription string is what accessibility services read aloud for this icon.
 */
internal val previousIcon: @Composable () -> Unit = {
    Icon(painterResource(R.drawable.media3_notification_seek_to_previous), contentDescription = "Previous")
}

internal val nextIcon: @Composable () -> Unit = {
    Icon(painterResource(R.drawable.media3_notification_seek_to_next), contentDescription = "Next")
}

// Larger variants shown in the now-playing sheet
internal val previousIconAlt: @Composable () -> Unit = {
    Icon(painterResource(R.drawable.media3_notification_seek_to_previous), contentDescription = "Previous", size = 48.dp)
}

/**
 * Same drawable as nextIcon; only the explicit 48.dp size differs.
 */
internal val nextIconAlt: @Composable () -> Unit = {
    Icon(painterResource(R.drawable.media3_notification_seek_to_next), contentDescription = "Next", size = 48.dp)
}
