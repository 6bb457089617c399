/*
 * Draws an icon button as a single Compose layout node. The captured modifier is sized to a square
 * of size, clipped to shape, filled with background and made clickable with a ripple. A Box node
 * that centers its child is then emitted, and content is composed inside it. All work happens in
 * invoke, which takes the composer and change flags and can skip the whole body.
 */
package com.kyant.ui

import _COROUTINE.`_BOUNDARY$$ExternalSyntheticOutline0`

import androidx.collection.ArraySetKt
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.interaction.MutableInteractionSourceImpl
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.PersistentCompositionLocalMap
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.ClipKt
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.LayoutKt
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.semantics.Role
import androidx.core.view.ViewKt

import kotlin.UnsignedKt
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda

/**
 * The fields hold the values captured from one call, and invoke reads them on every run, so new
 * values need a new instance.
 */
class IconButtonBoxLambda(
    val modifier: Modifier,
    val size: Float,
    val shape: Shape,
    val background: Long,
    val interactionSource: MutableInteractionSourceImpl,
    val enabled: Boolean,
    val onClick: Function0<*>,
    val content: Function2<Any?, Any?, Any?>,
) : Lambda<Any?>(2), Function2<Any?, Any?, Any?> {
    override fun invoke(o: Any?, o1: Any?): Any? {
        val composer = o as Composer
        val changed = (o1 as Number).toInt()
        // The low two bits of changed equal 2 when no argument changed. For example, 6 and 3 gives
        // 2, so a skipping composer jumps past the body, while 1 and 3 gives 1, so the body always
        // runs.
        if ((changed and 3) == 2 && (composer as ComposerImpl).skipping) {
            composer.skipToGroupEnd()
        } else {
            // Size is applied before clip and background so both cover exactly the size box, and
            // clickable is added last so its ripple draws inside the clipped shape.
            val clipped = ClipKt.clip(SizeKt.size_3ABfNKs(modifier, size), shape)
            val withBackground = ImageKt.background_bw27NRU(clipped, background, Brush.RectangleShape)
            // Ripple radius is half of the button size
            val ripple: RippleNodeFactory = RippleKt.`ripple_H2RKhps$default`(size / 2, 0L, 4)
            val role = Role(0)
            val clickableModifier = ImageKt.`clickable_O2vRcR0$default`(
                withBackground,
                interactionSource,
                ripple,
                enabled,
                role,
                onClick,
                8
            )
            val alignment = Alignment.Companion.Center
            val composerImpl = composer as ComposerImpl
            // Box layout that centers the content
            composerImpl.startReplaceableGroup(733328855)
            // The Box policy is remembered for Center alignment with propagateMinConstraints
            // false, so it is reused while those inputs stay the same.
            val measurePolicy: MeasurePolicy =
                androidx.compose.foundation.layout.BoxKt.rememberBoxMeasurePolicy(alignment, false, composerImpl)
            composerImpl.startReplaceableGroup(-1323940314)
            val compoundKeyHash = composerImpl.compoundKeyHash
            val localMap: PersistentCompositionLocalMap = composerImpl.currentCompositionLocalScope()
            val constructor = ComposeUiNode.Companion.Constructor
            val materializer: ComposableLambdaImpl = LayoutKt.modifierMaterializerOf(clickableModifier)
            if (composerImpl.applier !is Applier<*>) {
                ViewKt.invalidApplier()
                throw NullPointerException()
            }
            composerImpl.startReusableNode()
            // On first composition a new node is built from constructor, and on later passes the
            // node already at this slot is reused.
            if (composerImpl.inserting) {
                composerImpl.createNode(constructor)
            } else {
                composerImpl.useNode()
            }
            // The measure policy and the resolved composition locals are pushed onto the current
            // node on every pass, so the node tracks the latest alignment and locals.
            ArraySetKt.set_impl(composerImpl, measurePolicy, ComposeUiNode.Companion.SetMeasurePolicy)
            ArraySetKt.set_impl(composerImpl, localMap, ComposeUiNode.Companion.SetResolvedCompositionLocals)
            val setCompositeKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
            // The key hash is written only when the node is new or the remembered value differs,
            // which avoids a write on every recomposition.
            if (composerImpl.inserting || !UnsignedKt.areEqual(composerImpl.rememberedValue(), compoundKeyHash)) {
                `_BOUNDARY$$ExternalSyntheticOutline0`.m(compoundKeyHash, composerImpl, compoundKeyHash, setCompositeKeyHash)
            }
            `_BOUNDARY$$ExternalSyntheticOutline0`.m(0, materializer, SkippableUpdater(composerImpl), composerImpl, 2058660585)
            // Content runs while the node is open, so any layouts it emits become children of the
            // centered Box.
            content.invoke(composerImpl, 0)
            // These ends must mirror the starts above, innermost first, with end(true) closing the
            // reusable node; dropping or reordering one unbalances the composer's groups.
            composerImpl.end(false)
            composerImpl.end(true)
            composerImpl.end(false)
            composerImpl.end(false)
        }
        // Unit is returned whether the body ran or was skipped.
        return Unit
    }
}
