/*
 * Hosts a collapsing top bar and a content view, and passes nested-scroll offsets between them.
 * Both children are captured once inflation finishes, so measuring or setting extraTopHeight
 * before that step fails on the lateinit fields. Each measure pass reads the bar's
 * maxContentOffset into extraTopHeight, which forwards the change to a NestedScrollableChild
 * content. setConsumedExtraTop clamps the stored offset to that height while scrolling the bar
 * itself.
 */
package com.kyant.jade.ui.topbar

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.kyant.jade.scroll.NestedScrollableChild
import com.kyant.jade.scroll.NestedScrollableParent
import com.kyant.jade.ui.BaseViewGroup

class TopBarScaffold(context: Context, attrs: AttributeSet) : BaseViewGroup(context, attrs, 0),
    NestedScrollableParent {

    private lateinit var topBar: CollapsingToolbarLayout
    private lateinit var content: View

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Child order is fixed: index 0 must be a CollapsingToolbarLayout or the cast throws, and
        // index 1 is the content.
        topBar = getChildAt(0) as CollapsingToolbarLayout
        content = getChildAt(1)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        // The spec sizes are taken whatever their mode.
        setMeasuredDimension(widthSize, heightSize)
        topBar.measure(
            MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.AT_MOST)
        )
        // This runs on every measure pass, so the setter can notify the content repeatedly.
        extraTopHeight = topBar.maxContentOffset
        // The content fills the height left below the collapsed bar, e.g. 800 - 56 = 744.
        content.measure(
            MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(heightSize - topBar.collapsedHeight, MeasureSpec.EXACTLY)
        )
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Children take coordinates inside this view, whatever its own position.
        topBar.layout(0, 0, topBar.measuredWidth, topBar.measuredHeight)
        content.layout(
            0,
            topBar.collapsedHeight,
            content.measuredWidth,
            topBar.collapsedHeight + content.measuredHeight
        )
    }

    var extraTopHeight: Float = 0f
        set(value) {
            val content = content
            if (content is NestedScrollableChild) {
                // The content gets the new value and then the previous one, because field is still
                // unchanged here.
                content.onExtraTopHeightChanged(value, field)
            }
            field = value
        }
    private var consumedExtraTop: Float = 0f

    override fun getConsumedExtraTop(): Float = consumedExtraTop

    override fun setConsumedExtraTop(value: Float) {
        // With extraTopHeight 120, a value of 150 stores 120 and a value of -10 stores 0.
        consumedExtraTop = value.coerceAtLeast(0f).coerceAtMost(extraTopHeight)
        // The top bar receives the requested offset as given, not the clamped one
        topBar.scrollTo(value)
    }

}
