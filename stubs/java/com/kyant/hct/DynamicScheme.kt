// Stand-in for com.kyant.hct.DynamicScheme of the maker's native colour library: the colours of
// a light or dark theme built from one source colour.
package com.kyant.hct

class DynamicScheme(val sourceHct: Hct, val isDark: Boolean) {
    /**
     * The colour of [style]'s palette at [lightTone] in a light scheme, or [darkTone] in a dark one.
     */
    fun getTone(style: TonalPaletteStyle, lightTone: Double, darkTone: Double): Color =
        Hct(style.hue(sourceHct), style.chroma(sourceHct), if (isDark) darkTone else lightTone)
            .toColor(1f)
}
