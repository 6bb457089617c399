/*
 * Wraps a focusable, outside-dismissable PopupWindow with a menu animation, pixel offsets for
 * showing below or above an anchor, and an item click callback.
 */
package com.kyant.jade.ui.menu

import android.content.Context
import android.widget.PopupWindow
import com.kyant.jade.utils.UiParams
import com.kyant.music.R

class PopupMenu(val context: Context) {

    val popupWindow = PopupWindow(context).apply {
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(null)
        animationStyle = R.style.Animation_PopupMenu
    }

    /**
     * Density converts dp to pixels: at density 2 this is -32 and the next is 64.
     */
    val offsetYBelow = -UiParams.density.let { Math.round(16 * it) }
    val offsetYAbove = UiParams.density.let { Math.round(32 * it) }

    var onMenuItemClickListener: ((MenuItem) -> Unit)? = null

    fun dismiss() {
        popupWindow.dismiss()
    }

}
