package com.kyant.music.ui.library.songs

import android.view.View

/**
 * Calls [onDetachedFromWindow] once, when [view] leaves its window, and then stops listening.
 */
class OneShotDetachListener(
    private val view: View,
    private val onDetachedFromWindow: () -> Unit
) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(v: View) {}

    override fun onViewDetachedFromWindow(v: View) {
        view.removeOnAttachStateChangeListener(this)
        onDetachedFromWindow()
    }
}
