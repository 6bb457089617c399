/*
 * Builds the SkSL runtime shader for a moving four-colour gradient and wraps it as a RenderEffect.
 * Each setter writes one named uniform, so the names must match the declarations in the SkSL
 * source. A caller creates the shader, sets the colours, time and radius, then calls
 * createImageEffect. A later time change goes through setElapsedTime before a new effect is built.
 */
package com.kyant.jade.shader

import android.graphics.LinearGradient
import android.graphics.RenderEffect
import android.graphics.RuntimeShader
import android.os.Build
import androidx.annotation.ColorInt
import androidx.annotation.RequiresApi

/**
 * Every member uses API 33 graphics classes, and the annotation is only a lint check, so callers
 * test SDK_INT themselves.
 */
@RequiresApi(Build.VERSION_CODES.TIRAMISU)
internal object SpotFlowShaderApi {

    /**
     * Two centres drift with t = elapsedTime * 0.125, and their offsets are scaled by radius *
     * 0.6. Each pixel mixes color1 toward color2, and color3 toward color4, by a smoothstep of its
     * distance to each centre. A pixel half a radius from center1 gets blendFactor1 0.5, an even
     * mix. At t = 0, sin(t) * 0.5 + 0.5 is 0.5, which halves mixFactor.
     */
    fun createSpotFlowRuntimeShader(): RuntimeShader = RuntimeShader(
        "\nuniform shader image;\n\n" +
            "layout(color) uniform half4 color1;\n" +
            "layout(color) uniform half4 color2;\n" +
            "layout(color) uniform half4 color3;\n" +
            "layout(color) uniform half4 color4;\n" +
            "uniform float elapsedTime;\n" +
            "uniform float radius;\n\n" +
            "half4 main(float2 coord) {\n" +
            "    float t = elapsedTime * 0.125;\n\n" +
            "    float2 center1 = float2(\n" +
            "        sin(t * 2.0 + cos(t * 0.5)) + sin(t * 3.0) * 2.0,\n" +
            "        cos(t * 1.5 + sin(t * 0.7)) + cos(t * 2.2) * 3.0\n" +
            "    ) * (radius * 0.6);\n" +
            "    float2 center2 = float2(\n" +
            "        cos(t * 1.7 + sin(t * 1.2) * cos(t * 0.9)) * 2.0,\n" +
            "        sin(t * 2.3 + cos(t * 1.8) * sin(t * 1.4)) * 3.0\n" +
            "    ) * (radius * 0.6);\n\n" +
            "    float dist1 = distance(coord, center1);\n" +
            "    float dist2 = distance(coord, center2);\n\n" +
            "    float blendFactor1 = smoothstep(0.0, radius, dist1);\n" +
            "    float blendFactor2 = smoothstep(0.0, radius, dist2);\n\n" +
            "    half4 colorMix1 = mix(color1, color2, blendFactor1);\n" +
            "    half4 colorMix2 = mix(color3, color4, blendFactor2);\n\n" +
            "    float mixFactor = (sin(t) * 0.5 + 0.5) *\n" +
            "        smoothstep(0.0, 1.0, dist1 / radius) *\n" +
            "        smoothstep(0.0, 1.0, dist2 / radius);\n\n" +
            "    return mix(colorMix1, colorMix2, mixFactor);\n" +
            "}\n"
    )

    fun createRuntimeShader(sksl: String): RuntimeShader = RuntimeShader(sksl)

    fun setColor1(shader: RuntimeShader, @ColorInt color: Int) {
        // setColorUniform can set this from a colour int because color1 to color4 are declared
        // layout(color) in the SkSL.
        shader.setColorUniform("color1", color)
    }

    fun setColor2(shader: RuntimeShader, @ColorInt color: Int) {
        shader.setColorUniform("color2", color)
    }

    fun setColor3(shader: RuntimeShader, @ColorInt color: Int) {
        shader.setColorUniform("color3", color)
    }

    fun setColor4(shader: RuntimeShader, @ColorInt color: Int) {
        shader.setColorUniform("color4", color)
    }

    fun resetElapsedTime(shader: RuntimeShader) {
        shader.setFloatUniform("elapsedTime", 0f)
    }

    fun setElapsedTime(shader: RuntimeShader, elapsedTime: Float) {
        shader.setFloatUniform("elapsedTime", elapsedTime)
    }

    fun setRadius(shader: RuntimeShader, radius: Float) {
        shader.setFloatUniform("radius", radius)
    }

    fun setMaskShader(shader: RuntimeShader, maskShader: LinearGradient) {
        shader.setInputShader("mask", maskShader)
    }

    fun setCrop(
        shader: RuntimeShader,
        left: Float,
        top: Float,
        right: Float,
        bottom: Float
    ) {
        shader.setFloatUniform("crop", left, top, right, bottom)
    }

    fun noOp() {}

    /**
     * Binds the node's drawn content to the shader's image input. main never samples image, so the
     * output depends only on the coordinates and uniforms.
     */
    fun createImageEffect(runtimeShader: RuntimeShader): RenderEffect =
        RenderEffect.createRuntimeShaderEffect(runtimeShader, "image")

}
