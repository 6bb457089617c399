// Stand-in for com.kyant.hct.TonalPaletteStyle of the maker's native colour library: how a scheme
// derives one tonal palette (a hue and a chroma) from its source colour.
package com.kyant.hct

class TonalPaletteStyle @JvmOverloads constructor(
    val chroma: (source: Hct) -> Double,
    val hue: (source: Hct) -> Double = { it.hue }
)
