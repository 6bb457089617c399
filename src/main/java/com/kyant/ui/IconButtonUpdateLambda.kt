/*
 * Captures every argument of one IconButton call so that the same call can be repeated later on
 * whatever composer invoke receives, with no other logic of its own.
 */
package com.kyant.ui

import androidx.compose.foundation.interaction.MutableInteractionSourceImpl
import androidx.compose.runtime.Composer
import androidx.compose.runtime.EffectsKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape

import kotlin.TuplesKt
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda

class IconButtonUpdateLambda(
    val onClick: Function0<*>,
    val modifier: Modifier,
    val enabled: Boolean,
    val background: Long,
    val color: Long,
    val shape: Shape,
    val size: Float,
    val interactionSource: MutableInteractionSourceImpl,
    val content: Function2<Any?, Any?, Any?>,
    val changed: Int,
    val defaultFlags: Int
) : Lambda<Any?>(2), Function2<Any?, Any?, Any?> {
    override fun invoke(o: Any?, o1: Any?): Any? {
        val composer = o as Composer
        (o1 as Number).toInt()
        // The stored changed value gets its lowest bit set before it is passed on, so a changed of
        // 4 becomes 5, and defaultFlags is forwarded unchanged.
        val updater = EffectsKt.updateChangedFlags(changed or 1)
        TuplesKt.IconButton_Ohi90J4(
            onClick,
            modifier,
            enabled,
            background,
            color,
            shape,
            size,
            interactionSource,
            content,
            composer,
            updater,
            defaultFlags
        )
        return Unit
    }
}
