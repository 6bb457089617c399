package com.kyant.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.isUnspecified

@JvmField
val DefaultBoundedRipple = RippleNodeFactory(
    bounded = true,
    radius = Dp.Unspecified,
    color = Color.Unspecified
)

@JvmField
val DefaultUnboundedRipple = RippleNodeFactory(
    bounded = false,
    radius = Dp.Unspecified,
    color = Color.Unspecified
)

fun ripple(
    bounded: Boolean = true,
    radius: Dp = Dp.Unspecified,
    color: Color = Color.Unspecified
): RippleNodeFactory {
    // With both values unspecified, callers get one shared instance per boundedness. A specified
    // radius or color always makes a new factory.
    if (radius.isUnspecified && color == Color.Unspecified) {
        return if (bounded) DefaultBoundedRipple else DefaultUnboundedRipple
    }
    return RippleNodeFactory(
        bounded = bounded,
        radius = radius,
        color = color
    )
}
