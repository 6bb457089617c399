/*
 * Draws its children scaled about the centre by contentScale, then covers the strip from blurTop
 * to the bottom with a frosted backdrop. On API 33+ hardware canvases the children are drawn a
 * second time into a blurred RenderNode placed at blurTop. A fade from transparent to
 * gradientColor over fadingEdgeHeight is laid on top, and solid gradientColor fills everything
 * below the fade. onSizeChanged derives blurTop from the view height and the bottom system-bar
 * inset, rebuilds the fade shader at those absolute coordinates and creates the RenderNode, so no
 * backdrop can appear before the first size change.
 */
package com.kyant.music.ui.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.RenderEffect;
import android.graphics.RenderNode;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.RequiresApi;
import androidx.core.graphics.Insets;

import com.kyant.hct.Hct;
import com.kyant.jade.utils.InsetsKt;
import com.kyant.jade.utils.UiParams;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ProgressiveBlurLayout extends FrameLayout {
    /**
     * One of two fixed colours, chosen by UiParams.isLightTheme; it yields both the fade's end
     * colour and the solid fill.
     */
    public final Hct gradientHct;

    public final int gradientColor;

    /**
     * Its shader is a LinearGradient in view coordinates, valid only for the blurTop that existed
     * when onSizeChanged last ran.
     */
    public final Paint gradientPaint;
    public final Paint backgroundPaint;

    public final float fadingEdgeHeight;
    /**
     * Y of the top of the backdrop, in pixels from the view top. With height 2000, density 2.5 and
     * a 60 px bottom inset, it is 2000 - 60 - 260 = 1680, giving a fade from 1680 to 1760 and
     * solid fill from 1760 to 2000.
     */
    public float blurTop;
    public float contentScale;
    // The content below blurTop, blurred; drawn while enabled, on hardware canvases (API 33+).
    public boolean isProgressiveBlurEnabled = true;
    /**
     * Null until onSizeChanged runs on API 33+, and replaced by a new node on each size change.
     */
    @Nullable
    public RenderNode backgroundRenderNode;

    public ProgressiveBlurLayout(@NotNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        fadingEdgeHeight = 32 * UiParams.density;

        gradientHct = new Hct(140.0, 2.0, UiParams.isLightTheme ? 95.0 : 10.0);

        gradientColor = gradientHct.toColor(0.99f).toArgb();
        gradientPaint = new Paint();

        backgroundPaint = new Paint();
        backgroundPaint.setColor(gradientColor);

        contentScale = 1.0f;
    }

    public final float getContentScale() {
        return contentScale;
    }

    /**
     * Redraws only when the value actually changes.
     */
    public final void setContentScale(float value) {
        if (contentScale == value) {
            return;
        }
        contentScale = value;
        invalidate();
    }

    @Override
    public final void dispatchDraw(@NotNull Canvas canvas) {
        float width = getWidth();
        float height = getHeight();

        {
            float scale = contentScale;
            float centerX = width / 2;
            float centerY = height / 2;

            // The save and restore in finally keep the scale off the backdrop, fade and fill drawn
            // afterwards, even if a child throws while drawing.
            int saveCount = canvas.save();
            canvas.scale(scale, scale, centerX, centerY);

            try {
                super.dispatchDraw(canvas);
            } finally {
                canvas.restoreToCount(saveCount);
            }
        }

        RenderNode renderNode = backgroundRenderNode;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && isProgressiveBlurEnabled && renderNode != null
                && canvas.isHardwareAccelerated()) {
            // The children again, unscaled (the blur is on only at scale 1), moved up into the node
            // that sits at blurTop.
            Canvas recordingCanvas = renderNode.beginRecording();
            // Shifts the children up so that their content at y = blurTop lands on the node's top
            // edge; the node is positioned starting at blurTop.
            recordingCanvas.translate(0.0f, -blurTop);
            super.dispatchDraw(recordingCanvas);
            renderNode.endRecording();
            canvas.drawRenderNode(renderNode);
        }

        {
            float top = blurTop;
            float bottom = top + fadingEdgeHeight;

            // The gradient's CLAMP mode and its blurTop-based coordinates make this rect show
            // exactly one transparent-to-colour ramp.
            canvas.drawRect(0.0f, top, width, bottom, gradientPaint);
        }
        {
            float top = blurTop + fadingEdgeHeight;

            canvas.drawRect(0.0f, top, width, height, backgroundPaint);
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        {
            Insets systemBars = InsetsKt.getSystemBarsInsets(this);

            // 104 dp above the bottom system-bar inset. It is recomputed only here, so changing
            // the insets alone does not move it.
            blurTop = getHeight() - systemBars.bottom - 104 * UiParams.density;
        }

        gradientPaint.setShader(new LinearGradient(
                0.0f,
                blurTop,
                0.0f,
                blurTop + fadingEdgeHeight,
                0x00000000,
                gradientColor,
                Shader.TileMode.CLAMP
        ));

        // Below API 33 no node is created, so dispatchDraw falls back to the fade and solid fill
        // only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            setMatteGradientRenderEffectEnabled(w, h);
        }
    }

    /**
     * Toggles the blurred pass in dispatchDraw; the fade and fill are drawn either way.
     */
    public final void setProgressiveBlurEnabled(boolean enabled) {
        if (isProgressiveBlurEnabled == enabled) {
            return;
        }
        isProgressiveBlurEnabled = enabled;
        invalidate();
    }

    // Sets up the backdrop render node for the area below blurTop
    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    private void setMatteGradientRenderEffectEnabled(int w, int h) {
        LinearGradient matteGradient = new LinearGradient(
                0.0f,
                0.0f,
                0.0f,
                fadingEdgeHeight,
                0x00000000,
                gradientHct.toColor(0.9f).toArgb(),
                Shader.TileMode.CLAMP
        );

        float radius = 8 * UiParams.density;
        RectF renderEffectBounds = new RectF(0.0f, 0.0f, w, h - blurTop);

        RenderNode renderNodeOfBackground = new RenderNode("ProgressiveBlurLayout");
        renderNodeOfBackground.setRenderEffect(RenderEffect.createBlurEffect(radius, radius, Shader.TileMode.CLAMP));

        // The node spans from blurTop, rounded to whole pixels, to the view bottom, and its blur
        // uses a radius of 8 dp.
        renderNodeOfBackground.setPosition(0, Math.round(blurTop), w, h);
        backgroundRenderNode = renderNodeOfBackground;
    }
}
