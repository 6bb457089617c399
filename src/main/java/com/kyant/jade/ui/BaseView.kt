/*
 * Routes View.onDraw to the abstract drawView, so subclasses draw in drawView and receive the
 * canvas unchanged.
 */
package com.kyant.jade.ui

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View

/**
 * A View that draws its content in [drawView].
 */
abstract class BaseView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : View(context, attrs, defStyleAttr, defStyleRes) {

    abstract fun drawView(canvas: Canvas)

    override fun onDraw(canvas: Canvas) {
        drawView(canvas)
    }
}
