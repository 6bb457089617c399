package com.kyant.jade.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.OnBackPressedDispatcherOwner
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.LifecycleOwner

/**
 * A ViewGroup that lays out its children itself, with helpers for back presses and window insets.
 */
abstract class BaseViewGroup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    /**
     * Adds [onBackPressed] to the activity's back dispatcher, for as long as the activity lives.
     * The callback starts disabled: the view enables it while it has something to close. Null when
     * the view's context has no back dispatcher.
     */
    fun addOnBackPressedCallback(onBackPressed: OnBackPressedCallback.() -> Unit): OnBackPressedCallback? {
        val dispatcher = (context as? OnBackPressedDispatcherOwner)?.onBackPressedDispatcher ?: return null
        val callback = object : OnBackPressedCallback(false) {
            override fun handleOnBackPressed() = onBackPressed()
        }
        val owner = context as? LifecycleOwner
        if (owner != null) dispatcher.addCallback(owner, callback) else dispatcher.addCallback(callback)
        return callback
    }

    /**
     * Calls [block] with the system bars' insets (and all the insets) each time the window's
     * insets reach this view, and asks for them now.
     */
    fun View.applyOnApplyWindowInsetsListener(block: (view: View, insets: Insets, windowInsets: WindowInsetsCompat) -> Unit) {
        ViewCompat.setOnApplyWindowInsetsListener(this) { view, windowInsets ->
            block(view, windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()), windowInsets)
            windowInsets
        }
        ViewCompat.requestApplyInsets(this)
    }
}
