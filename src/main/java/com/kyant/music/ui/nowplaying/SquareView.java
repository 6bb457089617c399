/*
 * Measures itself as a square whose side is the smaller of the two offered sizes. For example, 400
 * × 600 becomes 400 × 400. It draws nothing at runtime and paints a grey fill only in the layout
 * editor's preview.
 */
package com.kyant.music.ui.nowplaying;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.kyant.jade.ui.BaseView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SquareView extends BaseView {
    public SquareView(@NotNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0, 0);
    }

    @Override
    public final void drawView(@NotNull Canvas canvas) {
        if (isInEditMode()) {
            canvas.drawColor(0xFFCCCCCC);
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        int size = Math.min(width, height);

        setMeasuredDimension(size, size);
    }
}
