/*
 * A Voyager screen where the user picks the app language, laid out as a top bar, a scrolling list
 * of cards and a bottom button. The top bar and the headline share one smooth scroll state, so
 * both react to the same scroll offset. A shortcut to the system's per-app language page and a
 * system-managed toggle appear only when isSupportSystemLocaleManager is true. Every selection is
 * written through Configs with the current activity, and the continue button pops this screen off
 * the navigator.
 */
package com.kyant.music.ui2.setup

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material3.adaptive.currentWindowAdaptiveInfo
import androidx.compose.material3.windowsizeclass.WindowHeightSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.app.LocaleManagerCompat
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import com.kyant.music.R
import com.kyant.music.config.Configs
import com.kyant.music.config.appSupportedLocales
import com.kyant.music.config.isSupportSystemLocaleManager
import com.kyant.ui.Button
import com.kyant.ui.ButtonSize
import com.kyant.ui.ButtonStyle
import com.kyant.ui.Card
import com.kyant.ui.CardItem
import com.kyant.ui.Icon
import com.kyant.ui.IconButton
import com.kyant.ui.RichHeadline
import com.kyant.ui.Switch
import com.kyant.ui.Text
import com.kyant.ui.TopBar
import com.kyant.ui.animation.rememberSmoothScrollState
import com.kyant.ui.animation.smoothVerticalScroll
import com.kyant.ui.getPalette

class LanguageScreen : Screen {

