package com.kyant.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl

internal class RichHeadlineIconLambda(private val icon: (Composer, Int) -> Unit) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        // Skip the icon when its inputs are unchanged and the composer allows skipping
        if (changed and 0b1011 != 0b0010 || !(composer as ComposerImpl).skipping) {
            // Calls the icon with 0 change flags.
            icon(composer, 0)
        } else {
            composer.skipToGroupEnd()
        }
    }
}
