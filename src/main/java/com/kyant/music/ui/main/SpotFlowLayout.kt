/*
 * On API 33 and above, draws its children into a SpotFlowShader's render node. Each size change
 * replaces the shader with one built from the four colours and sized to the view, then starts its
 * elapsed-time animation. The colours are read only then, so they must be set before the view is
 * sized. dispatchDraw records the window background and the children into that node, and falls
 * back to plain drawing otherwise.
 */
package com.kyant.music.ui.main

import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.os.Build
import android.util.AttributeSet
import android.widget.FrameLayout
import com.kyant.jade.shader.SpotFlowShader
import kotlin.math.sqrt

class SpotFlowLayout(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {
    var color1: Int = 0
    var color2: Int = 0
    var color3: Int = 0
    var color4: Int = 0
    var spotFlowShader: SpotFlowShader? = null

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val oldSpotFlowShader = spotFlowShader
            if (oldSpotFlowShader != null) {
                // The outgoing shader's animation is snapped to its current value before the field
                // is reassigned.
                oldSpotFlowShader.elapsedTime.run {
                    snapTo(currentValue)
                }
            }

            val newSpotFlowShader = SpotFlowShader(
                invalidate = { invalidate() },
                color1 = color1,
                color2 = color2,
                color3 = color3,
                color4 = color4,
                radius = sqrt(((h * h + w * w).toFloat())) / 2
            )
            newSpotFlowShader.renderNode?.let { renderNode ->
                renderNode.setPosition(0, 0, w, h)
            }
            newSpotFlowShader.elapsedTime.run {
                initialValue = currentValue
                // The large target keeps elapsed time running for as long as the view lives.
                targetValue = 10000000f
                start()
            }
            spotFlowShader = newSpotFlowShader
            invalidate()
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val spotFlowShader = spotFlowShader
            val renderNode = spotFlowShader?.renderNode
            // The node path runs only on a hardware-accelerated canvas with a node present;
            // otherwise the children draw directly.
            if (canvas.isHardwareAccelerated && renderNode != null) {
                val renderCanvas = renderNode.beginRecording()
                // Paint the window background first so the children are drawn over it in the node
                (context as? Activity)?.window?.decorView?.background?.draw(renderCanvas)
                super.dispatchDraw(renderCanvas)
                renderNode.endRecording()
                // The recorded background and children reach the real canvas in a single draw
                // call.
                canvas.drawRenderNode(renderNode)
            } else {
                super.dispatchDraw(canvas)
            }
        } else {
            // Below API 33 no shader is ever created, so drawing stays plain.
            super.dispatchDraw(canvas)
        }
    }
}
