// Stand-in for com.kyant.hct.Color of the maker's native colour library: an ARGB colour.
package com.kyant.hct

class Color private constructor(private val argb: Int) {
    fun toArgb(): Int = argb

    companion object {
        @JvmStatic
        fun valueOf(argb: Int): Color = Color(argb)
    }
}
