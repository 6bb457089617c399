/*
 * Lays out one tappable row: the image box, then the title stacked over the subtitle, then an
 * optional trailing action.
 */
package com.kyant.music.ui.core

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

@Composable
fun MediaItem(
    onClick: () -> Unit,
    image: @Composable BoxScope.() -> Unit,
    title: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    subtitle: @Composable () -> Unit,
    action: @Composable RowScope.() -> Unit = {}
) {
    Row(
        modifier = modifier.clickable(onClick = onClick),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(content = image)
        // The weight lets the text column take whatever width the image and action leave, which
        // keeps the action at the row's end.
        Column(modifier = Modifier.weight(1f)) {
            title()
            subtitle()
        }
        action()
    }
}