    /**
     * Builds the whole page in one outer column whose last child is the continue button, so the
     * button sits below the scrolling area rather than inside it.
     */
    @Composable
    override fun Content() {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .safeDrawingPadding()
                .padding(bottom = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            val navigator = LocalNavigator.current
            // The activity is needed to start the settings intent, show the toast and pass to the
            // Configs setters; the context is cast directly, so the screen must be hosted in an
            // Activity.
            val activity = LocalContext.current as Activity

            // A compact height class means a short window, such as a phone in landscape, where the
            // large headline would otherwise take most of the visible space.
            val isHeightCompact =
                currentWindowAdaptiveInfo().windowSizeClass.heightSizeClass == WindowHeightSizeClass.Compact
            // Density converts the 200dp starting offset into pixels, because rememberScrollState
            // takes its initial value in pixels.
            val density = LocalDensity.current
            // Start scrolled by 200dp when the window height is compact
            val scrollState = rememberSmoothScrollState(
                rememberScrollState(if (isHeightCompact) with(density) { 200.dp.roundToPx() } else 0)
            )

            // The top bar gets the same scroll state as the RichHeadline below, so it can react to
            // how far the headline has been scrolled.
            TopBar(
                state = scrollState,
                title = { Text(text = stringResource(R.string.choose_your_language)) },
                actions = {
                    if (isSupportSystemLocaleManager) {
                        // The click lambda is remembered per activity, so IconButton gets the same
                        // lambda instance across recompositions until the activity changes.
                        IconButton(
                            onClick = remember(activity) {
                                {
                                    try {
                                        // ACTION_APP_LOCALE_SETTINGS with a "package:" URI targets
                                        // this app's own entry in the system language settings.
                                        activity.startActivity(
                                            Intent(
                                                android.provider.Settings.ACTION_APP_LOCALE_SETTINGS,
                                                Uri.parse("package:${activity.packageName}")
                                            )
                                        )
                                    } catch (e: ActivityNotFoundException) {
                                        // If no activity can handle the intent, a short toast
                                        // reports the failure instead of crashing; any other
                                        // exception from startActivity is not caught here.
                                        Toast.makeText(
                                            activity,
                                            activity.getString(R.string.open_system_application_language_settings_failed),
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    }
                                }
                            },
                            modifier = Modifier
                                .align(Alignment.CenterEnd)
                                .padding(end = 8.dp),
                            tint = getPalette().primary
                        ) {
                            Icon(imageVector = Icons.Outlined.Settings)
                        }
                    }
                }
            )
            // weight(1f) gives this column all height left after the top bar and button, so only
            // the list scrolls and the button stays pinned at the bottom.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .smoothVerticalScroll(scrollState),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Shows a large title and description at the top of the scrolling content; it
                // receives the shared scroll state like the top bar.
                RichHeadline(
                    state = scrollState,
                    title = {
                        Text(text = stringResource(R.string.choose_your_language))
                    },
                    text = {
                        Text(text = stringResource(R.string.choose_your_language_desc))
                    }
                )
                // The cards are spaced 16dp apart, with 16dp of extra padding above the first card
                // and below the last.
                Column(
                    modifier = Modifier.padding(vertical = 16.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    // The system-managed toggle is offered only under the same condition as the
                    // settings shortcut in the top bar.
                    if (isSupportSystemLocaleManager) {
                        Card(
                            modifier = Modifier.padding(horizontal = 16.dp)
                        ) {
                            CardItem {
                                Row(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(16.dp),
                                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    Column(
                                        modifier = Modifier.weight(1f),
                                        verticalArrangement = Arrangement.Top,
                                        horizontalAlignment = Alignment.Start
                                    ) {
                                        Text(
                                            text = stringResource(R.string.system_managed_locale),
                                            color = getPalette().primary
                                        )
                                        Text(text = stringResource(R.string.system_managed_locale_desc))
                                    }
                                    // The switch shows Configs.systemManagedLocale.component1();
                                    // on toggle, the new value is passed with the activity to
                                    // Configs.setSystemManagedLocale, and the lambda is remembered
                                    // per activity.
                                    Switch(
                                        checked = Configs.systemManagedLocale.component1(),
                                        onCheckedChange = remember(activity) {
                                            { checked -> Configs.setSystemManagedLocale(activity, checked) }
                                        }
                                    )
                                }
                            }
                        }
                    }
                    Card(
                        modifier = Modifier.padding(horizontal = 16.dp)
                    ) {
                        // This row stands for following the system language: it is checked when
                        // Configs.isSystemLocale is true, and clicking it passes null as the
                        // locale to Configs.setLocale.
                        CardItem(
                            checked = Configs.isSystemLocale,
                            onClick = remember(activity) {
                                { Configs.setLocale(activity, null) }
                            }
                        ) {
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(16.dp),
                                horizontalArrangement = Arrangement.spacedBy(8.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // The check icon marks the active choice; otherwise a 24dp spacer
                                // holds its slot.
                                if (Configs.isSystemLocale) {
                                    Icon(
                                        imageVector = Icons.Rounded.Check,
                                        tint = getPalette().primary
                                    )
                                } else {
                                    Spacer(modifier = Modifier.size(24.dp))
                                }
                                Column(
                                    verticalArrangement = Arrangement.Top,
                                    horizontalAlignment = Alignment.Start
                                ) {
                                    Text(
                                        text = stringResource(R.string.system_default_language),
                                        color = getPalette().primary
                                    )
                                    // Shows the first system locale named in its own language; for
                                    // example, a French locale displays as "français". When the
                                    // list has no first entry, the fixed text "Unknown" is shown.
                                    Text(
                                        text = LocaleManagerCompat.getSystemLocales(activity)[0]
                                            ?.let { it.getDisplayName(it) }
                                            ?: "Unknown"
                                    )
                                }
                            }
                        }
                    }
                    Card(
                        modifier = Modifier.padding(horizontal = 16.dp)
                    ) {
                        // One row is added per entry in appSupportedLocales, in list order, and
                        // all rows share a single card.
                        appSupportedLocales.forEach { locale ->
                            val isSelected by remember {
                                derivedStateOf { Configs.locale == locale }
                            }
                            // Clicking a row passes that row's locale to Configs.setLocale. The
                            // lambda is keyed on both activity and locale, so a different locale
                            // at this position gets a fresh lambda.
                            CardItem(
                                checked = isSelected,
                                onClick = remember(activity, locale) {
                                    { Configs.setLocale(activity, locale) }
                                }
                            ) {
                                Row(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(16.dp),
                                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    // Uses the same check-or-spacer pattern as the system-default
                                    // row.
                                    if (isSelected) {
                                        Icon(
                                            imageVector = Icons.Rounded.Check,
                                            tint = getPalette().primary
                                        )
                                    } else {
                                        Spacer(modifier = Modifier.size(24.dp))
                                    }
                                    // Each locale's name is shown in that locale's own language,
                                    // not in the current app language.
                                    Text(text = locale.getDisplayName(locale))
                                }
                            }
                        }
                    }
                    // This card shows the help-translate text and has no click handler.
                    Card(
                        modifier = Modifier.padding(horizontal = 16.dp)
                    ) {
                        CardItem {
                            Text(
                                text = stringResource(R.string.help_translate),
                                modifier = Modifier.padding(16.dp)
                            )
                        }
                    }
                }
            }
            // Pops this screen off the navigator; if no navigator is provided in composition, the
            // press does nothing.
            Button(
                onClick = { navigator?.pop() },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp),
                size = ButtonSize.Large,
                style = ButtonStyle.Filled
            ) {
                Text(text = stringResource(R.string.continue_to_project))
            }
        }
    }

}
