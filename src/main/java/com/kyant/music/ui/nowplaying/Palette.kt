package com.kyant.music.ui.nowplaying

import android.graphics.Bitmap
import android.view.View

/**
 * The colours of a song's art that the sheet paints with: [colors], one per quarter of the art
 * (none without art), [background], the art's average colour, and [blurred], the art at 16×16.
 */
class Palette(val colors: List<Int>, val background: Int, val blurred: Bitmap?)

/**
 * No art gives no colours, a dark grey background (the sheet's text is white) and no blurred
 * image.
 */
fun Bitmap?.createPalette(view: View): Palette {
    if (this == null) return Palette(emptyList(), 0xFF37474F.toInt(), null)
    val quarters = Bitmap.createScaledBitmap(this, 2, 2, true)
    return Palette(
        colors = listOf(quarters.getPixel(0, 0), quarters.getPixel(1, 0), quarters.getPixel(0, 1), quarters.getPixel(1, 1)),
        background = Bitmap.createScaledBitmap(quarters, 1, 1, true).getPixel(0, 0),
        blurred = Bitmap.createScaledBitmap(this, 16, 16, true)
    )
}
