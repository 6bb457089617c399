/*
 * Builds Jade widgets directly from attribute sets, renders them into bitmaps and checks pixel
 * colours and layout positions. setUp creates an activity and applies the Jade theme overlay, so
 * that theme attributes resolve. It also passes the activity and window to UiParams before any
 * widget is built. The top bar test puts together a scaffold, a collapsing top bar and a list by
 * hand, then scrolls it with drag. The popup test inflates the menu layout, checks where the card
 * sits, then shows and dismisses the popup.
 */
package com.kyant.jade.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.View.MeasureSpec
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.kyant.jade.palette.JadePalette
import com.kyant.jade.ui.button.FilledButton
import com.kyant.jade.ui.card.CardView
import com.kyant.jade.ui.image.FastImageView
import com.kyant.jade.ui.menu.PopupMenu
import com.kyant.jade.ui.menu.PopupMenuLayout
import com.kyant.jade.ui.recyclerview.AuxiliaryRecyclerView
import com.kyant.jade.ui.scrollview.AuxiliaryScrollView
import com.kyant.jade.ui.topbar.CollapsingToolbarLayout
import com.kyant.jade.ui.topbar.Headline
import com.kyant.jade.ui.topbar.TopBarScaffold
import com.kyant.jade.utils.UiParams
import com.kyant.music.R
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Builds widgets from attribute sets the way inflation does, then measures, lays out and draws.
 */
@RunWith(RobolectricTestRunner::class)
class JadeWidgetsTest {
    private lateinit var activity: ComponentActivity

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.theme.applyStyle(R.style.ThemeOverlay_Jade, true)
        UiParams.update(activity, activity.window)
    }

    @Test
    fun filledButtonAndCardDrawTheirPaletteColours() {
        // The button takes backgroundColor 20 from Widget.Jade.FilledButton through the theme.
        render(FilledButton(activity, attrs()), 200, 80).run {
            // The centre takes the palette colour, and the corner at (0, 0) stays transparent.
            assertEquals(JadePalette.colorArray[20], getPixel(100, 40))
            assertEquals(0, Color.alpha(getPixel(0, 0)))
        }
        // The cornerRadius of 16dp rounds every corner except the top-start one, which is set to
        // 0dp. So (0, 0) is filled, while (199, 199) is cut away. The backgroundColor "5" selects
        // entry 5 of JadePalette.colorArray.
        val card = CardView(
            activity,
            attrs(R.attr.backgroundColor to "5", R.attr.cornerRadius to "16dp", R.attr.topStartCornerRadius to "0dp")
        )
        render(card, 200, 200).run {
            assertEquals(JadePalette.colorArray[5], getPixel(100, 100))
            assertEquals(JadePalette.colorArray[5], getPixel(0, 0))
            assertEquals(0, Color.alpha(getPixel(199, 199)))
        }
    }

    @Test
    fun fastImageViewDrawsItsImageClipped() {
        // Writes a 4 × 4 opaque red PNG, so any opaque pixel from the image is pure red.
        val file = File(activity.cacheDir, "red.png")
        file.outputStream().use {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
                .compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        val view = FastImageView(activity, attrs(R.attr.cornerRadius to "20dp", R.attr.smoothCorners to "true"))
        view.setImageURI(Uri.fromFile(file))
        // The centre shows the image, and the 20dp rounded corner leaves (0, 0) transparent.
        render(view, 100, 100).run {
            assertEquals(Color.RED, getPixel(50, 50))
            assertEquals(0, Color.alpha(getPixel(0, 0)))
        }
    }

    @Test
    fun topBarCollapsesAsTheListScrolls() {
        val headline = Headline(activity, attrs(com.kyant.jade.R.attr.text to "Songs"))
        val topBar = CollapsingToolbarLayout(activity, attrs()).apply { addView(headline) }
        val list = AuxiliaryRecyclerView(activity, attrs()).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = TestAdapter(50)
        }
        val scaffold = TopBarScaffold(activity, attrs()).apply {
            addView(topBar)
            addView(list)
        }
        // Children first, then the parent: the top bar finishes before the scaffold that holds it,
        // in the same order an inflater finishes views.
        finishInflate(topBar)
        finishInflate(scaffold)
        // The scaffold sits 30 px down its parent; its children are placed inside it all the same.
        val root = FrameLayout(activity).apply {
            setPadding(0, 30, 0, 0)
            addView(scaffold)
        }
        val bitmap = render(root, 400, 800)
        // top is measured from the scaffold, so the 30 px padding does not appear here. The list
        // starts just below the collapsed bar.
        assertEquals(0, topBar.top)
        assertEquals(topBar.collapsedHeight, list.top)
        // Expanded, the title shows in the strip below the collapsed bar, above the list's rows.
        val strip = 30 + topBar.collapsedHeight until 30 + topBar.collapsedHeight + topBar.collapsedTitleHeight
        assertTrue((0 until 400).any { x -> strip.any { y -> Color.alpha(bitmap.getPixel(x, y)) > 0 } })

        // Moving the finger 30 px up shifts the top bar by exactly 30. The later 300 px drag stops
        // at maxContentOffset instead of going past it.
        drag(list, 400f, 400f - 30f)
        assertEquals(30f, topBar.offset)
        drag(list, 400f, 100f)
        assertEquals(topBar.maxContentOffset, topBar.offset)
    }

    @Test
    fun popupMenuOpensAndDismisses() {
        // The anchor is made the activity's content so that it is attached to a window when
        // showAsDropDown needs it.
        val anchor = View(activity)
        activity.setContentView(anchor)
        val menu = PopupMenu(activity)
        val layout = LayoutInflater.from(activity).inflate(R.layout.layout_popup_menu, null) as PopupMenuLayout
        val rows = (layout.getChildAt(0) as AuxiliaryScrollView).getChildAt(0) as LinearLayout
        rows.addView((View.inflate(activity, R.layout.item_menu, null) as TextView).apply { text = "Play next" })
        layout.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED)
        // Placed anywhere, the card child sits inside the shadow margin: 2 × 32 − 8 and 32 − 8 dp.
        layout.layout(10, 20, 10 + layout.measuredWidth, 20 + layout.measuredHeight)
        val card = layout.getChildAt(0)
        assertEquals(56, card.left)
        assertEquals(24, card.top)
        val bitmap = Bitmap.createBitmap(layout.width, layout.height, Bitmap.Config.ARGB_8888)
        layout.draw(Canvas(bitmap))
        // Two px below the card's top edge, halfway across, the pixel must have the popup menu
        // colour from UiParams.
        assertEquals(UiParams.popupMenuColor, bitmap.getPixel(card.left + card.width / 2, card.top + 2))

        menu.popupWindow.contentView = layout
        // The popup is shown below the anchor using the menu's own offsetYBelow, and dismiss must
        // close it.
        menu.popupWindow.showAsDropDown(anchor, 0, menu.offsetYBelow)
        assertTrue(menu.popupWindow.isShowing)
        menu.dismiss()
        assertFalse(menu.popupWindow.isShowing)
    }
}
