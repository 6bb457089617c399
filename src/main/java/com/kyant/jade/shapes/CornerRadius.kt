package com.kyant.jade.shapes

/**
 * The radii of a rectangle's four corners, in pixels.
 */
data class CornerRadius(
    val topStart: Float,
    val topEnd: Float,
    val bottomStart: Float,
    val bottomEnd: Float
)
