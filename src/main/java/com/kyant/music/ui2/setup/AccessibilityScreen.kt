/*
 * Shows a setup screen where the user toggles accessible colours, backed by a shared data store
 * entry. A top bar, a scrolling column with a headline and one settings card, and a Done button
 * are stacked vertically. One smooth scroll state is shared by the top bar, the headline and the
 * scrolling column. On compact-height windows that state starts already scrolled. The Done button
 * and the top bar's back control both leave the screen through the Voyager navigator.
 */
package com.kyant.music.ui2.setup

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.windowsizeclass.WindowHeightSizeClass
import androidx.compose.material3.windowsizeclass.currentWindowAdaptiveInfo
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import com.kyant.music.R
import com.kyant.ui.Button
import com.kyant.ui.ButtonSize
import com.kyant.ui.ButtonStyle
import com.kyant.ui.Card
import com.kyant.ui.RichHeadline
import com.kyant.ui.Text
import com.kyant.ui.TopBar
import com.kyant.ui.animation.rememberSmoothScrollState
import com.kyant.ui.animation.smoothVerticalScroll

class AccessibilityScreen : Screen {
    @Composable
    override fun Content() {
        // safeDrawingPadding keeps every child clear of system bars and cutouts, and the extra
        // bottom padding leaves a gap under the Done button.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .safeDrawingPadding()
                .padding(bottom = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The non-null assertion throws unless this screen is shown inside a Voyager
            // Navigator.
            val navigator = LocalNavigator.current!!
            val isCompactHeight = currentWindowAdaptiveInfo().windowSizeClass.heightSizeClass == WindowHeightSizeClass.Compact
            // Density turns the 200.dp starting offset into pixels; for example, at density 2.75
            // it becomes 550 px, and it is 0 on taller windows.
            val density = LocalDensity.current
            // On compact heights the headline starts scrolled away
            val scrollState = rememberSmoothScrollState(
                rememberScrollState(if (isCompactHeight) with(density) { 200.dp.roundToPx() } else 0)
            )
            // The top bar gets the same scroll state as the column below, so it reads the same
            // scroll position as the headline.
            TopBar(
                scrollState = scrollState,
                leadingContent = {
                    BackButton(key = 1)
                },
                trailingContent = {
                    Text(
                        text = stringResource(R.string.setup_accessibility)
                    )
                }
            )
            // weight(1f) gives this column only the height left over after the top bar and the
            // Done button, so the button stays at the bottom while this part scrolls.
            Column(
                modifier = Modifier.weight(1f).smoothVerticalScroll(scrollState),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                RichHeadline(
                    scrollState = scrollState,
                    headline = {
                        SettingsItemHeadline(
                            text = stringResource(R.string.setup_accessibility)
                        )
                    },
                    subtitle = {
                        Text(
                            text = stringResource(R.string.setup_accessibility__subtitle)
                        )
                    }
                )
                Column(
                    modifier = Modifier.padding(vertical = 16.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = stringResource(R.string.accessibility__color),
                        modifier = Modifier.padding(horizontal = 24.dp)
                    )
                    Card(modifier = Modifier.padding(horizontal = 16.dp)) {
                        // Property delegation reads and writes the data store entry directly, so a
                        // toggle here is written back to the shared store and not to a local copy.
                        var useAccessibleColors by LocalDataStore.current.useAccessibleColors
                        // The row click flips the stored value and the switch sets it explicitly,
                        // and both write the same entry, so they cannot disagree.
                        SettingsItem(
                            headline = {
                                SettingsItemHeadline(
                                    text = stringResource(R.string.accessibility__color__accessible)
                                )
                            },
                            subtitle = {
                                SettingsItemSubtitle(
                                    text = stringResource(R.string.accessibility__color__accessible__description)
                                )
                            },
                            leadingIcon = {
                                SettingsItemIcon(
                                    painter = painterRes(R.drawable.blind_alert_fill0)
                                )
                            },
                            onClick = {
                                useAccessibleColors = !useAccessibleColors
                            },
                            trailingContent = {
                                Switch(
                                    checked = LocalDataStore.current.useAccessibleColors.value,
                                    onCheckedChange = {
                                        useAccessibleColors = it
                                    }
                                )
                            }
                        )
                    }
                }
            }
            // This button sits outside the scrolling column, so it is always visible; pop removes
            // this screen and returns to the one beneath it on the stack.
            Button(
                onClick = {
                    navigator.pop()
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp),
                size = ButtonSize.Large,
                style = ButtonStyle.Filled
            ) {
                Text(
                    text = stringResource(R.string.setup_done)
                )
            }
        }
    }
}
