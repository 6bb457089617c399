/*
 * The phases of a scroll: at rest, dragged, or settling.
 */
package com.kyant.jade.scroll

enum class ScrollState {
    Idle,
    Dragging,
    Settling
}
