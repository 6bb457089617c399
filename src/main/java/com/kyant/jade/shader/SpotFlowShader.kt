package com.kyant.jade.shader

import android.graphics.RenderEffect
import android.graphics.RenderNode
import android.graphics.RuntimeShader
import android.os.Build
import androidx.annotation.ColorInt
import com.kyant.jade.animation.floatAnimator

/**
 * Renders an animated four-colour SkSL gradient on API 33 and above. Below API 33 the shader,
 * effect and node all stay null, but each animator update still calls invalidate.
 */
class SpotFlowShader(
    private val invalidate: () -> Unit,
    @ColorInt color1: Int,
    @ColorInt color2: Int,
    @ColorInt color3: Int,
    @ColorInt color4: Int,
    radius: Float
) {

    val renderNode: RenderNode?

    private val runtimeShader: RuntimeShader?
    private var renderEffect: RenderEffect?

    init {
        val version = Build.VERSION.SDK_INT

        // RuntimeShader needs API 33. All uniforms are set before the first effect is built, and
        // elapsed time starts at 0.
        runtimeShader = if (version >= Build.VERSION_CODES.TIRAMISU) {
            SpotFlowShaderApi.createSpotFlowRuntimeShader().apply {
                SpotFlowShaderApi.setColor1(this, color1)
                SpotFlowShaderApi.setColor2(this, color2)
                SpotFlowShaderApi.setColor3(this, color3)
                SpotFlowShaderApi.setColor4(this, color4)
                SpotFlowShaderApi.resetElapsedTime(this)
                SpotFlowShaderApi.setRadius(this, radius)
            }
        } else {
            null
        }

        renderEffect = if (version >= Build.VERSION_CODES.TIRAMISU && runtimeShader != null) {
            SpotFlowShaderApi.createImageEffect(runtimeShader)
        } else {
            null
        }

        // Content recorded into this node becomes the "image" input of the effect.
        renderNode = if (version >= Build.VERSION_CODES.TIRAMISU && runtimeShader != null) {
            RenderNode(null).apply {
                setRenderEffect(renderEffect)
            }
        } else {
            null
        }
    }

    /**
     * Declared after init because Kotlin runs initialisers in textual order. This way
     * runtimeShader and renderNode are assigned before any animator callback can read them.
     */
    val elapsedTime = floatAnimator(10_000_000L, interpolator = null, listener = { value ->
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && runtimeShader != null) {
            SpotFlowShaderApi.setElapsedTime(runtimeShader, value.currentValue)
            // the effect keeps the uniforms it was built with, so it is rebuilt on every frame
            renderEffect = SpotFlowShaderApi.createImageEffect(runtimeShader)
            renderNode?.setRenderEffect(renderEffect)
        }
        // Runs on every update, even when no shader exists.
        invalidate()
    })
}
