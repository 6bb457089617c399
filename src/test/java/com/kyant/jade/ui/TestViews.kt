/*
 * Helpers for the widget tests. attrs builds an attribute set, and finishInflate calls the
 * inflater's final step. render measures, lays out and draws a view into a bitmap of fixed size.
 * drag sends a single-finger gesture, and TestAdapter supplies plain grey rows. render starts from
 * a transparent bitmap, so an alpha of 0 means nothing was drawn there.
 */
package com.kyant.jade.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Robolectric

/** An attribute set as a layout would give, e.g. `attrs(R.attr.cornerRadius to "16dp")`. */
fun attrs(vararg values: Pair<Int, String>): AttributeSet =
    Robolectric.buildAttributeSet().apply { values.forEach { (id, value) -> addAttribute(id, value) } }.build()

/** What the inflater does once a view's children are added. */
fun finishInflate(view: View) {
    // onFinishInflate is protected, so it is reached through reflection. Method.invoke calls the
    // view's own override, if it has one.
    View::class.java.getDeclaredMethod("onFinishInflate").apply { isAccessible = true }.invoke(view)
}

fun render(view: View, width: Int, height: Int): Bitmap {
    // EXACTLY specs make the view take exactly width × height, whatever it would ask for.
    view.measure(
        View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
    )
    view.layout(0, 0, width, height)
    return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
}

/** A finger from [fromY] to [toY] at x 100, in ten moves, then lifted. */
fun drag(view: View, fromY: Float, toY: Float, x: Float = 100f) {
    // All events share one down time, and each event time is an offset from it, so the gesture
    // runs for 1100 ms whatever the real clock does.
    val time = SystemClock.uptimeMillis()
    fun send(action: Int, y: Float, t: Long) =
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + t, action, x, y, 0))
    send(MotionEvent.ACTION_DOWN, fromY, 0)
    // Move i goes to fromY + (toY − fromY) × i / 10, 100 ms apart. For example, a drag from 400 to
    // 370 moves 3 px per event and ends at 370.
    for (i in 1..10) send(MotionEvent.ACTION_MOVE, fromY + (toY - fromY) * i / 10, i * 100L)
    // The finger lifts 100 ms after the last move, at the final position.
    send(MotionEvent.ACTION_UP, toY, 1100)
}

/** [count] rows of 100 px, each filled grey. */
class TestAdapter(private val count: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount() = count

    /**
     * Each row is a match-parent TextView 100 px tall with an opaque grey background. The other
     * tests compare against that grey, 0xFF808080.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        object : RecyclerView.ViewHolder(TextView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100)
            setBackgroundColor(0xFF808080.toInt())
        }) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as TextView).text = "Row $position"
    }
}
