package com.kyant.jade.ui.scrollview

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

/**
 * A vertical scroll view for the kit's popups: its one child scrolls when taller than the view.
 */
class AuxiliaryScrollView(context: Context, attrs: AttributeSet?) : ScrollView(context, attrs)
