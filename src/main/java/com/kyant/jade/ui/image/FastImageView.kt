/*
 * Loads an image from a content URI, stretches it to the view's size and draws it, clipped to
 * rounded corners when a corner radius is set. setImageURI decodes into sourceBitmap. That setter
 * rescales through updateScaledBitmap, and the scaledBitmap setter invalidates so drawView paints
 * the result. onSizeChanged records the size in bounds, rebuilds the clip path and rescales. A URI
 * set before the first layout gives a null scaled bitmap until the size is known.
 */
package com.kyant.jade.ui.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.net.Uri
import android.util.AttributeSet
import com.kyant.jade.shapes.makeRoundedRectangle
import com.kyant.jade.ui.BaseView
import com.kyant.music.R

class FastImageView(context: Context, attributeSet: AttributeSet) : BaseView(context, attributeSet) {

    /**
     * Holds the view's size from onSizeChanged; it stays empty before the first size change, and
     * updateScaledBitmap then yields null.
     */
    private val bounds = Rect()

    private val paint = Paint()

    /**
     * Read once in init, defaulting to 0; at 0 no clip path is ever built.
     */
    private val cornerRadius: Float

    private val smoothCorners: Boolean

    /**
     * Stays null while cornerRadius is 0, so drawView draws without clipping.
     */
    private var clipPath: Path? = null

    init {
        // Clears the will-not-draw flag so the framework does not skip drawing this view.
        setWillNotDraw(false)

        // Each attribute is requested alone, so index 0 is that attribute; recycle releases the
        // typed array.
        context.obtainStyledAttributes(attributeSet, intArrayOf(R.attr.cornerRadius)).run {
            cornerRadius = getDimension(0, 0f)
            recycle()
        }
        context.obtainStyledAttributes(attributeSet, intArrayOf(R.attr.smoothCorners)).run {
            smoothCorners = getBoolean(0, false)
            recycle()
        }
    }

    private var uri: Uri? = null

    fun setImageURI(uri: Uri?) {
        // Setting the same URI again returns early and does not decode it a second time.
        if (this.uri == uri) return
        this.uri = uri
        if (uri == null) {
            sourceBitmap = null
        } else {
            // Decoding runs on the calling thread; a failure to open or decode leaves the source
            // null.
            sourceBitmap = try {
                context.contentResolver.openInputStream(uri).use { inputStream ->
                    BitmapFactory.decodeStream(inputStream)
                }
            } catch (e: Exception) {
                null
            }
        }
    }

    /**
     * Every new source goes straight through scaling, so scaledBitmap follows the current source
     * and size.
     */
    private var sourceBitmap: Bitmap? = null
        set(value) {
            field = value
            updateScaledBitmap(value)
        }

    private var scaledBitmap: Bitmap? = null
        set(value) {
            field = value
            invalidate()
        }

    override fun drawView(canvas: Canvas) {
        // Local copies let the mutable properties be smart-cast to non-null.
        val scaledBitmap = scaledBitmap
        val clipPath = clipPath
        when {
            // With no bitmap nothing is drawn at runtime; only the layout editor shows a gray
            // placeholder with the same clipping.
            scaledBitmap == null -> if (isInEditMode) {
                if (clipPath != null) canvas.clipPath(clipPath)
                canvas.drawColor(Color.LTGRAY)
            }

            else -> {
                if (clipPath != null) canvas.clipPath(clipPath)
                // The bitmap already matches the view size, so it is drawn at the origin without
                // scaling.
                canvas.drawBitmap(scaledBitmap, 0f, 0f, paint)
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        bounds.set(0, 0, w, h)
        if (cornerRadius > 0f) {
            // An existing path is rewound so the previous size's shape is dropped.
            when (clipPath) {
                null -> Path().also { clipPath = it }
                else -> clipPath!!.rewind()
            }
            if (smoothCorners) {
                clipPath!!.makeRoundedRectangle(0f, 0f, w.toFloat(), h.toFloat(), cornerRadius)
            } else {
                clipPath?.addRoundRect(0f, 0f, w.toFloat(), h.toFloat(), cornerRadius, cornerRadius, Path.Direction.CW)
            }
        }
        // Rescales the current source to the new size.
        updateScaledBitmap(sourceBitmap)
    }

    private fun updateScaledBitmap(sourceBitmap: Bitmap?) {
        if (bounds.isEmpty || sourceBitmap == null) {
            scaledBitmap = null
            return
        }
        val width = bounds.width()
        val height = bounds.height()
        scaledBitmap = when {
            // A 200x200 source in a 200x200 view is reused as is; a 400x300 one is stretched to
            // 200x200, ignoring aspect ratio.
            width == sourceBitmap.width && height == sourceBitmap.height -> sourceBitmap
            else -> Bitmap.createScaledBitmap(sourceBitmap, width, height, false)
        }
    }

}
