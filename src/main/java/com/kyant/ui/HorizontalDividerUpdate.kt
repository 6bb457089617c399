/*
 * Holds the modifier, thickness and flag masks of one HorizontalDivider call and replays that call
 * when invoked with a composer, ignoring p2.
 */
package com.kyant.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

// Restarts HorizontalDivider when its scope is recomposed.
private class HorizontalDividerUpdate(

    private val modifier: Modifier,

    private val thickness: Dp,

    private val `$changed`: Int,

    private val `$default`: Int,
) : Function2<Composer, Int, Unit> {

    /**
     * Setting bit 0 forces the replay to run, and $default is passed through unchanged.
     */
    override fun invoke(p1: Composer, p2: Int) = HorizontalDivider(
        modifier = modifier,
        thickness = thickness,
        composer = p1,
        `$changed` = updateChangedFlags(`$changed` or 1),
        `$default` = `$default`,
    )
}
