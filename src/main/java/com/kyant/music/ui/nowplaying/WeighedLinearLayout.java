/*
 * Lays out exactly two children, so it needs at least two and ignores any after the second. Child
 * 1 is measured first against the full size minus its margins, then pinned to the left edge and to
 * the bottom edge above its bottom margin. Child 0 receives only the height that child 1 leaves,
 * minus its own vertical margins, and is centred horizontally below its top margin. Because child
 * 0's height budget reads child 1's measured height, the measuring order cannot be swapped.
 */
package com.kyant.music.ui.nowplaying;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class WeighedLinearLayout extends LinearLayout {
    public WeighedLinearLayout(@NotNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // getChildAt returns null for a missing index, so calling layout on the result needs both
        // children to be present.
        View previous = getChildAt(0);
        View current = getChildAt(1);

        {
            // An odd width loses a pixel: width 301 gives mid - 150 to mid + 150.
            // In this view's own coordinates, like the vertical ones.
            int l = (right - left) / 2 - previous.getMeasuredWidth() / 2;
            // The vertical position counts only the top margin; without MarginLayoutParams the
            // child starts at 0.
            int t = previous.getLayoutParams() instanceof MarginLayoutParams ? ((MarginLayoutParams) previous.getLayoutParams()).topMargin : 0;
            int r = (right - left) / 2 + previous.getMeasuredWidth() / 2;
            int b = t + previous.getMeasuredHeight();
            previous.layout(l, t, r, b);
        }
        {
            int l = 0;
            // Child 1's bottom edge sits its bottom margin above this view's bottom, and its top
            // is that edge minus its measured height.
            int t = (bottom - top) - (current.getLayoutParams() instanceof MarginLayoutParams ? ((MarginLayoutParams) current.getLayoutParams()).bottomMargin : 0) - current.getMeasuredHeight();
            int r = l + current.getMeasuredWidth();
            int b = (bottom - top) - (current.getLayoutParams() instanceof MarginLayoutParams ? ((MarginLayoutParams) current.getLayoutParams()).bottomMargin : 0);
            current.layout(l, t, r, b);
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view always takes the full offered size, whatever its children need.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(width, height);

        View previous = getChildAt(0);
        View current = getChildAt(1);

        // Both specs are AT_MOST limits, so each child may choose anything up to the remaining
        // size.
        current.measure(
                MeasureSpec.makeMeasureSpec(
                        width
                                - (current.getLayoutParams() instanceof MarginLayoutParams ? ((MarginLayoutParams) current.getLayoutParams()).leftMargin : 0)
                                - (current.getLayoutParams() instanceof MarginLayoutParams ? ((MarginLayoutParams) current.getLayoutParams()).rightMargin : 0),
                        MeasureSpec.AT_MOST
                ),
                MeasureSpec.makeMeasureSpec(
                        height
                                - (current.getLayoutParams() instanceof MarginLayoutParams ? ((MarginLayoutParams) current.getLayoutParams()).topMargin : 0)
                                - (current.getLayoutParams() instanceof MarginLayoutParams ? ((MarginLayoutParams) current.getLayoutParams()).bottomMargin : 0),
                        MeasureSpec.AT_MOST
                )
        );
        // For example, with height 1000, child 1 measured at 300 tall, and child 0 margins of 20
        // at top and 10 at bottom, child 0 may be up to 670 tall. The max with 0 keeps the spec
        // from going negative when child 1 fills the height.
        previous.measure(
                MeasureSpec.makeMeasureSpec(
                        width
                                - (previous.getLayoutParams() instanceof MarginLayoutParams ? ((MarginLayoutParams) previous.getLayoutParams()).leftMargin : 0)
                                - (previous.getLayoutParams() instanceof MarginLayoutParams ? ((MarginLayoutParams) previous.getLayoutParams()).rightMargin : 0),
                        MeasureSpec.AT_MOST
                ),
                MeasureSpec.makeMeasureSpec(
                        Math.max(
                                height
                                        - current.getMeasuredHeight()
                                        - (previous.getLayoutParams() instanceof MarginLayoutParams ? ((MarginLayoutParams) previous.getLayoutParams()).topMargin : 0)
                                        - (previous.getLayoutParams() instanceof MarginLayoutParams ? ((MarginLayoutParams) previous.getLayoutParams()).bottomMargin : 0),
                                0
                        ),
                        MeasureSpec.AT_MOST
                )
        );
    }
}
