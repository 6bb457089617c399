/*
 * Lays out a media row from four children in fixed order: cover, title, extra line and indicator.
 * Measuring sizes the cover and indicator first and fits the two text lines into the width left
 * between them. Layout centres the cover, stacks title over extra as one vertically centred block
 * and gives the indicator the full height, mirroring the sides for right-to-left. Background and
 * foreground are sized and drawn by hand around the children.
 */
package com.kyant.music.ui.library.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kyant.jade.ui.BaseViewGroup;
import com.kyant.jade.utils.UiParams;

public final class MediaListItemView extends BaseViewGroup {
    /**
     * Gap in pixels on each side of the text block: 12 dp scaled by density and rounded, e.g. 24
     * at density 2.
     */
    public static final int titleHorizontalPadding = Math.round(12 * UiParams.density);

    public MediaListItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
    }

    @Override
    public final void dispatchDraw(@NonNull Canvas canvas) {
        // Background is drawn first, children next and foreground last, so the foreground paints
        // over the children.
        @Nullable Drawable background = getBackground();
        if (background != null) {
            background.draw(canvas);
        }
        super.dispatchDraw(canvas);
        @Nullable Drawable foreground = getForeground();
        if (foreground != null) {
            foreground.draw(canvas);
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec sizes are taken as they are whatever the mode, so the row fills the size
        // offered rather than wrapping its content.
        final int childrenWidth = MeasureSpec.getSize(widthMeasureSpec);
        final int childrenHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(childrenWidth, childrenHeight);
        // Needs four children in this order; getChildAt returns null past the last child, and
        // measuring null throws.
        View cover = getChildAt(0);
        View title = getChildAt(1);
        View extra = getChildAt(2);
        View indicator = getChildAt(3);
        measureChild(cover, widthMeasureSpec, heightMeasureSpec);
        measureChild(indicator, widthMeasureSpec, heightMeasureSpec);
        // Title and extra share the width left between cover and indicator
        int infoWidth = childrenWidth - cover.getMeasuredWidth() - indicator.getMeasuredWidth() - titleHorizontalPadding * 2;
        // At density 2, width 400, cover 56 and indicator 48 give 400 - 56 - 48 - 48 = 248 as an
        // AT_MOST limit, so short text stays narrower.
        int infoWidthSpec = MeasureSpec.makeMeasureSpec(infoWidth, MeasureSpec.AT_MOST);
        int infoHeightSpec = MeasureSpec.makeMeasureSpec(childrenHeight, MeasureSpec.AT_MOST);
        title.measure(infoWidthSpec, infoHeightSpec);
        extra.measure(infoWidthSpec, infoHeightSpec);
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        int childrenHeight = getMeasuredHeight();
        View cover = getChildAt(0);
        View title = getChildAt(1);
        View extra = getChildAt(2);
        View indicator = getChildAt(3);
        int childLeft, childTop, childRight, childBottom;
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int coverWidth = cover.getMeasuredWidth();
        int coverHeight = cover.getMeasuredHeight();
        int titleWidth = title.getMeasuredWidth();
        int titleHeight = title.getMeasuredHeight();
        int extraWidth = extra.getMeasuredWidth();
        int extraHeight = extra.getMeasuredHeight();
        int indicatorWidth = indicator.getMeasuredWidth();
        if (getLayoutDirection() == LAYOUT_DIRECTION_LTR) {
            childLeft = l + paddingLeft;
            childTop = (childrenHeight - coverHeight) / 2;
            childRight = childLeft + coverWidth;
            childBottom = (childrenHeight + coverHeight) / 2;
            cover.layout(childLeft, childTop, childRight, childBottom);

            childLeft = childRight + titleHorizontalPadding;
            // Title and extra form one centred block: with height 72, title 24 and extra 20, the
            // title spans 14 to 38 and extra 38 to 58.
            childTop = (childrenHeight - titleHeight - extraHeight) / 2;
            childRight = childLeft + titleWidth;
            childBottom = childTop + titleHeight;
            title.layout(childLeft, childTop, childRight, childBottom);
            // Extra keeps the title's left edge; (H + th - eh) / 2 equals the title top plus the
            // title height, so it starts where the title ends.
            childRight = childLeft + extraWidth;
            childTop = (childrenHeight + titleHeight - extraHeight) / 2;
            childBottom = (childrenHeight + titleHeight + extraHeight) / 2;
            extra.layout(childLeft, childTop, childRight, childBottom);

            childRight = r - paddingRight;
            childLeft = childRight - indicatorWidth;
            // The indicator gets the full row height, not its measured height.
            indicator.layout(childLeft, 0, childRight, childrenHeight);
        } else {
            // Right-to-left mirrors the same steps: cover at the right, text to its left,
            // indicator at the left edge.
            childRight = r - paddingRight;
            childLeft = childRight - coverWidth;
            childTop = (childrenHeight - coverHeight) / 2;
            childBottom = (childrenHeight + coverHeight) / 2;
            cover.layout(childLeft, childTop, childRight, childBottom);

            childRight = childLeft - titleHorizontalPadding;
            childLeft = childRight - titleWidth;
            childTop = (childrenHeight - titleHeight - extraHeight) / 2;
            childBottom = childTop + titleHeight;
            title.layout(childLeft, childTop, childRight, childBottom);
            // Both text lines share the right edge here, so they stay aligned on the cover side.
            childLeft = childRight - extraWidth;
            childTop = (childrenHeight + titleHeight - extraHeight) / 2;
            childBottom = (childrenHeight + titleHeight + extraHeight) / 2;
            extra.layout(childLeft, childTop, childRight, childBottom);

            childLeft = l + paddingLeft;
            childRight = childLeft + indicatorWidth;
            indicator.layout(childLeft, 0, childRight, childrenHeight);
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The drawables are painted directly in dispatchDraw, so their bounds are reset here to
        // the whole view on every size change.
        Drawable background = getBackground();
        if (background != null) {
            background.setBounds(0, 0, w, h);
        }
        Drawable foreground = getForeground();
        if (foreground != null) {
            foreground.setBounds(0, 0, w, h);
        }
    }
}
