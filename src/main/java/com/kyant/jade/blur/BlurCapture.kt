package com.kyant.jade.blur

import android.graphics.Paint
import android.graphics.RenderEffect
import android.graphics.RenderNode
import android.graphics.Shader
import android.os.Build
import android.view.View
import com.kyant.jade.utils.UiParams

/**
 * What a view needs to draw a blurred copy of [rootView] behind itself: a node that blurs by
 * [radius] (API 31 and above, else null), a buffer for the view's screen position, the colour the
 * capture starts from and the paint the root view is drawn with over it.
 */
class BlurCapture(val rootView: View?, radius: Float) {
    val blurRenderNode: Any? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        RenderNode("BlurCapture").apply {
            setRenderEffect(RenderEffect.createBlurEffect(radius, radius, Shader.TileMode.CLAMP))
        }
    } else {
        null
    }

    val location = IntArray(2)

    val color: Int = UiParams.popupMenuColor

    /**
     * The captured content shows at a quarter of its strength over [color].
     */
    val paint = Paint().apply { alpha = 64 }
}
