package com.kyant.ui

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.unit.Dp

/**
 * classId 0 expects a Dp state and a GraphicsLayerScope argument, and any other id expects a
 * callback and a Number. A mismatch throws ClassCastException.
 */
class SwitchOffsetLambda(private val offset: State<Any?>, private val classId: Int) : (Any?) -> Unit {

    override fun invoke(arg: Any?) {
        when (classId) {
            0 -> {
                val graphicsLayer = arg as GraphicsLayerScope
                graphicsLayer.translationX = with(graphicsLayer) { (offset.value as Dp).toPx() }
            }
            // any other id: the state holds a (Float) -> Unit callback that receives the value
            else -> (offset.value as (Float) -> Unit)((arg as Number).toFloat())
        }
    }
}
