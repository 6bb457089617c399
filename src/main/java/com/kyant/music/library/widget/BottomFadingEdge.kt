/*
 * Draws a strip that fades from transparent into the surface-container color and continues as a
 * solid fill of that color below. onMeasure adds the bottom system-bar inset to the height.
 * onSizeChanged stores the new size and rebuilds the gradient shader, which onDraw then uses.
 */
package com.kyant.music.library.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.kyant.aura.views.dynamic.MaterialColorRoles
import com.kyant.aura.views.getMaterialColor

class BottomFadingEdge(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    /**
     * Last size from onSizeChanged; it stays 0 until the first layout, so nothing is drawn before
     * then.
     */
    var mHeight = 0f
    var mWidth = 0f

    private val fadingEdgeHeight = 32.dp.toFloat()
    private val gradientColor = getMaterialColor(MaterialColorRoles.SurfaceContainer)
    private val gradientPaint = Paint()
    private val backgroundPaint = Paint().also { paint ->
        paint.color = gradientColor
    }

    init {
        // Makes sure onDraw is called for this view.
        setWillNotDraw(false)
    }

    override fun onDraw(canvas: Canvas) {
        // The gradient fills only the top fadingEdgeHeight pixels; the solid rect below uses the
        // same color, so the two meet without a visible seam.
        canvas.drawRect(0f, 0f, mWidth, fadingEdgeHeight, gradientPaint)
        canvas.drawRect(0f, fadingEdgeHeight, mWidth, mHeight, backgroundPaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Extend below the system bars so the background reaches the screen edge
        val insets = ViewCompat.getRootWindowInsets(this)
            ?.getInsets(WindowInsetsCompat.Type.systemBars()) ?: Insets.NONE
        // For example, a measured height of 100px plus a 48px bottom inset gives 148px; with no
        // root insets yet, Insets.NONE leaves the height unchanged.
        setMeasuredDimension(measuredWidth, measuredHeight + insets.bottom)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        mWidth = w.toFloat()
        mHeight = h.toFloat()

        // The gradient runs from transparent at y=0 to full color at fadingEdgeHeight; CLAMP keeps
        // the end colors outside that range.
        gradientPaint.shader = LinearGradient(
            0f, 0f, 0f, fadingEdgeHeight,
            Color.TRANSPARENT, gradientColor,
            Shader.TileMode.CLAMP
        )
    }
}
