/*
 * Composes a full-width row, padded by 16 and spaced by 8 with its children vertically centered,
 * holding a titleLarge text that reads "Pause" when playing is true and "Play" otherwise. Each
 * branch builds the row step by step: it opens groups, resolves a row measure policy, creates or
 * reuses a layout node, and gives that node its policy and composition locals before the text. The
 * shared lines after the if/else follow either branch, so both branches must open the same
 * sequence of groups and node. Unlike the lambdas in the other files, it has no skip check and
 * composes on every call.
 */
package com.kyant.music.ui.library

import _COROUTINE.`_BOUNDARY$$ExternalSyntheticOutline0`
import androidx.collection.ArraySetKt
import androidx.compose.animation.AnimatedContentScopeImpl
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.core.view.ViewKt
import com.kyant.ui.BoxKt
import com.kyant.ui.TextKt
import kotlin.jvm.internal.Lambda

// Shows "Pause" while playing and "Play" otherwise, each inside a padded row.
public class `ComposableSingletons$SongDialogKt$lambda_1$1`(
  arity: Int,
) : Lambda<Unit>(arity), Function4<AnimatedContentScopeImpl, Boolean, Composer, Int, Unit> {

  override operator fun invoke(
    scope: AnimatedContentScopeImpl,
    playing: Boolean,
    composer: Composer,
    changed: Int,
  ) {
    val vertical = Alignment.CenterVertically
    val companion = Modifier
    val impl = composer as ComposerImpl
    if (playing) {
      // Each branch opens its group with a different key, so flipping playing replaces the row
      // instead of updating the old one in place.
      impl.startReplaceableGroup(1063189095)
      val modifier = SizeKt.padding_3ABfNKs(SizeKt.fillMaxWidth(companion, 1.0f), 16f)
      val arrangement = Arrangement.spacedBy_0680j_4(8f)
      impl.startReplaceableGroup(693286680)
      val policy = RowKt.rowMeasurePolicy(arrangement, vertical, impl)
      impl.startReplaceableGroup(-1323940314)
      val compoundKeyHash = impl.compoundKeyHash
      val localMap = impl.currentCompositionLocalScope()
      val constructor = ComposeUiNode.Constructor
      val content = LayoutKt.modifierMaterializerOf(modifier)
      // If the composer's applier is not an Applier, invalidApplier is called and a
      // NullPointerException ends the composition here.
      if (impl.applier !is Applier<*>) {
        ViewKt.invalidApplier()
        throw NullPointerException()
      }
      impl.startReusableNode()
      // On first composition (inserting), a fresh node comes from ComposeUiNode.Constructor; on
      // recomposition, the node already in this slot is reused.
      if (impl.inserting) {
        impl.createNode(constructor)
      } else {
        impl.useNode()
      }
      ArraySetKt.set_impl(impl, policy, ComposeUiNode.SetMeasurePolicy)
      ArraySetKt.set_impl(impl, localMap, ComposeUiNode.SetResolvedCompositionLocals)
      val setKeyHash = ComposeUiNode.SetCompositeKeyHash
      // The key hash is passed on only when inserting or when the remembered value differs from
      // the current compoundKeyHash, so an unchanged hash causes no update.
      if (impl.inserting || impl.rememberedValue() != compoundKeyHash) {
        `_BOUNDARY$$ExternalSyntheticOutline0`.m(compoundKeyHash, impl, compoundKeyHash, setKeyHash)
      }
      `_BOUNDARY$$ExternalSyntheticOutline0`.m(0, content, SkippableUpdater(impl), impl, 2058660585)
      TextKt.Text_w6ahP1s("Pause", null, 0L, 0.0f, 0L, null, null, null, 0L, null, 0, 0L, 0, false, 0, 0, null,
          BoxKt.getTypography(impl).titleLarge, impl, 6, 0, 131070)
    } else {
      // This branch matches the playing branch line for line, with only the group key and the text
      // changed, so an edit to one branch needs the same edit in the other.
      impl.startReplaceableGroup(1063189891)
      val modifier = SizeKt.padding_3ABfNKs(SizeKt.fillMaxWidth(companion, 1.0f), 16f)
      val arrangement = Arrangement.spacedBy_0680j_4(8f)
      impl.startReplaceableGroup(693286680)
      val policy = RowKt.rowMeasurePolicy(arrangement, vertical, impl)
      impl.startReplaceableGroup(-1323940314)
      val compoundKeyHash = impl.compoundKeyHash
      val localMap = impl.currentCompositionLocalScope()
      val constructor = ComposeUiNode.Constructor
      val content = LayoutKt.modifierMaterializerOf(modifier)
      if (impl.applier !is Applier<*>) {
        ViewKt.invalidApplier()
        throw NullPointerException()
      }
      impl.startReusableNode()
      if (impl.inserting) {
        impl.createNode(constructor)
      } else {
        impl.useNode()
      }
      ArraySetKt.set_impl(impl, policy, ComposeUiNode.SetMeasurePolicy)
      ArraySetKt.set_impl(impl, localMap, ComposeUiNode.SetResolvedCompositionLocals)
      val setKeyHash = ComposeUiNode.SetCompositeKeyHash
      if (impl.inserting || impl.rememberedValue() != compoundKeyHash) {
        `_BOUNDARY$$ExternalSyntheticOutline0`.m(compoundKeyHash, impl, compoundKeyHash, setKeyHash)
      }
      `_BOUNDARY$$ExternalSyntheticOutline0`.m(0, content, SkippableUpdater(impl), impl, 2058660585)
      TextKt.Text_w6ahP1s("Play", null, 0L, 0.0f, 0L, null, null, null, 0L, null, 0, 0L, 0, false, 0, 0, null,
          BoxKt.getTypography(impl).titleLarge, impl, 6, 0, 131070)
    }
    `_BOUNDARY$$ExternalSyntheticOutline0`.m(impl, false, true, false, false)
    impl.end(false)
  }

  public companion object {
    @JvmField
    public val INSTANCE: `ComposableSingletons$SongDialogKt$lambda_1$1` = `ComposableSingletons$SongDialogKt$lambda_1$1`(4)
  }
}
