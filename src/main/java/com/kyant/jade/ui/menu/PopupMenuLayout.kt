/*
 * Lays out a single popup child inside a padded frame, with room for a drop shadow. It draws a
 * rounded, shadowed background and, on Android 12 and later with hardware acceleration, a capture
 * of the window content behind the menu. onMeasure adds two shadow radii to the child's size.
 * onLayout and onSizeChanged use the same offsets, so the child, the clip path and bounds cover
 * the same rectangle. dispatchDraw then paints background, capture and child inside that clip.
 */
package com.kyant.jade.ui.menu

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RenderNode
import android.os.Build
import android.util.AttributeSet
import com.kyant.jade.blur.BlurCapture
import com.kyant.jade.shapes.makeRoundedRectangle
import com.kyant.jade.ui.BaseViewGroup
import com.kyant.jade.utils.UiParams

class PopupMenuLayout(context: Context, attributeSet: AttributeSet) : BaseViewGroup(context, attributeSet) {

    /**
     * At density 2 these caps are 320 and 800 pixels.
     */
    private val maxWidth = UiParams.density.let { Math.round(160 * it) }
    private val maxHeight = UiParams.density.let { Math.round(400 * it) }

    private val horizontalMargin = UiParams.density * 8
    private val cornerRadius = UiParams.density * 16
    private val shadowRadius = UiParams.density * 32
    private val shadowOffset = horizontalMargin

    private val backgroundPaint = Paint().apply {
        color = UiParams.popupMenuColor
        style = Paint.Style.FILL
        // The shadow sits below the shape by shadowOffset and uses a low-alpha black.
        setShadowLayer(shadowRadius, 0f, shadowOffset, 0x20_000000)
    }
    private val clipPath = Path()
    /**
     * Matches the clipped card area in integer pixels; used to position and size the captured
     * backdrop.
     */
    private val bounds = Rect()

    private val blurCapture = BlurCapture(
        rootView = (context as? Activity)?.window?.decorView,
        radius = 32f * UiParams.density
    )

    override fun dispatchDraw(canvas: Canvas) {
        with(clipPath) {
            // The background is drawn before clipping so its shadow can spread outside the clip;
            // the capture and children are cut to the rounded shape.
            canvas.drawPath(this, backgroundPaint)
            canvas.clipPath(this)
        }
        // background blur
        with(blurCapture) {
            // RenderNode drawing needs Android 12 or later here and a hardware-accelerated canvas;
            // otherwise only the plain background is drawn.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && canvas.isHardwareAccelerated) {
                val blurRenderNode = blurRenderNode as RenderNode?
                val rootView = rootView
                if (blurRenderNode != null && rootView != null) {
                    blurRenderNode.setPosition(bounds)
                    // The backdrop is captured only once while the node keeps its display list,
                    // then reused on later frames.
                    if (!blurRenderNode.hasDisplayList()) {
                        val bitmap = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888)
                        val bitmapCanvas = Canvas(bitmap)
                        this@PopupMenuLayout.getLocationOnScreen(location)
                        // Shifting by minus the screen location and the bounds offset makes the
                        // root view draw, in bitmap pixels, what lies under the card.
                        bitmapCanvas.translate(-location[0].toFloat() - bounds.left, -location[1].toFloat() - bounds.top)
                        bitmapCanvas.drawColor(color)
                        // The root view is drawn into a layer composited with the capture's paint
                        // over the fill color.
                        bitmapCanvas.saveLayer(0f, 0f, rootView.width.toFloat(), rootView.height.toFloat(), paint)
                        rootView.draw(bitmapCanvas)
                        bitmapCanvas.restore()
                        blurRenderNode.beginRecording().drawBitmap(bitmap, 0f, 0f, null)
                        blurRenderNode.endRecording()
                    }
                    canvas.drawRenderNode(blurRenderNode)
                }
            }
        }
        super.dispatchDraw(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Two shadow radii are added to each dimension, for example 128 pixels at density 2.
        val shadowSize = Math.round(shadowRadius + shadowRadius)
        val measureWidthSpec = maxWidth.let { MeasureSpec.makeMeasureSpec(it, MeasureSpec.AT_MOST) }
        val measureHeightSpec = maxHeight.let { MeasureSpec.makeMeasureSpec(it, MeasureSpec.AT_MOST) }
        // This placeholder size stays when there is no child; a child replaces it below.
        setMeasuredDimension(measureWidthSpec, measureHeightSpec)
        getChildAt(0)?.let { child ->
            child.measure(measureWidthSpec, measureHeightSpec)
            setMeasuredDimension(child.measuredWidth + shadowSize, child.measuredHeight + shadowSize)
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val shadowSize = Math.round(shadowRadius)
        // At density 2: left is 128 - 16 = 112 and top is 64 - 16 = 48.
        val left = shadowSize + shadowSize - Math.round(horizontalMargin)
        val top = shadowSize - Math.round(shadowOffset)
        getChildAt(0)?.let { child ->
            child.layout(left, top, left + child.measuredWidth, top + child.measuredHeight)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // At density 2 the rectangle runs from (112, 48) to (w - 16, h - 80). With w and h equal
        // to the child size plus 128, it has exactly the child's size, so the clip matches the
        // child.
        clipPath.makeRoundedRectangle(
            shadowRadius + shadowRadius - horizontalMargin,
            shadowRadius - shadowOffset,
            w - horizontalMargin,
            h - shadowRadius - shadowOffset,
            cornerRadius
        )
        // The same rectangle as the clip path, rounded to whole pixels.
        bounds.set(
            Math.round(shadowRadius + shadowRadius - horizontalMargin),
            Math.round(shadowRadius - shadowOffset),
            Math.round(w - horizontalMargin),
            Math.round(h - shadowRadius - shadowOffset)
        )
    }

}
