/*
 * Draws a seek bar: a rounded track, a thumb that grows from the left edge with playback position,
 * and position and duration labels beneath. The player side calls updateDuration and
 * updatePosition. Touches turn x into a time, move the thumb at once through setSeekPosition, and
 * on up or cancel performClick sends seekPosition to the global player. isDragging blocks player
 * position updates while the finger moves. onMeasure sets trackWidth and the thumb's vertical
 * bounds, which setPosition and the touch mapping both read.
 */
package com.kyant.music.ui.nowplaying;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.kyant.audiox.player.GlobalPlayerKt;
import com.kyant.jade.ui.BaseView;
import com.kyant.jade.utils.BlendKt;
import com.kyant.jade.utils.FastDrawable;
import com.kyant.jade.utils.LerpKt;
import com.kyant.jade.utils.UiParams;

import kotlin.math.MathKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Slider extends BaseView {
    public final FastDrawable trackDrawable;
    public final FastDrawable thumbDrawable;
    public final Paint textPaint;

    public final int layoutHeight;
    public final float paddingTop;
    public final float horizontalPadding;
    public final float textHorizontalPadding;
    public final float textOffsetY;
    public final float trackHeight;
    /**
     * Set only in onMeasure; until then it is 0.
     */
    public float trackWidth;
    @NotNull
    public String durationString;
    public float durationStringWidth;
    @NotNull
    public String positionString;
    /**
     * Starts at Long.MAX_VALUE, so before updateDuration positions are effectively never clamped
     * and progress stays near zero.
     */
    public long duration;
    public long position;
    public long seekPosition;
    /**
     * True only after an ACTION_MOVE whose x differs from the last event; performClick clears it.
     */
    public boolean isDragging;
    public float lastX;

    public Slider(@NotNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0, 0);

        layoutHeight = Math.round(48 * UiParams.density);
        paddingTop = 8 * UiParams.density;
        horizontalPadding = 4 * UiParams.density;
        textHorizontalPadding = paddingTop;
        textOffsetY = 36 * UiParams.density;
        trackHeight = 7 * UiParams.density;

        trackDrawable = new FastDrawable();
        trackDrawable.paint.setColor(0x80FFFFFF);
        trackDrawable.cornerRadius = trackHeight / 2;

        thumbDrawable = new FastDrawable();
        thumbDrawable.paint.setColor(0xFFFFFFFF);
        thumbDrawable.cornerRadius = trackHeight / 2;

        textPaint = new Paint();
        textPaint.setColor(0x80FFFFFF);
        textPaint.setTextSize(12 * UiParams.scaledDensity);
        textPaint.setXfermode(BlendKt.AuxiliaryXferMode);

        durationString = "0:00";

        positionString = "0:00";

        duration = Long.MAX_VALUE;

        setWillNotDraw(false);

        ViewCompat.setAccessibilityDelegate(this, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);

                // Sets the role description extra, so accessibility services announce the role
                // "Slider" instead of a plain view.
                info.unwrap().getExtras().putCharSequence("AccessibilityNodeInfo.roleDescription", "Slider");
            }
        });
    }

    public final void updateDuration(long value) {
        setDuration(value);
    }

    private void setDuration(long value) {
        duration = value;

        // Duration is assigned first, so setPosition takes its duration-of-zero branch and forces
        // position to 0.
        if (value == 0) {
            setPosition(0);
        }

        durationString = toDurationString(value);
        durationStringWidth = textPaint.measureText(durationString);

        invalidate();
    }

    public final void updatePosition(long value) {
        // While the finger drags, player ticks are ignored so the thumb follows the finger instead
        // of jumping back.
        if (isDragging) {
            return;
        }

        setPosition(value);
    }

    private void setPosition(long value) {
        long duration = this.duration;
        // With no known duration the position is zeroed without touching the thumb bounds or the
        // label; onMeasure maps this case to zero progress.
        if (duration <= 0L) {
            position = 0L;

            invalidate();

            return;
        }

        if (value < 0L) {
            value = 0L;
        }
        if (value > duration) {
            value = duration;
        }

        // The check follows clamping, so a drag held past the end yields duration each time and
        // causes no further redraws.
        if (position == value) {
            return;
        }

        position = value;

        {
            FastDrawable thumbDrawable = this.thumbDrawable;
            float top = thumbDrawable.bounds.top;
            float left = thumbDrawable.bounds.left;
            // The thumb's width is lerped between trackHeight and trackWidth by progress, so at
            // position 0 it is a dot as wide as the track is tall. For example, with trackHeight
            // 17.5, trackWidth 1000 and half progress it is 508.75 wide.
            float right = left + LerpKt.lerp(trackHeight, trackWidth, (float) value / duration);
            float bottom = thumbDrawable.bounds.bottom;

            thumbDrawable.bounds.set(left, top, right, bottom);
        }

        positionString = toDurationString(value);

        // The content description is refreshed on every position change, so accessibility focus
        // reads the current time.
        setContentDescription(positionString + " of " + durationString);

        invalidate();
    }

    private void setSeekPosition(long value) {
        // Kept within 0..duration, as the thumb is, so a drag past either end seeks to that end.
        seekPosition = Math.min(Math.max(value, 0L), duration);

        // The raw value is passed on because setPosition clamps it against the same duration.
        setPosition(value);
    }

    // Minutes and seconds, e.g. 65000 ms gives "1:05".
    private static String toDurationString(long ms) {
        long seconds = ms / 1000;
        return seconds / 60 + ":" + String.format("%02d", seconds % 60);
    }

    @Override
    public final void drawView(@NotNull Canvas canvas) {
        trackDrawable.draw(canvas);
        thumbDrawable.draw(canvas);

        canvas.drawText(positionString, textHorizontalPadding, textOffsetY, textPaint);
        // The duration label is right-aligned using the width measured in setDuration.
        canvas.drawText(durationString, getWidth() - textHorizontalPadding - durationStringWidth, textOffsetY, textPaint);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height is always the fixed 48 dp, whatever the parent asks for.
        int height = layoutHeight;

        setMeasuredDimension(width, height);

        float top = paddingTop;
        float bottom = top + trackHeight;

        // The track is inset by horizontalPadding on both sides.
        trackWidth = width - 2 * horizontalPadding;
        float trackLeft = horizontalPadding;
        float trackRight = trackLeft + trackWidth;

        trackDrawable.bounds.set(trackLeft, top, trackRight, bottom);

        // The thumb is rebuilt here because setPosition adjusts it only when the position changes.
        // An unknown duration (0) gives no progress rather than 0 / 0.
        float progress = duration > 0L ? ((float) position / duration) : 0f;

        float thumbLeft = horizontalPadding;
        float thumbRight = thumbLeft + LerpKt.lerp(trackHeight, trackWidth, progress);

        thumbDrawable.bounds.set(thumbLeft, top, thumbRight, bottom);
    }

    @Override
    public final boolean onTouchEvent(@NotNull MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // Maps x to a time as a fraction of trackWidth; with x 150, trackWidth 300 and
                // duration 200000 this gives 100000. A press alone moves the thumb but does not
                // set isDragging.
                setSeekPosition(MathKt.roundToLong(event.getX() / trackWidth * duration));

                lastX = event.getX();
                isDragging = false;

                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                if (!isDragging && event.getX() != lastX) {
                    isDragging = true;
                }

                // Every move updates the seek target and the thumb, but nothing is sent to the
                // player until the gesture ends.
                setSeekPosition(MathKt.roundToLong(event.getX() / trackWidth * duration));

                lastX = event.getX();

                return true;
            }
            case MotionEvent.ACTION_UP:
            // A cancelled gesture also seeks, because both end actions go through performClick.
            case MotionEvent.ACTION_CANCEL: {
                performClick();

                return true;
            }
        }

        // Every other action is consumed as well, so the slider keeps the whole gesture stream.
        return true;
    }

    @Override
    public final boolean performClick() {
        // Seeks to the last clamped touch time. A click without any touch sends the initial
        // seekPosition of 0.
        GlobalPlayerKt.getGlobalPlayer().seekTo(seekPosition);

        announceForAccessibility(positionString + " of " + durationString);

        // Clearing the flag here lets player position updates resume after the seek.
        isDragging = false;

        super.performClick();

        return true;
    }
}
