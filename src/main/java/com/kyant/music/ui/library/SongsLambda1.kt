/*
 * Draws one of ten small pieces of library UI, chosen by classId, which is fixed when each
 * companion instance is built. Value 0 is the "Shuffle all" row and 2 is the "Scan your library"
 * column. Values 3, 5 and 7 are the texts "Songs", "Albums" and "Settings". Value 1 is the
 * navigate-next icon, 4, 6 and 8 are the music note, album and settings icons, and any other value
 * is the more-vert icon. Every branch first checks whether the composer may skip, then composes.
 * Four icon vectors are built the first time their branch runs, stored in static fields and reused
 * afterwards.
 */
package com.kyant.music.ui.library

import _COROUTINE._BOUNDARY
import _COROUTINE.`_BOUNDARY$$ExternalSyntheticOutline0`
import androidx.collection.ArraySetKt
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.LayoutKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.DpKt
import androidx.core.view.ViewKt
import com.bumptech.glide.`GlideBuilder$1`
import com.kyant.music.storage.MusicStore
import com.kyant.ui.BoxKt
import com.kyant.ui.ButtonStyle
import com.kyant.ui.IconKt
import com.kyant.ui.TextKt
import kotlin.ResultKt
import kotlin.`UInt$Companion`
import kotlin.jvm.internal.Lambda
import kotlin.text.`RegexKt$$ExternalSyntheticCheckNotZero0`

