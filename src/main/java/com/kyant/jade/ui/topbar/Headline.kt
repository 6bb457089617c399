/*
 * A bold text view that draws a StaticLayout wrapped to the width it is measured at, with text
 * taken from the Headline text attribute or from setText. onMeasure builds the drawn layout and
 * records its padded height. setTextSize changes the paint size and shifts the view by half the
 * difference between a trial layout's height and that recorded height. It does not request a new
 * layout.
 */
package com.kyant.jade.ui.topbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Typeface
import android.text.StaticLayout
import android.text.TextDirectionHeuristics
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import com.kyant.jade.R
import com.kyant.jade.ui.BaseView
import com.kyant.jade.utils.UiParams

class Headline(
    context: Context,
    attrs: AttributeSet
) : BaseView(context, attrs) {
    var text: CharSequence = ""
        private set

    /**
     * Stored in scaled units; paint holds it multiplied by scaledDensity.
     */
    var textSize = 38f
        private set

    private val paint = TextPaint().apply {
        textSize = 38 * UiParams.scaledDensity
        color = UiParams.contentColor
        typeface = Typeface.DEFAULT_BOLD
    }

    private lateinit var staticLayout: StaticLayout

    /**
     * Layout height adjusted by top and bottom padding, captured at measure as the base for
     * setTextSize's shift.
     */
    private var fullTextHeight = 0f

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.Headline)
        val text = array.getString(R.styleable.Headline_text).orEmpty()
        array.recycle()

        setText(text)
        setWillNotDraw(false)
    }

    override fun drawView(canvas: Canvas) {
        staticLayout.draw(canvas)
    }

    /**
     * The width is taken from the spec as given, and the height is the text layout's height,
     * ignoring heightMeasureSpec.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        staticLayout = StaticLayout.Builder.obtain(text, 0, text.length, paint, width)
            .setTextDirection(
                if (layoutDirection == View.LAYOUT_DIRECTION_LTR) {
                    TextDirectionHeuristics.LTR
                } else {
                    TextDirectionHeuristics.RTL
                }
            )
            .build()
            .also {
                fullTextHeight =
                    it.height.toFloat() + it.topPadding.toFloat() - it.bottomPadding.toFloat()
            }
        setMeasuredDimension(width, staticLayout.height)
    }

    /**
     * Equal text is ignored; otherwise the text also becomes the content description, and a new
     * layout rebuilds the StaticLayout.
     */
    fun setText(value: CharSequence) {
        if (text == value) {
            return
        }
        text = value
        contentDescription = value
        requestLayout()
    }

    fun setTextSize(value: Float) {
        if (textSize == value) {
            return
        }
        textSize = value
        paint.textSize = value * UiParams.scaledDensity
        // Only used to recenter vertically; the drawn layout is rebuilt on the next measure.
        val layout = StaticLayout.Builder.obtain(text, 0, text.length, paint, width)
            .setTextDirection(
                if (layoutDirection == View.LAYOUT_DIRECTION_LTR) {
                    TextDirectionHeuristics.LTR
                } else {
                    TextDirectionHeuristics.RTL
                }
            )
            .build()
        // Half the height change; e.g. a recorded height of 100 px and a new one of 80 px give
        // -10, moving the view up by 10 px.
        translationY =
            (layout.height.toFloat() + layout.topPadding.toFloat() - layout.bottomPadding.toFloat() - fullTextHeight) / 2f
        invalidate()
    }
}
