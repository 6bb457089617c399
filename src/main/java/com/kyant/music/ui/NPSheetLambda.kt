/*
 * Holds function objects for a Compose sheet. One slides and fades the sheet by its expand
 * progress, one paints an image over the content, and one writes per-character bounding boxes into
 * a shared FloatArray. The bounding-box step keeps an IntRef write position and a FloatRef
 * vertical offset across calls, so it is meant to run once per paragraph in text order, each call
 * appending after the last. The suppressed checks allow use of the internal AndroidParagraph
 * layout and HorizontalPositionCache.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.kyant.music.ui

import android.text.Layout
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.BlendModeColorFilter
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.text.AndroidParagraph
import androidx.compose.ui.text.ParagraphInfo
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.android.HorizontalPositionCache
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.util.lerp
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt

// Slides the sheet up from its collapsed position as it expands
private data class NPSheetLambda(
    private val state: NpSheetState,
    private val layout: MeasureScope,
    private val constraints: Constraints,
    private val placeable: Placeable
) : (Placeable.PlacementScope) -> Unit
{
    override fun invoke(scope: Placeable.PlacementScope) { with(state) { with(layout) { with(scope)
    {
        // At or below 1% progress nothing is placed, so no part of the sheet appears.
        if (expandProgressValue > 0.01f)
        {
            val sheetHeight = 0f
            val hiddenSheetOffsetY = constraints.maxHeight - 80.dp.toPx()
            // Progress 1 gives 0, fully up. With maxHeight 2000 px and 80.dp as 160 px, progress 0
            // gives 1840 and progress 0.5 gives 920.
            val offsetY = lerp(
                start = sheetHeight,
                stop = hiddenSheetOffsetY,
                fraction = 1f - expandProgressValue
            ).roundToInt()

            // The layer's alpha follows the same progress, so the sheet fades in as it rises.
            placeable.placeRelativeWithLayer(
                x = 0,
                y = offsetY,
            )
            {
                alpha = expandProgressValue
            }
        }
    } } } }
}

/**
 * Draws the content first, then draws image.element over it with its top-left at the rect's
 * top-left, taking the imageSize region from the image's origin and applying the color filter. The
 * ref is read on every draw, so whatever it holds at that moment is painted.
 */
private data class NPSheetDrawLambda(
    private val rect: Rect,
    private val image: Ref.ObjectRef<ImageBitmap>,
    private val imageSize: IntSize,
    private val colorFilter: BlendModeColorFilter
) : (ContentDrawScope) -> Unit {
    override fun invoke(scope: ContentDrawScope) { with(scope)
    {
        drawContent()
        translate(rect.left, rect.top)
        {
            drawImage(
                image = image.element,
                srcSize = imageSize,
                colorFilter = colorFilter
            )
        }
    } }
}

// Fills the character bounding boxes of one paragraph, shifted down by the height of the paragraphs before it
private data class NPSheetBoundingBoxesLambda(
    private val array: FloatArray,
    private val index: Ref.IntRef,
    private val currentBaseOffsetY: Ref.FloatRef,
    private val selection: TextRange,
) : (ParagraphInfo) -> Unit
{
    override fun invoke(paragraphInfo: ParagraphInfo) {
        // Clamps the selection to this paragraph's global range, then makes both ends
        // paragraph-local. For example, selection 3..12 on a paragraph spanning 10..20 becomes
        // local 0..2.
        val startOffset =
            maxOf(paragraphInfo.startIndex, selection.min)
        val endOffset =
            minOf(paragraphInfo.endIndex, selection.max)

        val internalSelection = TextRange(
            paragraphInfo.toLocalIndex(startOffset),
            paragraphInfo.toLocalIndex(endOffset)
        )

        var current = index.element
        val paragraph = paragraphInfo.paragraph as AndroidParagraph
        val start = internalSelection.min
        val end = internalSelection.max
        val textLayout = paragraph.layout
        val layout = textLayout.layout
        val length = layout.text.length

        require(start >= 0) { "startOffset must be > 0" }
        require(start < length) { "startOffset must be less than text length" }
        // A paragraph sharing no characters with the selection fails here, so only overlapping
        // paragraphs may be passed. Each selected character needs four free slots from current.
        require(end > start) { "endOffset must be greater than startOffset" }
        require(end <= length) { "endOffset must be smaller or equal to text length" }
        require(array.size - current >= (end - start) * 4) {
            "array.size - arrayStart must be greater or equal than (endOffset - startOffset) * 4"
        }

        val startLineIndex = layout.getLineForOffset(start)
        val endLineIndex = layout.getLineForOffset(end - 1)
        val horizontalPositionCache = HorizontalPositionCache(textLayout)

        for (line in startLineIndex..endLineIndex)
        {
            val lineStart = layout.getLineStart(line)
            val lineEnd = textLayout.getLineEnd(line)
            val lineSelectionStart = maxOf(start, lineStart)
            val lineSelectionEnd = minOf(end, lineEnd)
            val lineTop = textLayout.getLineTop(line)
            val lineBottom = textLayout.getLineBottom(line)
            val isLtrLine = layout.getParagraphDirection(line) == Layout.DIR_LEFT_TO_RIGHT
            val isRtlLine = !isLtrLine

            for (offset in lineSelectionStart until lineSelectionEnd)
            {
                val isRtlChar = layout.isRtlCharAt(offset)
                val left: Float
                val right: Float
                // Character direction decides which caret position is the left edge; for an RTL
                // character it is offset + 1. The last argument is true only when character and
                // line direction match.
                if (isLtrLine && !isRtlChar)
                {
                    left = horizontalPositionCache.get(offset, false, false, true)
                    right = horizontalPositionCache.get(offset + 1, true, true, true)
                }
                else if (isLtrLine && isRtlChar)
                {
                    right = horizontalPositionCache.get(offset, false, false, false)
                    left = horizontalPositionCache.get(offset + 1, true, true, false)
                }
                else if (isRtlLine && isRtlChar)
                {
                    right = horizontalPositionCache.get(offset, false, false, true)
                    left = horizontalPositionCache.get(offset + 1, true, true, true)
                }
                else
                {
                    left = horizontalPositionCache.get(offset, false, false, false)
                    right = horizontalPositionCache.get(offset + 1, true, true, false)
                }
                // Each box takes four slots, in the order left, top, right, bottom.
                array[current] = left
                array[current + 1] = lineTop
                array[current + 2] = right
                array[current + 3] = lineBottom
                current += 4
            }
        }

        // A second pass adds the summed height of earlier paragraphs to the top and bottom of only
        // the boxes this call wrote; arrayEnd equals current after the loop.
        val arrayEnd = index.element + (internalSelection.max - internalSelection.min) * 4
        for (i in index.element until arrayEnd step 4)
        {
            array[i + 1] += currentBaseOffsetY.element
            array[i + 3] += currentBaseOffsetY.element
        }
        // Advancing the shared position and offset lets the next paragraph append below. After a
        // 50 px paragraph, for example, the next paragraph's tops and bottoms gain 50.
        index.element = arrayEnd

        val height = paragraph.height
        currentBaseOffsetY.element += height
    }
}
