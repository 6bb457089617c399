package com.kyant.jade.utils

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF

/**
 * A rounded rectangle filled with [paint] in [bounds], without the Drawable machinery.
 */
class FastDrawable {
    @JvmField
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    @JvmField
    val bounds = RectF()

    @JvmField
    var cornerRadius = 0f

    fun draw(canvas: Canvas) {
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint)
    }
}
