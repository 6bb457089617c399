/*
 * Takes exactly the size offered by its parent and stacks every visible child at its top-left
 * corner at its measured size. Children are measured with the parent's own specs, so each may be
 * as large as this view.
 */
package com.kyant.music.ui.nowplaying;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.kyant.jade.ui.BaseViewGroup;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StubLayout extends BaseViewGroup {
    public StubLayout(@NotNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0, n = getChildCount(); i < n; i++) {
            View child = getChildAt(i);

            // Children that are INVISIBLE or GONE are not placed.
            if (child.getVisibility() == View.VISIBLE) {
                // At this view's own top-left corner.
                child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
            }
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(width, height);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }
}
