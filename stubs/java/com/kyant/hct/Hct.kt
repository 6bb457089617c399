// Stand-in for com.kyant.hct.Hct of the maker's native colour library (libcom.kyant.hct.so),
// which is not to be had. It hands the HCT colour space on to Material's colour utilities.
package com.kyant.hct

import com.google.android.material.color.utilities.Hct as MaterialHct

/**
 * A colour as hue (degrees), chroma and tone (0 black to 100 white).
 */
data class Hct(val hue: Double, val chroma: Double, val tone: Double) {
    /**
     * The nearest colour that sRGB can show, with [alpha] from 0 to 1.
     */
    fun toColor(alpha: Float): Color {
        val rgb = MaterialHct.from(hue, chroma, tone).toInt() and 0xFFFFFF
        return Color.valueOf((Math.round(alpha * 255) shl 24) or rgb)
    }

    companion object {
        /**
         * The native library set up its tables here; the served implementation needs none.
         */
        @JvmStatic
        fun init() {
        }

        @JvmStatic
        fun toHct(color: Color): Hct = MaterialHct.fromInt(color.toArgb()).run {
            Hct(hue, chroma, tone)
        }
    }
}
