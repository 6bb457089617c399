package com.kyant.jade.utils

import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode

/**
 * For secondary text over artwork colours: the text overlays what lies beneath it, so it takes
 * on that colour instead of covering it.
 */
@JvmField
val AuxiliaryXferMode = PorterDuffXfermode(PorterDuff.Mode.OVERLAY)
