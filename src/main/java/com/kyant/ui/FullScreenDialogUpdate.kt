/*
 * Captures every argument of one FullScreenDialog call so the runtime can call it again with a new
 * composer. The changed and default masks are kept, and the incoming p2 is ignored.
 */
package com.kyant.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

// Restarts FullScreenDialog when its scope is recomposed.
private class FullScreenDialogUpdate(

    private val visible: Boolean,

    private val onDismissRequest: () -> Unit,

    private val modifier: Modifier,

    private val dismissable: Boolean,

    private val content: @Composable () -> Unit,

    private val `$changed`: Int,

    private val `$default`: Int,
) : Function2<Composer, Int, Unit> {

    /**
     * Bit 0 is ORed in before updateChangedFlags, so the replayed call runs instead of skipping.
     */
    override fun invoke(p1: Composer, p2: Int) = FullScreenDialog(
        visible = visible,
        onDismissRequest = onDismissRequest,
        modifier = modifier,
        dismissable = dismissable,
        content = content,
        composer = p1,
        `$changed` = updateChangedFlags(`$changed` or 1),
        `$default` = `$default`,
    )
}
