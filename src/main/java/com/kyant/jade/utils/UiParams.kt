package com.kyant.jade.utils

import android.app.Activity
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.view.Window
import androidx.annotation.ColorInt
import com.kyant.jade.palette.JadePalette

/**
 * Screen metrics, theme and colours that the widgets read. Density and theme start from the
 * system's and follow the activity once [update] runs; the colours come from [JadePalette] in
 * [update], which each activity calls before it sets its content.
 */
object UiParams {
    @JvmField
    var density: Float = Resources.getSystem().displayMetrics.density

    @JvmField
    var scaledDensity: Float = density * Resources.getSystem().configuration.fontScale

    @JvmField
    var isLightTheme: Boolean = isLight(Resources.getSystem().configuration)

    @JvmField
    @ColorInt
    var contentColor: Int = 0

    @JvmField
    @ColorInt
    var popupMenuColor: Int = 0

    @JvmField
    @ColorInt
    var fastScrollerColor: Int = 0

    @JvmField
    val dividerPaint = Paint()

    @JvmField
    val topBarDividerPaint = Paint()

    /**
     * The window's own background and navigation bar colour, which the now-playing sheet puts
     * back when it collapses.
     */
    @JvmField
    var windowIntrinsicDrawable: Drawable? = null

    @JvmField
    @ColorInt
    var navigationBarColor: Int = 0

    @JvmStatic
    fun update(activity: Activity, window: Window) {
        val resources = activity.resources
        density = resources.displayMetrics.density
        scaledDensity = density * resources.configuration.fontScale
        isLightTheme = isLight(resources.configuration)
        windowIntrinsicDrawable = window.decorView.background
        navigationBarColor = window.navigationBarColor
        // Indices into JadePalette.colorArray: 8 on-surface, 3 lowest surface container,
        // 10 on-surface variant, 14 outline variant.
        val colors = JadePalette.colorArray
        contentColor = colors[8]
        popupMenuColor = colors[3]
        fastScrollerColor = colors[10]
        dividerPaint.color = colors[14]
        topBarDividerPaint.color = colors[14]
    }

    private fun isLight(configuration: Configuration): Boolean =
        configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK != Configuration.UI_MODE_NIGHT_YES
}
