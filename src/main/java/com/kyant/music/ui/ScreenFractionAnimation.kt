/*
 * Settles a screen by its isActive flag. Active screens spring to fraction 1, while inactive ones
 * spring to 0, after which the navigator's last screen is removed.
 */
package com.kyant.music.ui

import androidx.compose.animation.core.SpringSpec

import com.kyant.ui.navigation.Navigator
import com.kyant.ui.navigation.Screen

suspend fun screenFractionAnimation(
    screen: Screen,
    animationSpec: SpringSpec<Float>,
    navigator: Navigator
) {
    if (screen.isActive) {
        screen.fraction.animateTo(targetValue = 1f, animationSpec = animationSpec)
    } else {
        screen.fraction.animateTo(targetValue = 0f, animationSpec = animationSpec)
        navigator.screens.removeLastOrNull()
    }
}
