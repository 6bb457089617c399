/*
 * Draws a bitmap loaded from a content URI, stretched to fill the view and clipped to a rectangle,
 * a rounded rectangle or a smoothed rounded shape set by the cornerRadius and smoothCorners
 * attributes. setImageURI decodes the image into sourceBitmap, whose setter rescales it through
 * updateScaledBitmap. The scaledBitmap setter then invalidates, so onDraw paints it at the origin
 * through clipPath. onSizeChanged rebuilds clipPath for the new bounds and rescales the current
 * source, so a bitmap set while width and height are still 0 is held back until the view gets a
 * size.
 */
package com.kyant.music.uicore.graphics

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Path
import android.net.Uri
import android.util.AttributeSet
import android.view.View

import androidx.graphics.shapes.CornerRounding
import androidx.graphics.shapes.RoundedPolygon
import androidx.graphics.shapes.toPath

import com.kyant.music.R

class SimpleImageView(context: Context, attrs: AttributeSet) : View(context, attrs, 0) {

    val cornerRadius: Float
    val smoothCorners: Boolean
    val clipPath: Path = Path()

    init {
        // Both attributes are read only here and stored in vals, so the corner radius and shape
        // stay fixed for the life of the view.
        val ta = context.theme.obtainStyledAttributes(attrs, R.styleable.SimpleImageView, 0, 0)
        cornerRadius = ta.getDimension(R.styleable.SimpleImageView_android_cornerRadius, 0f)
        smoothCorners = ta.getBoolean(R.styleable.SimpleImageView_smoothCorners, false)
        ta.recycle()

        // A plain View is created with the will-not-draw flag, so without this call onDraw would
        // be skipped.
        setWillNotDraw(false)
    }

    var sourceBitmap: Bitmap? = null
        private set(value) {
            field = value
            updateScaledBitmap(value)
        }

    var scaledBitmap: Bitmap? = null
        private set(value) {
            field = value
            invalidate()
        }

    var uri: Uri? = null

    override fun onDraw(canvas: Canvas) {
        // Nothing is drawn until a bitmap has been scaled to a nonzero view size.
        val bitmap = scaledBitmap ?: return

        canvas.clipPath(clipPath)
        // No Paint is needed, because updateScaledBitmap makes the bitmap exactly width by height,
        // so it covers the whole clip from the origin.
        canvas.drawBitmap(bitmap, 0f, 0f, null)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        val left = 0f
        val top = 0f
        val right = w.toFloat()
        val bottom = h.toFloat()
        val centerX = left + w / 2f
        val centerY = top + h / 2f
        clipPath.apply {
            val cornerRadius = cornerRadius
            // A radius of 0 or less gives a plain rectangle. A positive radius gives addRoundRect,
            // or a RoundedPolygon when smoothCorners is set.
            if (cornerRadius > 0) {
                if (smoothCorners) {
                    val width = right - left
                    val height = bottom - top
                    if (width > 0 && height > 0) {
                        // The second argument is the CornerRounding smoothing, which eases each
                        // corner into the straight edges instead of joining them with a pure arc.
                        val rounding = CornerRounding(cornerRadius, 0.75f)
                        // Since centerX is w / 2, these reduce to 0, 0, w and h; for example, a
                        // 200x100 view gives corners (0,0) and (200,100).
                        val rectLeft = centerX - width / 2
                        val rectTop = centerY - height / 2
                        val rectRight = width / 2 + centerX
                        val rectBottom = height / 2 + centerY
                        // Rectangle vertices, rounded with smoothing
                        RoundedPolygon(
                            vertices = floatArrayOf(
                                rectRight, rectBottom,
                                rectLeft, rectBottom,
                                rectLeft, rectTop,
                                rectRight, rectTop
                            ),
                            rounding = rounding,
                            perVertexRounding = null,
                            centerX = centerX,
                            centerY = centerY
                        ).toPath(this)
                    }
                } else {
                    // rewind clears the previous shape so the new outline replaces it rather than
                    // being added on top.
                    rewind()
                    addRoundRect(
                        left,
                        top,
                        right,
                        bottom,
                        cornerRadius,
                        cornerRadius,
                        Path.Direction.CW
                    )
                }
            } else {
                rewind()
                addRect(
                    left,
                    top,
                    right,
                    bottom,
                    Path.Direction.CW
                )
            }
        }

        // Rescaling here is also what produces the first scaled bitmap for an image that was set
        // before layout.
        updateScaledBitmap(sourceBitmap)
    }

    fun setImageURI(uri: Uri?) {
        if (this.uri == uri) {
            // The URI has not changed, don't do anything.
            return
        }

        // The URI is stored before decoding, so a failed decode still records it, and a repeat
        // call with the same URI returns early.
        this.uri = uri

        if (uri == null) {
            sourceBitmap = null
            // If the argument is null then simply forget about anything we might
            // have done before and bail.
            return
        }

        val newValue = try {
            // Decoding runs on the calling thread. A null stream or undecodable data yields null,
            // which clears the image the same way a null URI does.
            context.contentResolver.openInputStream(uri)?.use(BitmapFactory::decodeStream)
        } catch (e: Exception) {
            // Catch any exceptions like FileNotFoundException, and do nothing.
            // We don't want ImageView to crash if someone passes an invalid URI.
            null
        }


        sourceBitmap = newValue
    }

    fun updateScaledBitmap(
        source: Bitmap?
    ) {
        val viewWidth = width
        val viewHeight = height
        // A width or height of 0 means the view has no size yet; onSizeChanged calls this again
        // once it does.
        if (source == null || viewWidth == 0 || viewHeight == 0) {
            scaledBitmap = null
            return
        }
        // The source is reused when its size already matches. Otherwise it is stretched without
        // keeping its aspect ratio and without filtering; for example, a 400x300 source in a
        // 200x200 view is squashed to 200x200.
        scaledBitmap = if (viewWidth != source.width || viewHeight != source.height) {
            Bitmap.createScaledBitmap(source, viewWidth, viewHeight, false)
        } else {
            source
        }
    }
}
