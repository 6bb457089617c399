/*
 * Draws a bitmap clipped to clipPath, optionally over the shadowed backgroundDrawable, inside that
 * drawable's bounds. setBitmap stores the original in sourceBitmap and derives scaledBitmap sized
 * to targetRect. Only scaledBitmap is drawn, so nothing appears until targetRect is non-empty and
 * a bitmap has been passed to updateScaledBitmap.
 */
package com.kyant.music.ui.nowplaying;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.kyant.jade.ui.BaseView;
import com.kyant.jade.utils.FastDrawable;
import com.kyant.jade.utils.UiParams;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class GhostImageView extends BaseView {
    /**
     * The unscaled image as last passed to setBitmap, kept so that a new target size can be
     * rescaled from it.
     */
    @Nullable
    public Bitmap sourceBitmap;
    @Nullable
    public Bitmap scaledBitmap;
    public final FastDrawable backgroundDrawable;
    public final Paint paint;

    public float currentHeight;
    public float targetHeight;
    public final float initialRadius;
    public final float targetRadius;
    public boolean isShadowVisible;
    @NotNull
    public final Path clipPath;

    @NotNull
    public final RectF initialRect;
    @NotNull
    public final RectF targetRect;

    @NotNull
    public final Rect tempRect;

    public GhostImageView(@NotNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        backgroundDrawable = new FastDrawable();
        // The shadow is a 32 dp blur centred on the drawable with no offset; it shows only when
        // isShadowVisible is set.
        backgroundDrawable.paint.setShadowLayer(32 * UiParams.density, 0.0f, 0.0f, 0x60000000);
        paint = new Paint();

        initialRadius = 8 * UiParams.density;
        targetRadius = initialRadius;

        clipPath = new Path();

        initialRect = new RectF();
        targetRect = new RectF();

        setWillNotDraw(false);

        tempRect = new Rect();
    }

    public final void setBitmap(@Nullable Bitmap bitmap) {
        setSourceBitmap(bitmap);
    }

    private void setSourceBitmap(@Nullable Bitmap bitmap) {
        sourceBitmap = bitmap;

        updateScaledBitmap(bitmap);
    }

    private void setScaledBitmap(@Nullable Bitmap bitmap) {
        scaledBitmap = bitmap;

        invalidate();
    }

    /**
     * Matches the bitmap to targetRect without ever enlarging it. With a 300×300 target, a
     * 1000×800 bitmap is resized to exactly 300×300 without filtering, so the aspect ratio is not
     * kept. A 200×400 bitmap is narrower than the target and is kept as is. A null bitmap or an
     * empty target clears scaledBitmap, so nothing is drawn.
     */
    public final void updateScaledBitmap(@Nullable Bitmap bitmap) {
        RectF rect = targetRect;

        if (rect.isEmpty() || bitmap == null) {
            setScaledBitmap(null);

            return;
        }

        int w = Math.round(rect.width());
        int h = Math.round(rect.height());
        int bitmapW = bitmap.getWidth();
        int bitmapH = bitmap.getHeight();

        // A bitmap smaller than the target in either dimension is used unscaled; drawView then
        // stretches it into the bounds.
        if (bitmapW < w || bitmapH < h) {
            setScaledBitmap(bitmap);

            return;
        }

        // An exact size match reuses the same Bitmap object instead of allocating a copy.
        Bitmap scaledBitmap = ((w != bitmapW) || (h != bitmapH))
                ? Bitmap.createScaledBitmap(bitmap, w, h, false)
                : bitmap;

        setScaledBitmap(scaledBitmap);
    }

    public final float getCurrentHeight() {
        return currentHeight;
    }

    public final float getTargetHeight() {
        return targetHeight;
    }

    @Override
    public final void drawView(@NotNull Canvas canvas) {
        Bitmap bitmap = scaledBitmap;
        if (bitmap != null) {
            boolean isShadowVisible = this.isShadowVisible;
            FastDrawable backgroundDrawable = this.backgroundDrawable;

            // The shadow is drawn before clipping, so the clip does not cut it off.
            if (isShadowVisible) {
                backgroundDrawable.draw(canvas);
            }

            canvas.clipPath(clipPath);
            // A null source rectangle draws the whole bitmap, stretched to
            // backgroundDrawable.bounds.
            canvas.drawBitmap(bitmap, null, backgroundDrawable.bounds, paint);
        }
    }
}
