package com.kyant.jade.ui.menu

/**
 * One row of a menu resource: its android:title and android:id.
 */
class MenuItem(val title: String?, val id: Int)