// Ten composable lambdas share this class; classId selects which one runs.
public class `ComposableSingletons$SongsKt$lambda_1$1`(
  @JvmField public val classId: Int,
) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {

  /**
   * Each branch repeats the same skip test at its top. When (changed and 3) == 2, meaning bit 1 is
   * set and bit 0 is clear (as for changed = 2 or 6), a skipping composer jumps to the group end
   * and nothing is drawn. With changed = 3 or 0, the branch composes.
   */
  override operator fun invoke(composer: Composer, changed: Int) {
    // companion is the empty Modifier that the branches chain width, padding and click modifiers
    // onto.
    val companion = Modifier
    when (classId) {
      0 -> {
        // The cast inside the skip test throws ClassCastException if composer is any Composer
        // other than ComposerImpl.
        if ((changed and 3) == 2) {
          val impl = composer as ComposerImpl
          if (impl.skipping) {
            impl.skipToGroupEnd()
            return
          }
        }
        // The outer row is full width, padded 16 horizontally and 8 vertically, with children 8
        // apart and vertically centered; spacing is also reused for the inner row's arrangement.
        val modifier = SizeKt.fillMaxWidth(companion, 1.0f)
        val spacing = 8f
        val rowModifier = SizeKt.padding_VpY3zN4(modifier, 16f, spacing)
        val arrangement = Arrangement.spacedBy_0680j_4(spacing)
        val vertical = Alignment.CenterVertically
        val impl = composer as ComposerImpl
        // The same pair of group keys opens every row in this file and in SongDialog, always in
        // this order and before the node is created.
        impl.startReplaceableGroup(693286680)
        val policy = RowKt.rowMeasurePolicy(arrangement, vertical, impl)
        impl.startReplaceableGroup(-1323940314)
        val compoundKeyHash = impl.compoundKeyHash
        // localMap captures the composition locals in scope at this point, and they are then
        // handed to the node through SetResolvedCompositionLocals.
        val localMap = impl.currentCompositionLocalScope()
        val constructor = ComposeUiNode.Constructor
        val content = LayoutKt.modifierMaterializerOf(rowModifier)
        // hasApplier is read once and reused for the inner row's check, since both rows use the
        // same composer.
        val hasApplier = impl.applier is Applier<*>
        if (!hasApplier) {
          ViewKt.invalidApplier()
          throw NullPointerException()
        }
        impl.startReusableNode()
        // First composition creates the node from ComposeUiNode.Constructor; later compositions
        // reuse the node already in this slot.
        if (impl.inserting) {
          impl.createNode(constructor)
        } else {
          impl.useNode()
        }
        val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
        ArraySetKt.set_impl(impl, policy, setMeasurePolicy)
        val setLocals = ComposeUiNode.SetResolvedCompositionLocals
        ArraySetKt.set_impl(impl, localMap, setLocals)
        val setKeyHash = ComposeUiNode.SetCompositeKeyHash
        // The compound key hash is pushed only when inserting or when the remembered value no
        // longer equals it. For example, recomposing at the same position with an unchanged hash
        // skips this call.
        if (impl.inserting || impl.rememberedValue() != compoundKeyHash) {
          `_BOUNDARY$$ExternalSyntheticOutline0`.m(compoundKeyHash, impl, compoundKeyHash, setKeyHash)
        }
        `RegexKt$$ExternalSyntheticCheckNotZero0`.m(impl, content, impl, 0, 2058660585)
        // The inner row is the clickable part, with handler AlbumsKt$Albums$1$1$2$1.INSTANCE$3. It
        // wraps only the icon and the label, so the outer row's padding lies outside the click
        // area.
        val clickableModifier = ImageKt.`clickable_XHw0xAI$default`(companion, false,
            `AlbumsKt$Albums$1$1$2$1`.`INSTANCE$3`, 7)
        val innerArrangement = Arrangement.spacedBy_0680j_4(spacing)
        impl.startReplaceableGroup(693286680)
        // The inner row follows the same building steps as the outer row and reuses the
        // constructor, setMeasurePolicy, setLocals and setKeyHash fetched above.
        val innerPolicy = RowKt.rowMeasurePolicy(innerArrangement, vertical, impl)
        impl.startReplaceableGroup(-1323940314)
        val innerKeyHash = impl.compoundKeyHash
        val innerLocalMap = impl.currentCompositionLocalScope()
        // innerContent materializes the clickable modifier, so the click handler is attached to
        // the inner row's node and not to the outer row.
        val innerContent = LayoutKt.modifierMaterializerOf(clickableModifier)
        if (!hasApplier) {
          ViewKt.invalidApplier()
          throw NullPointerException()
        }
        impl.startReusableNode()
        if (impl.inserting) {
          impl.createNode(constructor)
        } else {
          impl.useNode()
        }
        ArraySetKt.set_impl(impl, innerPolicy, setMeasurePolicy)
        ArraySetKt.set_impl(impl, innerLocalMap, setLocals)
        if (impl.inserting || impl.rememberedValue() != innerKeyHash) {
          `_BOUNDARY$$ExternalSyntheticOutline0`.m(innerKeyHash, impl, innerKeyHash, setKeyHash)
        }
        `RegexKt$$ExternalSyntheticCheckNotZero0`.m(impl, innerContent, impl, 0, 2058660585)
        // The icon is built once and cached
        var vector: ImageVector? = ResultKt._shuffle
        // A non-null cached vector skips the whole build; only a composition that finds the field
        // still null builds the path.
        if (vector == null) {
          // The vector is 24 by 24 with a 24 by 24 viewport, so the path coordinates below use
          // those units; the shuffle path is three closed subpaths.
          val builder = ImageVector.Builder("Filled.Shuffle", 24.0f, 24.0f, 24.0f,
              24.0f, 0L, 0, false, 96)
          val color = SolidColor(Color.Black)
          val path = `GlideBuilder$1`(5)
          path.moveTo(10.59f, 9.17f)
          path.lineTo(5.41f, 4.0f)
          path.lineTo(4.0f, 5.41f)
          path.lineToRelative(5.17f, 5.17f)
          path.lineToRelative(1.42f, -1.41f)
          path.`close$2`()
          path.moveTo(14.5f, 4.0f)
          path.lineToRelative(2.04f, 2.04f)
          path.lineTo(4.0f, 18.59f)
          path.lineTo(5.41f, 20.0f)
          path.lineTo(17.96f, 7.46f)
          path.lineTo(20.0f, 9.5f)
          path.lineTo(20.0f, 4.0f)
          path.horizontalLineToRelative(-5.5f)
          path.`close$2`()
          path.moveTo(14.83f, 13.41f)
          path.lineToRelative(-1.41f, 1.41f)
          path.lineToRelative(3.13f, 3.13f)
          path.lineTo(14.5f, 20.0f)
          path.lineTo(20.0f, 20.0f)
          path.verticalLineToRelative(-5.5f)
          path.lineToRelative(-2.04f, 2.04f)
          path.lineToRelative(-3.13f, -3.13f)
          path.`close$2`()
          // The path's node list is added to the builder together with the black SolidColor
          // created above.
          ImageVector.Builder.`addPath_oIyEayM$default`(builder, path.`this$0` as ArrayList<*>, color)
          vector = builder.build()
          // Storing the vector in ResultKt._shuffle lets every later composition, from any
          // instance, reuse it.
          ResultKt._shuffle = vector
        }
        IconKt.Icon_NKG1LGE_2(vector, null, null, 20f, 0L, 0.0f, impl, 3072, 54)
        // The label is drawn after the icon inside the inner row, so the two sit 8 apart.
        TextKt.Text_w6ahP1s("Shuffle all", null, 0L, 0.0f, 0L, null, null, null, 0L, null, 0, 0L, 0, false,
            0, 0, null, null, impl, 6, 0, 262142)
        // This call is made twice, once for each of the two rows opened in this branch.
        `_BOUNDARY$$ExternalSyntheticOutline0`.m(impl, false, true, false, false)
        `_BOUNDARY$$ExternalSyntheticOutline0`.m(impl, false, true, false, false)
      }
      1 -> {
        if ((changed and 3) == 2) {
          val impl = composer as ComposerImpl
          if (impl.skipping) {
            impl.skipToGroupEnd()
            return
          }
        }
        // This icon is the content of the icon button drawn by
        // ComposableSingletons$AlbumsKt.lambda_2, reached through its lambda_1.
        IconKt.Icon_NKG1LGE_2(ArraySetKt.getNavigateNext(), null, null, 0.0f, 0L, 0.0f, composer, 0, 62)
      }
      2 -> {
        if ((changed and 3) == 2) {
          val impl = composer as ComposerImpl
          if (impl.skipping) {
            impl.skipToGroupEnd()
            return
          }
        }
        // The column is full width with 8 padding on top and bottom, children 4 apart. The
        // $default mask 1 marks the first padding argument (horizontal) as defaulted, so the 0.0f
        // there is not used.
        val modifier = SizeKt.fillMaxWidth(companion, 1.0f)
        val verticalPadding = 8f
        val columnModifier = SizeKt.`padding_VpY3zN4$default`(modifier, 0.0f, verticalPadding, 1)
        val arrangement = Arrangement.spacedBy_0680j_4(4f)
        val impl = composer as ComposerImpl
        // The column group uses its own key in place of the row key but shares the second key with
        // the rows.
        impl.startReplaceableGroup(-483455358)
        // Alignment.Start places the children at the start edge, which is the left edge in
        // left-to-right layouts.
        val policy = ColumnKt.columnMeasurePolicy(arrangement, Alignment.Start, impl)
        impl.startReplaceableGroup(-1323940314)
        val compoundKeyHash = impl.compoundKeyHash
        val localMap = impl.currentCompositionLocalScope()
        val constructor = ComposeUiNode.Constructor
        val content = LayoutKt.modifierMaterializerOf(columnModifier)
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
        `RegexKt$$ExternalSyntheticCheckNotZero0`.m(impl, content, impl, 0, 2058660585)
        val horizontalPadding = 16f
        // The title adds its own padding of 16 horizontal and 8 vertical. Combined with the
        // column's 8 of top padding, its text starts 16 below the column's top edge. It uses the
        // headlineSmall style.
        TextKt.Text_w6ahP1s("Scan your library", SizeKt.padding_VpY3zN4(companion, horizontalPadding, verticalPadding),
            0L, 0.0f, 0L, null, null, null, 0L, null, 0, 0L, 0, false, 0, 0, null,
            BoxKt.getTypography(impl).headlineSmall, impl, 54, 0, 131068)
        val style = ButtonStyle.Gray
        // Mask 2 marks the second padding argument (vertical) as defaulted, so the button is inset
        // 16 horizontally and the 0.0f is not used.
        val buttonModifier = SizeKt.`padding_VpY3zN4$default`(companion, horizontalPadding, 0.0f, 2)
        // The scan button is disabled while a scan is running
        val store: MusicStore = `UInt$Companion`.`getInstance$app_release`()
        // The delegate's value is cast to Boolean, so a value of false gives enabled = true; a
        // non-Boolean value would throw ClassCastException.
        val enabled = !(store.`isScanning$delegate`.value as Boolean)
        // The button's content is ComposableSingletons$LibraryMenuKt.lambda_1, which draws the
        // text "Scan". Its first argument is AlbumsKt$Albums$1$1$2$1.INSTANCE$2, and its style is
        // ButtonStyle.Gray.
        ResultKt.Button(`AlbumsKt$Albums$1$1$2$1`.`INSTANCE$2`, buttonModifier, null, style, enabled, null,
            `ComposableSingletons$LibraryMenuKt`.lambda_1, impl, 1575990, 36)
        // This is one call for the single column opened in this branch, matching the two calls
        // that end the shuffle branch.
        `_BOUNDARY$$ExternalSyntheticOutline0`.m(impl, false, true, false, false)
      }
      3 -> {
        if ((changed and 3) == 2) {
          val impl = composer as ComposerImpl
          if (impl.skipping) {
            impl.skipToGroupEnd()
            return
          }
        }
        // A plain label with the default style, wrapped as
        // ComposableSingletons$LibraryMenuKt.lambda_3.
        TextKt.Text_w6ahP1s("Songs", null, 0L, 0.0f, 0L, null, null, null, 0L, null, 0, 0L, 0, false, 0, 0,
            null, null, composer, 6, 0, 262142)
      }
      4 -> {
        if ((changed and 3) == 2) {
          val impl = composer as ComposerImpl
          if (impl.skipping) {
            impl.skipToGroupEnd()
            return
          }
        }
        // Uses the same lazy build as the shuffle icon, cached in ViewKt._musicNote: one closed
        // subpath in a 24 by 24 viewport.
        var vector: ImageVector? = ViewKt._musicNote
        if (vector == null) {
          val builder = ImageVector.Builder("Filled.MusicNote", 24.0f, 24.0f, 24.0f,
              24.0f, 0L, 0, false, 96)
          val color = SolidColor(Color.Black)
          val path = `GlideBuilder$1`(5)
          path.moveTo(12.0f, 3.0f)
          path.verticalLineToRelative(10.55f)
          path.curveToRelative(-0.59f, -0.34f, -1.27f, -0.55f, -2.0f, -0.55f)
          path.curveToRelative(-2.21f, 0.0f, -4.0f, 1.79f, -4.0f, 4.0f)
          path.reflectiveCurveToRelative(1.79f, 4.0f, 4.0f, 4.0f)
          path.reflectiveCurveToRelative(4.0f, -1.79f, 4.0f, -4.0f)
          path.verticalLineTo(7.0f)
          path.horizontalLineToRelative(4.0f)
          path.verticalLineTo(3.0f)
          path.horizontalLineToRelative(-6.0f)
          path.`close$2`()
          ImageVector.Builder.`addPath_oIyEayM$default`(builder, path.`this$0` as ArrayList<*>, color)
          vector = builder.build()
          ViewKt._musicNote = vector
        }
        // Unlike the navigate-next and more-vert icons, the music note, album and settings icons
        // pass the palette's primary color, read from the current composer.
        IconKt.Icon_NKG1LGE_2(vector, null, null, 0.0f, BoxKt.getPalette(composer).primary, 0.0f, composer,
            0, 46)
      }
      5 -> {
        if ((changed and 3) == 2) {
          val impl = composer as ComposerImpl
          if (impl.skipping) {
            impl.skipToGroupEnd()
            return
          }
        }
        // Label wrapped as ComposableSingletons$LibraryMenuKt.lambda_5.
        TextKt.Text_w6ahP1s("Albums", null, 0L, 0.0f, 0L, null, null, null, 0L, null, 0, 0L, 0, false, 0, 0,
            null, null, composer, 6, 0, 262142)
      }
      6 -> {
        if ((changed and 3) == 2) {
          val impl = composer as ComposerImpl
          if (impl.skipping) {
            impl.skipToGroupEnd()
            return
          }
        }
        // Cached in DpKt._album; the path has three closed subpaths.
        var vector: ImageVector? = DpKt._album
        if (vector == null) {
          val builder = ImageVector.Builder("Filled.Album", 24.0f, 24.0f, 24.0f,
              24.0f, 0L, 0, false, 96)
          val color = SolidColor(Color.Black)
          val path = `GlideBuilder$1`(5)
          path.moveTo(12.0f, 2.0f)
          path.curveTo(6.48f, 2.0f, 2.0f, 6.48f, 2.0f, 12.0f)
          path.reflectiveCurveToRelative(4.48f, 10.0f, 10.0f, 10.0f)
          path.reflectiveCurveToRelative(10.0f, -4.48f, 10.0f, -10.0f)
          path.reflectiveCurveTo(17.52f, 2.0f, 12.0f, 2.0f)
          path.`close$2`()
          path.moveTo(12.0f, 16.5f)
          path.curveToRelative(-2.49f, 0.0f, -4.5f, -2.01f, -4.5f, -4.5f)
          path.reflectiveCurveTo(9.51f, 7.5f, 12.0f, 7.5f)
          path.reflectiveCurveToRelative(4.5f, 2.01f, 4.5f, 4.5f)
          path.reflectiveCurveToRelative(-2.01f, 4.5f, -4.5f, 4.5f)
          path.`close$2`()
          path.moveTo(12.0f, 11.0f)
          path.curveToRelative(-0.55f, 0.0f, -1.0f, 0.45f, -1.0f, 1.0f)
          path.reflectiveCurveToRelative(0.45f, 1.0f, 1.0f, 1.0f)
          path.reflectiveCurveToRelative(1.0f, -0.45f, 1.0f, -1.0f)
          path.reflectiveCurveToRelative(-0.45f, -1.0f, -1.0f, -1.0f)
          path.`close$2`()
          ImageVector.Builder.`addPath_oIyEayM$default`(builder, path.`this$0` as ArrayList<*>, color)
          vector = builder.build()
          DpKt._album = vector
        }
        IconKt.Icon_NKG1LGE_2(vector, null, null, 0.0f, BoxKt.getPalette(composer).primary, 0.0f, composer,
            0, 46)
      }
      7 -> {
        if ((changed and 3) == 2) {
          val impl = composer as ComposerImpl
          if (impl.skipping) {
            impl.skipToGroupEnd()
            return
          }
        }
        // Label wrapped as ComposableSingletons$LibraryMenuKt.lambda_7.
        TextKt.Text_w6ahP1s("Settings", null, 0L, 0.0f, 0L, null, null, null, 0L, null, 0, 0L, 0, false, 0, 0,
            null, null, composer, 6, 0, 262142)
      }
      8 -> {
        if ((changed and 3) == 2) {
          val impl = composer as ComposerImpl
          if (impl.skipping) {
            impl.skipToGroupEnd()
            return
          }
        }
        // Cached in BoxKt._settings; the path has two closed subpaths.
        var vector: ImageVector? = BoxKt._settings
        if (vector == null) {
          val builder = ImageVector.Builder("Filled.Settings", 24.0f, 24.0f, 24.0f,
              24.0f, 0L, 0, false, 96)
          val color = SolidColor(Color.Black)
          val path = `GlideBuilder$1`(5)
          path.moveTo(19.14f, 12.94f)
          path.curveToRelative(0.04f, -0.3f, 0.06f, -0.61f, 0.06f, -0.94f)
          path.curveToRelative(0.0f, -0.32f, -0.02f, -0.64f, -0.07f, -0.94f)
          path.lineToRelative(2.03f, -1.58f)
          path.curveToRelative(0.18f, -0.14f, 0.23f, -0.41f, 0.12f, -0.61f)
          path.lineToRelative(-1.92f, -3.32f)
          path.curveToRelative(-0.12f, -0.22f, -0.37f, -0.29f, -0.59f, -0.22f)
          path.lineToRelative(-2.39f, 0.96f)
          path.curveToRelative(-0.5f, -0.38f, -1.03f, -0.7f, -1.62f, -0.94f)
          path.lineTo(14.4f, 2.81f)
          path.curveToRelative(-0.04f, -0.24f, -0.24f, -0.41f, -0.48f, -0.41f)
          path.horizontalLineToRelative(-3.84f)
          path.curveToRelative(-0.24f, 0.0f, -0.43f, 0.17f, -0.47f, 0.41f)
          path.lineTo(9.25f, 5.35f)
          path.curveTo(8.66f, 5.59f, 8.12f, 5.92f, 7.63f, 6.29f)
          path.lineTo(5.24f, 5.33f)
          path.curveToRelative(-0.22f, -0.08f, -0.47f, 0.0f, -0.59f, 0.22f)
          path.lineTo(2.74f, 8.87f)
          path.curveTo(2.62f, 9.08f, 2.66f, 9.34f, 2.86f, 9.48f)
          path.lineToRelative(2.03f, 1.58f)
          path.curveTo(4.84f, 11.36f, 4.8f, 11.69f, 4.8f, 12.0f)
          path.reflectiveCurveToRelative(0.02f, 0.64f, 0.07f, 0.94f)
          path.lineToRelative(-2.03f, 1.58f)
          path.curveToRelative(-0.18f, 0.14f, -0.23f, 0.41f, -0.12f, 0.61f)
          path.lineToRelative(1.92f, 3.32f)
          path.curveToRelative(0.12f, 0.22f, 0.37f, 0.29f, 0.59f, 0.22f)
          path.lineToRelative(2.39f, -0.96f)
          path.curveToRelative(0.5f, 0.38f, 1.03f, 0.7f, 1.62f, 0.94f)
          path.lineToRelative(0.36f, 2.54f)
          path.curveToRelative(0.05f, 0.24f, 0.24f, 0.41f, 0.48f, 0.41f)
          path.horizontalLineToRelative(3.84f)
          path.curveToRelative(0.24f, 0.0f, 0.44f, -0.17f, 0.47f, -0.41f)
          path.lineToRelative(0.36f, -2.54f)
          path.curveToRelative(0.59f, -0.24f, 1.13f, -0.56f, 1.62f, -0.94f)
          path.lineToRelative(2.39f, 0.96f)
          path.curveToRelative(0.22f, 0.08f, 0.47f, 0.0f, 0.59f, -0.22f)
          path.lineToRelative(1.92f, -3.32f)
          path.curveToRelative(0.12f, -0.22f, 0.07f, -0.47f, -0.12f, -0.61f)
          path.lineTo(19.14f, 12.94f)
          path.`close$2`()
          path.moveTo(12.0f, 15.6f)
          path.curveToRelative(-1.98f, 0.0f, -3.6f, -1.62f, -3.6f, -3.6f)
          path.reflectiveCurveToRelative(1.62f, -3.6f, 3.6f, -3.6f)
          path.reflectiveCurveToRelative(3.6f, 1.62f, 3.6f, 3.6f)
          path.reflectiveCurveTo(13.98f, 15.6f, 12.0f, 15.6f)
          path.`close$2`()
          ImageVector.Builder.`addPath_oIyEayM$default`(builder, path.`this$0` as ArrayList<*>, color)
          vector = builder.build()
          BoxKt._settings = vector
        }
        IconKt.Icon_NKG1LGE_2(vector, null, null, 0.0f, BoxKt.getPalette(composer).primary, 0.0f, composer,
            0, 46)
      }
      else -> {
        // The else branch handles classId 9, the value held by INSTANCE$9, and any value outside 0
        // through 8.
        if ((changed and 3) == 2) {
          val impl = composer as ComposerImpl
          if (impl.skipping) {
            impl.skipToGroupEnd()
            return
          }
        }
        // Cached in _BOUNDARY._moreVert; the path has three closed subpaths, each built from one
        // curve and three reflective curves.
        var vector: ImageVector? = _BOUNDARY._moreVert
        if (vector == null) {
          val builder = ImageVector.Builder("Filled.MoreVert", 24.0f, 24.0f, 24.0f,
              24.0f, 0L, 0, false, 96)
          val color = SolidColor(Color.Black)
          val path = `GlideBuilder$1`(5)
          path.moveTo(12.0f, 8.0f)
          path.curveToRelative(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f)
          path.reflectiveCurveToRelative(-0.9f, -2.0f, -2.0f, -2.0f)
          path.reflectiveCurveToRelative(-2.0f, 0.9f, -2.0f, 2.0f)
          path.reflectiveCurveToRelative(0.9f, 2.0f, 2.0f, 2.0f)
          path.`close$2`()
          path.moveTo(12.0f, 10.0f)
          path.curveToRelative(-1.1f, 0.0f, -2.0f, 0.9f, -2.0f, 2.0f)
          path.reflectiveCurveToRelative(0.9f, 2.0f, 2.0f, 2.0f)
          path.reflectiveCurveToRelative(2.0f, -0.9f, 2.0f, -2.0f)
          path.reflectiveCurveToRelative(-0.9f, -2.0f, -2.0f, -2.0f)
          path.`close$2`()
          path.moveTo(12.0f, 16.0f)
          path.curveToRelative(-1.1f, 0.0f, -2.0f, 0.9f, -2.0f, 2.0f)
          path.reflectiveCurveToRelative(0.9f, 2.0f, 2.0f, 2.0f)
          path.reflectiveCurveToRelative(2.0f, -0.9f, 2.0f, -2.0f)
          path.reflectiveCurveToRelative(-0.9f, -2.0f, -2.0f, -2.0f)
          path.`close$2`()
          ImageVector.Builder.`addPath_oIyEayM$default`(builder, path.`this$0` as ArrayList<*>, color)
          vector = builder.build()
          _BOUNDARY._moreVert = vector
        }
        // Drawn with the same trailing arguments as the navigate-next icon; this branch is used by
        // ComposableSingletons$SongsKt.lambda_2.
        IconKt.Icon_NKG1LGE_2(vector, null, null, 0.0f, 0L, 0.0f, composer, 0, 62)
      }
    }
  }

  /**
   * There are ten instances, one per classId: INSTANCE holds 0, and INSTANCE$1 to INSTANCE$9 hold
   * 1 to 9, so each suffix equals the branch taken.
   */
  public companion object {
    @JvmField
    public val `INSTANCE$1`: `ComposableSingletons$SongsKt$lambda_1$1` = `ComposableSingletons$SongsKt$lambda_1$1`(1)

    @JvmField
    public val `INSTANCE$2`: `ComposableSingletons$SongsKt$lambda_1$1` = `ComposableSingletons$SongsKt$lambda_1$1`(2)

    @JvmField
    public val `INSTANCE$3`: `ComposableSingletons$SongsKt$lambda_1$1` = `ComposableSingletons$SongsKt$lambda_1$1`(3)

    @JvmField
    public val `INSTANCE$4`: `ComposableSingletons$SongsKt$lambda_1$1` = `ComposableSingletons$SongsKt$lambda_1$1`(4)

    @JvmField
    public val `INSTANCE$5`: `ComposableSingletons$SongsKt$lambda_1$1` = `ComposableSingletons$SongsKt$lambda_1$1`(5)

    @JvmField
    public val `INSTANCE$6`: `ComposableSingletons$SongsKt$lambda_1$1` = `ComposableSingletons$SongsKt$lambda_1$1`(6)

    @JvmField
    public val `INSTANCE$7`: `ComposableSingletons$SongsKt$lambda_1$1` = `ComposableSingletons$SongsKt$lambda_1$1`(7)

    @JvmField
    public val `INSTANCE$8`: `ComposableSingletons$SongsKt$lambda_1$1` = `ComposableSingletons$SongsKt$lambda_1$1`(8)

    @JvmField
    public val INSTANCE: `ComposableSingletons$SongsKt$lambda_1$1` = `ComposableSingletons$SongsKt$lambda_1$1`(0)

    @JvmField
    public val `INSTANCE$9`: `ComposableSingletons$SongsKt$lambda_1$1` = `ComposableSingletons$SongsKt$lambda_1$1`(9)
  }
}
