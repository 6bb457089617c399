/*
 * Turns a horizontal drag into showing or dismissing a screen. Starting a drag adds the screen's
 * route. On release, a launched spring animation either settles the fraction at 1 or rewinds it to
 * 0 and then removes the screen from the navigator. Drag direction is reversed when isLtr is true.
 */
package com.kyant.music.ui

import androidx.compose.animation.core.SpringSpec
import androidx.compose.foundation.gestures.DraggableState
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.ui.Modifier

import com.kyant.ui.navigation.Navigator
import com.kyant.ui.navigation.Screen

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ScreenDraggable(
    private val isLtr: Boolean,
    private val navigator: Navigator,
    private val screen: Screen,
    private val scope: CoroutineScope,
    private val animationSpec: SpringSpec<Float>,
    private val width: Float
) : (Modifier, DraggableState) -> Modifier {
    override fun invoke(modifier: Modifier, state: DraggableState) =
        modifier.draggable(
            state = state,
            orientation = Orientation.Horizontal,
            onDragStarted = { navigator.addRoute(screen) },
            onDragStopped = velocity@{ velocity ->
                if (screen.fraction.value == 1f && velocity > 0f) {
                    // An already fully shown screen flung further forward has nothing to animate,
                    // so no coroutine is launched.
                    return@velocity
                }

                scope.launch {
                    // Follow the fling direction; without velocity, settle to the nearer end.
                    val pass = when {
                        velocity > 0f -> true
                        velocity < 0f -> false
                        else -> screen.fraction.value > 0.5f
                    }
                    if (pass) {
                        navigator.addRoute(screen)

                        // Velocity is divided by width to put it in fraction units per second on
                        // the 0..1 scale, so 1000 px/s over a width of 500 gives 2.
                        screen.fraction.animateTo(
                            targetValue = 1f,
                            initialVelocity = velocity / width,
                            animationSpec = animationSpec
                        )
                    } else {
                        // Depth is only decremented while it is at least 1, so it never goes below
                        // 0, and home screens keep isActive.
                        if (navigator.currentRouteDepth >= 1) {
                            navigator.currentRouteDepth -= 1
                            if (!screen.isHome) {
                                screen.isActive = false
                            }
                        }

                        screen.fraction.animateTo(
                            targetValue = 0f,
                            initialVelocity = velocity / width,
                            animationSpec = animationSpec
                        )

                        // Removal runs only after animateTo returns, so the screen stays in the
                        // list while it slides out.
                        navigator.screens.remove(screen)
                    }
                }
            },
            reverseDirection = isLtr
        )
}
