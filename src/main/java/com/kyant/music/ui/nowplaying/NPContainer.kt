/*
 * Implements the now-playing sheet, which morphs from a compact bar at the bottom of the screen
 * into a full-screen page. All visual state comes from one number, expandedFraction, in the range
 * 0 to 1. Vertical drags and the spring animator drive that number, and its setter sends each new
 * value to updateViews. onLayout works out the bar and full-screen rectangles and the gesture
 * height that updateViews interpolates between, so it has to run before any interpolation means
 * anything. updateSong refreshes the texts, the album art, the gradient colours and two small
 * blurred background bitmaps. Saved state keeps the spring target and the open secondary page, and
 * both are reapplied after the next layout.
 */
package com.kyant.music.ui.nowplaying

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.MotionEvent.ACTION_CANCEL
import android.view.MotionEvent.ACTION_DOWN
import android.view.MotionEvent.ACTION_MOVE
import android.view.MotionEvent.ACTION_UP
import android.view.MotionEvent.INVALID_POINTER_ID
import android.view.VelocityTracker
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat
import androidx.core.view.doOnLayout
import androidx.core.view.updatePadding
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.kyant.hct.Color
import com.kyant.hct.Hct
import com.kyant.jade.animation.springAnimator
import com.kyant.jade.shader.SpotFlowShader
import com.kyant.jade.ui.BaseViewGroup
import com.kyant.jade.ui.image.FastImageView
import com.kyant.jade.ui.menu.PopupMenuClickListener
import com.kyant.jade.utils.AuxiliaryXferMode
import com.kyant.jade.utils.FastDrawable
import com.kyant.jade.utils.Interpolators
import com.kyant.jade.utils.UiParams
import com.kyant.jade.utils.lerp
import com.kyant.jade.utils.makeRoundedRectangle
import com.kyant.medialib.data.track.Song
import com.kyant.music.R
import com.kyant.music.ui.main.MainLayout
import com.kyant.music.ui.main.SpotFlowLayout
import com.kyant.music.ui.nowplaying.lyrics.LyricsViewModel
import kotlin.math.sqrt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.parcelize.Parcelize

/**
 * Expects four children in this order: the primary content, the secondary content, the bar and a
 * GhostImageView. onFinishInflate casts them by index, so reordering the layout XML breaks the
 * casts.
 */
class NPContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet
) : BaseViewGroup(context, attrs, 0) {

    /**
     * Null when the context is not an Activity itself; every window and system bar change below is
     * then skipped through safe calls.
     */
    private val window = (context as? Activity)?.window
    private val lifecycleScope = (context as? LifecycleOwner)?.lifecycleScope

    /**
     * Set true while any part of the sheet shows. navigateToLyrics clears it, and closing the
     * secondary page through back sets it again.
     */
    internal val resumableFlow = MutableStateFlow(false)

    /**
     * This is the scrim alpha at full expansion; updateViews scales it by progress and shifts it
     * into the alpha byte.
     */
    private val dimAmount = 128
    private val dimDrawable = FastDrawable()

    private val clipPath = Path()
    /**
     * The shadow layer makes the drawn clipPath cast a soft shadow under the sheet in
     * dispatchDraw.
     */
    private val backgroundPaint = Paint().apply {
        color = UiParams.popupMenuColor
        style = Paint.Style.FILL
        setShadowLayer(32f * UiParams.density, 0f, 16f * UiParams.density, 0x20000000)
    }

    private val gaussianBlur = 16

    /**
     * initialRect is the bar's bounds and targetRect is the whole view. currentRect is
     * interpolated between them and is also used by onTouchEvent to reject downs outside the
     * sheet.
     */
    private val initialRect = RectF()
    private val targetRect = RectF()
    private val currentRect = RectF()

    private val initialCornerRadius = 16f * UiParams.density
    private val targetCornerRadius = 0f * UiParams.density

    /**
     * Each animation frame writes the spring's current value into expandedFraction, so drags,
     * flings and programmatic expansion all go through the same setter.
     */
    internal val springAnimator = springAnimator(0f, 0f, 600f, dampingRatio = 1f) {
        expandedFraction = it.currentValue
    }

    private var expandedFraction = 0f
        set(value) {
            // Values are clamped, and an unchanged value returns early so updateViews does not
            // redraw for nothing.
            val newFraction = value.coerceIn(0f, 1f)
            if (field == newFraction) {
                return
            }
            field = newFraction
            resumableFlow.value = newFraction > 0f
            // Back handling turns on only past a tenth of expansion, so a sheet that is barely
            // open does not capture the back gesture.
            val isBackEnabled = newFraction > 0.1f
            if (onBackPressedCallback?.isEnabled != isBackEnabled) {
                onBackPressedCallback?.isEnabled = isBackEnabled
            }
            updateViews(newFraction)
        }
    /**
     * Reading this gives true only at exactly 1. Writing it animates rather than snaps, so reading
     * it right after assigning still returns the old state.
     */
    private inline var isExpanded get() = expandedFraction == 1f
        set(value) {
            springAnimator.animateTo(if (value) 1f else 0f)
        }

    /**
     * It starts at Float.MAX_VALUE so drags before the first layout move the fraction by a
     * negligible amount. Layout later replaces it with the bar's travel distance in pixels.
     */
    private var gestureHeight = Float.MAX_VALUE
        set(value) {
            // Throws if the bar's top would sit at or above the view's top.
            check(value > 0f) { "Gesture height must be positive" }
            field = value
            // The spring stops once it is within half a pixel of travel. For example, a height of
            // 1000 px gives a threshold of 0.0005 in fraction units.
            springAnimator.valueThreshold = 0.5f / value
        }

    private lateinit var mainLayout: MainLayout

    internal lateinit var ghostImageView: GhostImageView

    internal lateinit var content: ViewGroup

    private lateinit var contentContainer: ViewGroup
    private lateinit var contentTitle: TextView
    private lateinit var contentSubtitle: TextView
    private lateinit var contentControls: View
    private lateinit var blurredBackgroundImageView: ImageView
    private lateinit var spotFlowView: SpotFlowLayout

    /**
     * This fixed 16×16 bitmap holds the blurred backdrop. updateSong repaints it, and it is scaled
     * into both the image view and the window bitmap.
     */
    private val blurredBackgroundBitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888)
    private val blurredBackgroundForegroundPaint = Paint().apply {
        alpha = 128
    }
    /**
     * The canvas is saved once at creation, so restoreToCount(1) in updateSong discards any
     * leftover save state before repainting.
     */
    private val blurredBackgroundCanvas = Canvas(blurredBackgroundBitmap).apply {
        save()
    }

    internal lateinit var secondaryContent: ViewGroup

    internal var lyricsViewModel: LyricsViewModel? = null

    /**
     * onSizeChanged sizes the window bitmap's long side to twice this value.
     */
    private val windowBitmapDimension = 16
    private val windowBitmapRect = RectF()
    private var windowBitmapDrawable: BitmapDrawable? = null
    private var windowBitmapCanvas: Canvas? = null
    private val windowPaint = Paint().apply {
        isFilterBitmap = true
    }

    private val windowInsetsController = window?.let { WindowInsetsControllerCompat(it, this) }

    internal var hasSecondaryContent = false

    internal var secondaryContentType = SecondaryContentType.None

    init {
        setWillNotDraw(false)

        // The view stays hidden until updateSong receives a song, except in the layout editor.
        if (!isInEditMode) {
            visibility = GONE
        }
    }

    private lateinit var bar: ViewGroup
    private lateinit var barContent: View
    private lateinit var barTitle: TextView
    private lateinit var thumbnailImageView: FastImageView

    /**
     * When a secondary page is open, back returns to the main content and restores the views that
     * navigateToLyrics hid. Otherwise back collapses the sheet.
     */
    private val onBackPressedCallback = addOnBackPressedCallback {
        if (secondaryContentType == SecondaryContentType.None) {
            isExpanded = false
        } else {
            secondaryContentType = SecondaryContentType.None
            resumableFlow.value = true
            secondaryContent.removeAllViews()
            secondaryContent.visibility = GONE
            content.visibility = VISIBLE
            ghostImageView.visibility = VISIBLE
            hasSecondaryContent = false
        }
    }
    /**
     * This tracks the pointer whose Y is being followed. A change of id resets lastY so the sheet
     * does not jump.
     */
    private var lastId = INVALID_POINTER_ID
    private var lastY = 0f
    private val velocityTracker = VelocityTracker.obtain()

    private var isDragging = false

    /**
     * This starts true, so the branch in updateViews that restores the main layout runs only after
     * the sheet has been fully expanded once and then leaves 1.
     */
    private var wasLastNotFullyExpanded = true

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The main container has to be findable from the parent; the cast fails if the parent is
        // not a ViewGroup.
        mainLayout = (parent as ViewGroup).findViewById(R.id.main_container)
        // Song observation runs only when the context is a LifecycleOwner, and it stops with that
        // lifecycle.
        lifecycleScope?.launch {
            observeCurrentSong()
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        content = getChildAt(0) as ViewGroup
        contentContainer = content.getChildAt(2) as ViewGroup
        contentControls = contentContainer.getChildAt(1)
        contentTitle = contentContainer.findViewById(R.id.tv_song_title)
        contentSubtitle = contentContainer.findViewById(R.id.tv_song_subtitle)
        secondaryContent = getChildAt(1) as ViewGroup
        bar = getChildAt(2) as ViewGroup
        barContent = bar.getChildAt(1)
        barTitle = barContent.findViewById(R.id.np_bar__title)
        blurredBackgroundImageView = content.getChildAt(0) as ImageView
        spotFlowView = content.getChildAt(1) as SpotFlowLayout
        thumbnailImageView = bar.getChildAt(0) as FastImageView
        ghostImageView = getChildAt(3) as GhostImageView
        // The bottom padding covers the system bar inset plus the 52 dp bar height, so the
        // controls stay above the bar that overlaps the bottom of the page.
        contentContainer.applyOnApplyWindowInsetsListener { container, insets, _ ->
            val barHeight = Math.round(52f * UiParams.density)
            container.updatePadding(bottom = insets.bottom + barHeight)
        }

        contentTitle.paint.xfermode = AuxiliaryXferMode
        contentSubtitle.paint.xfermode = AuxiliaryXferMode

        // Gives accessibility services a click on the bar that expands the sheet through
        // performClick.
        ViewCompat.replaceAccessibilityAction(
            bar,
            AccessibilityActionCompat.ACTION_CLICK,
            "expand the now playing bar"
        ) { _, _ ->
            performClick()
        }
        secondaryContent.visibility = GONE

        contentControls.findViewById<ImageButton>(R.id.btn_lyrics).setOnClickListener(PopupMenuClickListener(5, this))
        // The slider and the play button follow the player while the sheet shows (resumableFlow).
        val slider = contentControls.findViewById<Slider>(R.id.slider)
        lifecycleScope?.launch {
            observePlayback(slider, this)
        }
        contentControls.findViewById<ImageButton>(R.id.btn_previous).setOnClickListener(PlayerControlClickListener(0))
        val playPauseButton = contentControls.findViewById<ImageButton>(R.id.btn_play_pause)
        playPauseButton.setOnClickListener(PlayerControlClickListener(2))
        lifecycleScope?.launch {
            observePlayButton(playPauseButton)
        }
        contentControls.findViewById<ImageButton>(R.id.btn_next).setOnClickListener(PlayerControlClickListener(3))
    }

    /**
     * Places the bar 12 dp in from each side, with its bottom raised by the system bar inset plus
     * 52 dp. For example, with a 2000 px height, density 3 and a 48 px inset, the inset is
     * 48+156=204 and the bar's top is 2000−156−204=1640.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Children are placed in this view's own coordinates.
        val left = 0
        val top = 0
        val right = r - l
        val bottom = b - t
        val insets = ViewCompat.getRootWindowInsets(this)
            ?.getInsets(WindowInsetsCompat.Type.systemBars()) ?: Insets.NONE
        val inset = insets.bottom + Math.round(52f * UiParams.density)
        val marginHorizontal = Math.round(12f * UiParams.density)
        if (content.visibility == VISIBLE) {
            content.layout(left, top, right, bottom)
        }
        if (secondaryContent.visibility == VISIBLE) {
            secondaryContent.layout(left, top, right, bottom)
        }
        bar.layout(
            left + marginHorizontal,
            bottom - bar.measuredHeight - inset,
            right - marginHorizontal,
            bottom - inset
        )
        if (ghostImageView.visibility == VISIBLE) {
            ghostImageView.layout(left, top, right, bottom)
        }

        val barLeft = (left + marginHorizontal).toFloat()
        val barTop = (bottom - bar.measuredHeight - inset).toFloat()
        val barRight = (right - marginHorizontal).toFloat()
        val barBottom = (bottom - inset).toFloat()
        initialRect.set(barLeft, barTop, barRight, barBottom)
        targetRect.set(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat())
        // The ghost image travels between the thumbnail's global position and the album-art
        // placeholder's global position, both read after this layout pass.
        val tempRect = ghostImageView.tempRect
        thumbnailImageView.getGlobalVisibleRect(tempRect)
        ghostImageView.initialRect.set(tempRect)
        findViewById<View>(R.id.ph_album_art).getGlobalVisibleRect(tempRect)
        ghostImageView.targetRect.set(tempRect)
        ghostImageView.targetHeight = ghostImageView.targetRect.height()
        ghostImageView.updateScaledBitmap(ghostImageView.sourceBitmap)

        // This is the bar's distance from the top; in the example above it is 1640 px, which one
        // full drag must cover.
        gestureHeight = initialRect.top - targetRect.top

        // Re-runs the interpolation so the new rectangles take effect without waiting for the next
        // fraction change.
        updateViews(expandedFraction)
    }

    /**
     * Takes the full size from the specs, and gives the bar an exact width minus both margins and
     * a fixed 52 dp height.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        setMeasuredDimension(width, height)
        val barHeight = Math.round(52f * UiParams.density)
        val marginHorizontal = Math.round(12f * UiParams.density)
        if (content.visibility == VISIBLE) {
            content.measure(widthMeasureSpec, heightMeasureSpec)
        }
        if (secondaryContent.visibility == VISIBLE) {
            secondaryContent.measure(widthMeasureSpec, heightMeasureSpec)
        }
        bar.measure(
            MeasureSpec.makeMeasureSpec(width - marginHorizontal * 2, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(barHeight, MeasureSpec.EXACTLY)
        )
        if (ghostImageView.visibility == VISIBLE) {
            ghostImageView.measure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state !is State) {
            super.onRestoreInstanceState(state)
            return
        }
        super.onRestoreInstanceState(state.superSavedState)
        // Snapping waits for layout because the rectangles and gestureHeight do not exist before
        // it. The lyrics page is reopened in the same deferred block.
        doOnLayout {
            springAnimator.snapTo(state.expandedFraction)
            when (state.secondaryContentType) {
                SecondaryContentType.None -> {}
                SecondaryContentType.Lyrics -> navigateToLyrics()
            }
        }
    }

    /**
     * Saves the spring's target rather than its current value, so a restore taken mid-animation
     * lands at the destination.
     */
    override fun onSaveInstanceState(): Parcelable {
        return State(
            super.onSaveInstanceState(),
            springAnimator.targetValue,
            secondaryContentType
        )
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Only the most recently added pointer is followed.
        val pointerIndex = event.pointerCount - 1
        val pointerId = event.getPointerId(pointerIndex)
        if (pointerId != lastId) {
            lastId = pointerId
            lastY = event.getY(pointerIndex)
        }
        when (event.actionMasked) {
            ACTION_DOWN -> {
                val y = event.y
                // A down above or below the current sheet returns false, so touches outside the
                // collapsed bar reach the views beneath it.
                if (y < currentRect.top || event.y > currentRect.bottom) return false
                lastY = event.getY(pointerIndex)
                velocityTracker.clear()
                velocityTracker.addMovement(event)
            }

            ACTION_MOVE -> {
                val y = event.getY(pointerIndex)
                val dragOffsetY = y - lastY
                lastY = y
                if (!isDragging && dragOffsetY != 0f) {
                    isDragging = true
                }
                velocityTracker.addMovement(event)
                // Dragging down lowers the fraction. For example, with a gestureHeight of 1640,
                // moving up 164 px gives an offset of −164 and adds 0.1.
                springAnimator.snapTo(
                    springAnimator.currentValue - dragOffsetY / gestureHeight
                )
            }

            ACTION_UP, ACTION_CANCEL -> {
                if (isDragging) {
                    velocityTracker.computeCurrentVelocity(1000)
                    // The velocity is in px per second, and dividing it by gestureHeight turns it
                    // into fraction per second.
                    val velocity = velocityTracker.getYVelocity(lastId)
                    val velocityY = velocity / gestureHeight
                    val targetFraction =
                        if (velocityY > 0f || (!(velocityY < 0f) && expandedFraction < 0.5f)) {
                            0f
                        } else {
                            1f
                        }
                    springAnimator.initialValue = springAnimator.currentValue
                    springAnimator.targetValue = targetFraction
                    // The velocity is negated because downward screen motion lowers the fraction.
                    springAnimator.currentVelocity = -velocityY
                    springAnimator.start()
                } else if (event.actionMasked == ACTION_UP) {
                    // A gesture lifted with no movement counts as a tap and expands the sheet; a
                    // cancelled one does nothing.
                    performClick()
                }

                lastId = INVALID_POINTER_ID
                isDragging = false
            }
        }
        return true
    }

    override fun performClick(): Boolean {
        // This returns false only when fully expanded. During an animation toward 0, a click turns
        // it back toward 1.
        if (isExpanded) return false
        isExpanded = true
        super.performClick()
        return true
    }

    override fun dispatchDraw(canvas: Canvas) {
        val progress = expandedFraction

        // Collapsed, only the bar's backdrop and the bar itself are drawn. Fully expanded,
        // children draw normally. In between, a scrim, the shaped background with its shadow and
        // clipped children are drawn.
        when (progress) {
            0f -> {
                canvas.drawPath(clipPath, backgroundPaint)
                drawChild(canvas, bar, drawingTime)
            }

            1f -> super.dispatchDraw(canvas)

            else -> {
                dimDrawable.draw(canvas)
                canvas.drawPath(clipPath, backgroundPaint)
                canvas.clipPath(clipPath)
                super.dispatchDraw(canvas)
            }
        }
    }

    /**
     * Maps a fraction onto every animated property. The endpoint branches toggle the main layout,
     * the shader clock, the window background and the bar icon appearance once per arrival or
     * departure.
     */
    fun updateViews(progress: Float) {
        val isFullyExpanded = progress == 1f
        if (isFullyExpanded) {
            mainLayout.container.visibility = GONE
            mainLayout.bottomNavBarLayout.visibility = GONE
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                spotFlowView.spotFlowShader?.run {
                    // Setting the duration to the remaining distance keeps the shader's clock
                    // advancing one unit per duration unit. For example, from 2,000,000 it runs
                    // 8,000,000 more.
                    elapsedTime.duration = 10_000_000L - elapsedTime.currentValue.toLong()
                    elapsedTime.run {
                        initialValue = currentValue
                        targetValue = 1e7f
                        start()
                    }
                }
            }
            blurredBackgroundImageView.visibility = GONE
            // At full expansion the window's decor background shows the blurred bitmap, and the
            // blurred image view is hidden.
            window?.decorView?.background = windowBitmapDrawable
            if (UiParams.isLightTheme) {
                // Below O_MR1 the navigation bar colour is changed directly. In light themes the
                // bar icons switch from light-bar styling while the page is open.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) {
                    window?.navigationBarColor = android.graphics.Color.TRANSPARENT
                }
                windowInsetsController?.isAppearanceLightStatusBars = false
                windowInsetsController?.isAppearanceLightNavigationBars = false
            }
        } else if (!wasLastNotFullyExpanded) {
            mainLayout.container.visibility = VISIBLE
            mainLayout.bottomNavBarLayout.visibility = VISIBLE
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                spotFlowView.spotFlowShader?.run {
                    // Snapping to the current value stops the shader clock where it is.
                    elapsedTime.snapTo(elapsedTime.currentValue)
                }
            }
            blurredBackgroundImageView.visibility = VISIBLE
            window?.decorView?.background = UiParams.windowIntrinsicDrawable
            if (UiParams.isLightTheme) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) {
                    window?.navigationBarColor = UiParams.navigationBarColor
                }
                windowInsetsController?.isAppearanceLightStatusBars = true
                windowInsetsController?.isAppearanceLightNavigationBars = true
            }
        }
        mainLayout.setProgress(progress)

        // The bar fades over the first fifth of expansion. For example, progress 0.1 gives 0.5,
        // and from 0.2 on it is 0 and the bar is GONE.
        val colorProgress = (1f - progress * 5f).coerceAtLeast(0f)

        bar.visibility = if (colorProgress == 0f) GONE else VISIBLE
        barContent.alpha = colorProgress
        barContent.translationY = -barContent.measuredHeight * progress

        if (progress == 0f) {
            content.visibility = GONE
        } else {
            // Content is not reshown while a secondary page replaces it.
            if (content.visibility != VISIBLE && !hasSecondaryContent) {
                content.visibility = VISIBLE
            }

            blurredBackgroundImageView.alpha = progress
            // The background layers slide up from the bar's travel distance as the sheet opens.
            blurredBackgroundImageView.translationY = gestureHeight * (1f - progress)

            spotFlowView.alpha = progress
            spotFlowView.translationY = gestureHeight * (1f - progress)

            contentControls.alpha = progress
            // The controls shift by how much shorter the ghost image currently is than its target,
            // so they follow the art as it grows.
            contentControls.translationY =
                ghostImageView.targetHeight - ghostImageView.currentHeight
        }

        currentRect.set(
            lerp(initialRect.left, targetRect.left, progress),
            lerp(initialRect.top, targetRect.top, progress),
            lerp(initialRect.right, targetRect.right, progress),
            lerp(initialRect.bottom, targetRect.bottom, progress)
        )
        val cornerRadius = lerp(initialCornerRadius, targetCornerRadius, progress)
        // The endpoints use makeRoundedRectangle, and the frames in between use a plain rounded
        // rectangle.
        if (progress == 0f || isFullyExpanded) {
            clipPath.makeRoundedRectangle(currentRect, cornerRadius)
        } else {
            clipPath.rewind()
            clipPath.addRoundRect(currentRect, cornerRadius, cornerRadius, Path.Direction.CW)
        }

        // For example, progress 0.5 gives round(64) shl 24, which is 0x40000000, a quarter-opaque
        // black.
        dimDrawable.paint.color = Math.round(dimAmount * progress) shl 24

        if (progress == 0f) {
            ghostImageView.visibility = GONE
            thumbnailImageView.visibility = VISIBLE
        } else {
            // The ghost takes over from the thumbnail once expansion starts, unless a secondary
            // page is showing.
            if (ghostImageView.visibility != VISIBLE && !hasSecondaryContent) {
                ghostImageView.visibility = VISIBLE
                thumbnailImageView.visibility = INVISIBLE
            }

            // The horizontal centre follows a decelerating curve, while the size and the vertical
            // edges move linearly, so the art drifts sideways sooner than it grows.
            val pivotX = lerp(
                ghostImageView.initialRect.centerX(),
                ghostImageView.targetRect.centerX(),
                Interpolators.LEGACY_DECELERATE.getInterpolation(progress)
            )
            val halfWidth =
                lerp(
                    ghostImageView.initialRect.width(),
                    ghostImageView.targetRect.width(),
                    progress
                ) / 2f
            val top =
                lerp(ghostImageView.initialRect.top, ghostImageView.targetRect.top, progress)
            val bottom =
                lerp(
                    ghostImageView.initialRect.bottom,
                    ghostImageView.targetRect.bottom,
                    progress
                )
            ghostImageView.backgroundDrawable.bounds.set(
                pivotX - halfWidth, top, pivotX + halfWidth, bottom
            )
            ghostImageView.currentHeight = bottom - top

            val radius = lerp(ghostImageView.initialRadius, ghostImageView.targetRadius, progress)
            val ghostBounds = ghostImageView.backgroundDrawable.bounds
            if (progress == 0f || isFullyExpanded) {
                ghostImageView.clipPath.makeRoundedRectangle(ghostBounds, radius)
            } else {
                ghostImageView.clipPath.rewind()
                ghostImageView.clipPath.addRoundRect(ghostBounds, radius, radius, Path.Direction.CW)
            }

            // The shadow and the matching corner radius on the ghost's background are applied only
            // in the last 5% of expansion.
            val isVisible = progress > 0.95f
            ghostImageView.isShadowVisible = isVisible
            if (isVisible) {
                ghostImageView.backgroundDrawable.cornerRadius = radius
            }
            ghostImageView.invalidate()
        }

        // Remembered so the restore branch above knows whether the previous update was at full
        // expansion.
        wasLastNotFullyExpanded = !isFullyExpanded
        invalidate()
    }

    /**
     * Inflates a new lyrics page and view model on each call. hasSecondaryContent stops
     * updateViews from reshowing the content and the ghost that are hidden here.
     */
    fun navigateToLyrics() {
        resumableFlow.value = false
        secondaryContentType = SecondaryContentType.Lyrics
        hasSecondaryContent = true
        val secondaryView = LayoutInflater.from(context)
            .inflate(R.layout.fragment_np__lyrics, secondaryContent, false)
        secondaryContent.addView(secondaryView)
        val lyricsViewModel = LyricsViewModel(context).also {
            this.lyricsViewModel = it
        }
        lyricsViewModel.onViewCreated(secondaryView)

        // Back closes the page, then removes this callback.
        addOnBackPressedCallback(NPContainerBackCallback(this, 1))?.isEnabled = true
        secondaryContent.visibility = VISIBLE
        content.visibility = GONE
        ghostImageView.visibility = GONE
    }

    internal suspend fun updateSong(song: Song?) {
        // A null song hides the whole sheet, and a song shows it.
        if (song == null && visibility != GONE) {
            visibility = GONE
        } else if (song != null && visibility != VISIBLE) {
            visibility = VISIBLE
        }

        // The texts and the thumbnail are set before the IO work, so the bar updates without
        // waiting for the album art.
        val name = song?.title
        val artist = song?.displayArtist
        barTitle.text = name
        contentTitle.text = name
        contentSubtitle.text = artist

        thumbnailImageView.setImageURI(song?.thumbnailUri)

        val bitmap = withContext(Dispatchers.IO) { loadAlbumArt(song) }
        ghostImageView.setBitmap(bitmap)
        val palette = withContext(Dispatchers.IO) { bitmap.createPalette(this@NPContainer) }
        val colors = palette.colors
        // Gradient colours change only when the palette yields at least four colours; otherwise
        // the previous gradient stays.
        if (colors.size >= 4) {
            // The first colour is given a fixed chroma, and each of the others a fixed tone.
            val color1 = Hct.toHct(Color.valueOf(colors[0]))
                .copy(chroma = 60.0).toColor(0.5f).toArgb()
            val color2 = Hct.toHct(Color.valueOf(colors[1]))
                .copy(tone = 40.0).toColor(0.5f).toArgb()
            val color3 = Hct.toHct(Color.valueOf(colors[2]))
                .copy(tone = 50.0).toColor(0.5f).toArgb()
            val color4 = Hct.toHct(Color.valueOf(colors[3]))
                .copy(tone = 30.0).toColor(0.5f).toArgb()

            val isFullyExpanded = expandedFraction == 1f

            spotFlowView.color1 = color1
            spotFlowView.color2 = color2
            spotFlowView.color3 = color3
            spotFlowView.color4 = color4
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                val width = spotFlowView.width
                val height = spotFlowView.height
                spotFlowView.spotFlowShader?.run {
                    // The old shader's clock is stopped before the shader is replaced.
                    elapsedTime.snapTo(elapsedTime.currentValue)
                }
                spotFlowView.spotFlowShader = SpotFlowShader(
                    spotFlowView::invalidate,
                    color1, color2, color3, color4,
                    sqrt(
                        (height * height + width * width).toFloat()
                    ) / 2
                ).also { shader ->
                    shader.renderNode?.setPosition(0, 0, width, height)
                    // The new shader's clock runs only if the sheet is fully expanded; otherwise
                    // updateViews starts it on arrival.
                    if (isFullyExpanded) {
                        shader.elapsedTime.run {
                            initialValue = currentValue
                            targetValue = 1e7f
                            start()
                        }
                    }
                }
                spotFlowView.invalidate()
            }
        }
        blurredBackgroundCanvas.run {
            restoreToCount(1)
            // The palette background is drawn first, then the blurred art at alpha 128 on top,
            // when there is one.
            drawColor(palette.background)
            palette.blurred?.let {
                drawBitmap(
                    it, 0f, 0f,
                    blurredBackgroundForegroundPaint
                )
            }
        }
        // Copies the new backdrop into the window bitmap through the center-cropped rectangle from
        // onSizeChanged. This is skipped before the first size change.
        windowBitmapCanvas?.drawBitmap(
            blurredBackgroundBitmap, null,
            windowBitmapRect, windowPaint
        )
        blurredBackgroundImageView.setImageBitmap(blurredBackgroundBitmap)
        // The window drawable is invalidated only when expanded, because only then is it the decor
        // background.
        if (isExpanded) {
            windowBitmapDrawable?.invalidateSelf()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        dimDrawable.bounds.set(0f, 0f, w.toFloat(), h.toFloat())
        val width: Int
        val height: Int
        // The square blurred background is center-cropped to the view's aspect ratio
        if (w <= h) {
            // For example, with w=1080 and h=2400, height is 32, width is round(14.4)=14, offset
            // is 18 and the rect is (−9, 0, 23, 32). That is a 32-unit square centred horizontally
            // so its sides are cut off.
            height = windowBitmapDimension * 2
            width = Math.round(w.toFloat() * height / h.toFloat())
            val offset = height - width
            windowBitmapRect.set(
                -offset / 2f,
                0f,
                offset / 2f + width,
                height.toFloat()
            )
        } else {
            width = windowBitmapDimension * 2
            height = Math.round(h.toFloat() * width / w.toFloat())
            val offset = width - height
            windowBitmapRect.set(
                0f,
                -offset / 2f,
                width.toFloat(),
                offset / 2f + height
            )
        }
        // A new bitmap and drawable replace the old ones on each size change.
        val windowBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        windowBitmapDrawable = BitmapDrawable(resources, windowBitmap)
        windowBitmapCanvas = Canvas(windowBitmap).apply {
            save()
        }
        // Fills the new bitmap with the current backdrop so it is not blank until the next song.
        // This is skipped without a lifecycle owner.
        lifecycleScope?.launch {
            windowBitmapCanvas?.drawBitmap(
                blurredBackgroundBitmap, null,
                windowBitmapRect, windowPaint
            )
        }
    }

    /**
     * The spring target and the open secondary page are saved with the superclass state, and
     * onRestoreInstanceState reapplies them after layout.
     */
    @Parcelize
    private class State(
        val superSavedState: Parcelable?,
        val expandedFraction: Float,
        val secondaryContentType: SecondaryContentType
    ) : Parcelable
}
