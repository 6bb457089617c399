/*
 * Builds the appearance setup screen as a Voyager Screen: a top bar, a scrolling column of
 * settings, and a Done button that pops back. One scroll state is created in Content and shared by
 * the TopBar, the RichHeadline and the scrolling column, so the bar and headline follow how far
 * the settings are scrolled. Night mode tiles read Configs.nightMode and write it through
 * Configs.setNightMode. Palette rows and swatches pass the chosen palette with a Context to
 * appearance. The Display P3 switch writes Configs.displayP3, but only on devices where
 * Configs.isSupportWideColorGamut holds.
 */
package com.kyant.music.ui2.setup

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.adaptive.currentWindowAdaptiveInfo
import androidx.compose.material3.windowsizeclass.WindowHeightSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import com.kyant.music.R
import com.kyant.music.config.Configs
import com.kyant.music.config.NightMode
import com.kyant.music.config.nightModes
import com.kyant.ui.Button
import com.kyant.ui.ButtonSize
import com.kyant.ui.ButtonStyle
import com.kyant.ui.Card
import com.kyant.ui.CardItem
import com.kyant.ui.RadioButton
import com.kyant.ui.RichHeadline
import com.kyant.ui.Surface
import com.kyant.ui.Switch
import com.kyant.ui.Text
import com.kyant.ui.TopBar
import com.kyant.ui.animation.rememberSmoothScrollState
import com.kyant.ui.animation.smoothVerticalScroll
import com.kyant.ui.graphics.SmoothRoundedCornerShape
import com.kyant.ui.theme.palette

/**
 * Has no properties; every value shown is read during composition from Configs or from palettes.
 */
class ThemeScreen : Screen {
    @Composable
    override fun Content() {
        val navigator = LocalNavigator.current
        val context = LocalContext.current

        // Only the window's height class matters here; width plays no part in the initial scroll
        // offset.
        val isCompactHeight =
            currentWindowAdaptiveInfo().windowSizeClass.heightSizeClass == WindowHeightSizeClass.Compact
        val density = LocalDensity.current
        // On a compact-height window the scroll starts already offset by 200dp in pixels (at
        // density 2.75 that is 550 px); otherwise it starts at 0. rememberScrollState treats this
        // only as the initial value, so a later change of size class does not move an existing
        // scroll.
        val scrollState = rememberSmoothScrollState(
            rememberScrollState(if (isCompactHeight) density.roundToPx(200.dp) else 0)
        )

        // safeDrawingPadding keeps the top bar and the Done button clear of system bars and
        // cutouts; the extra 16dp sits below the Done button.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .safeDrawingPadding()
                .padding(bottom = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The back button pops the navigator; when LocalNavigator provides null the click does
            // nothing.
            TopBar(
                scrollState = scrollState,
                title = {
                    Text(stringResource(R.string.appearance))
                },
                navigationIcon = {
                    Button(
                        modifier = Modifier
                            .align(Alignment.CenterStart),
                        onClick = { navigator?.pop() }
                    ) {
                        PreferenceIcon {
                            PreferenceBackIcon()
                        }
                    }
                }
            )
            // weight(1f) gives this column all the height left after the TopBar and the Done
            // button, so only the settings scroll while the Done button stays at the bottom.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .smoothVerticalScroll(scrollState),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Receives the same scroll state as the TopBar, so both react to one scroll
                // position.
                RichHeadline(
                    scrollState = scrollState,
                    icon = {
                        Icon(
                            painter32_32(R.drawable.ic_rounded_palette),
                            contentDescription = null
                        )
                    },
                    text = {
                        Text(stringResource(R.string.appearance))
                    }
                )
                Column(
                    modifier = Modifier
                        .padding(vertical = 16.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        modifier = Modifier
                            .padding(horizontal = 24.dp),
                        text = stringResource(R.string.night_mode)
                    )
                    // Night mode choices sit in a single card item; the tiles themselves are built
                    // by NightModeContent.
                    Card(
                        modifier = Modifier.padding(horizontal = 16.dp)
                    ) {
                        CardItem {
                            NightModeContent(context)
                        }
                    }
                    Text(
                        modifier = Modifier
                            .padding(horizontal = 24.dp),
                        text = stringResource(R.string.palette)
                    )
                    // Lists every palette whose isLight is true, one row each, in list order;
                    // tapping the row or its swatch both call appearance with the same palette, so
                    // either target applies it.
                    Card(
                        modifier = Modifier.padding(horizontal = 16.dp)
                    ) {
                        val localContext = LocalContext.current
                        palettes.filter { it.isLight }.forEach { palette ->
                            CardItem(
                                enabled = true,
                                onClick = { appearance(localContext, palette) }
                            ) {
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    PaletteColor(
                                        color = palette.background,
                                        selected = palette.isSelected,
                                        onClick = { appearance(localContext, palette) }
                                    )
                                    Text(
                                        modifier = Modifier.padding(horizontal = 16.dp),
                                        text = stringResource(palette.nameResId),
                                        color = palette.onSurface
                                    )
                                }
                            }
                        }
                    }
                    // Shows only the first light and the first dark palette as two swatches at
                    // opposite ends of the row. palettes.first throws NoSuchElementException when
                    // the list has no light or no dark entry, which would fail this composition.
                    Card(
                        modifier = Modifier.padding(horizontal = 16.dp)
                    ) {
                        CardItem {
                            val localContext = LocalContext.current
                            val lightPalette = palettes.first { it.isLight }
                            val darkPalette = palettes.first { !it.isLight }
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.SpaceBetween
                            ) {
                                PaletteColor(
                                    color = lightPalette.background,
                                    selected = lightPalette.isSelected,
                                    onClick = { appearance(localContext, lightPalette) }
                                )
                                PaletteColor(
                                    color = darkPalette.background,
                                    selected = darkPalette.isSelected,
                                    onClick = { appearance(localContext, darkPalette) }
                                )
                            }
                        }
                        // The Display P3 item is composed only when the device reports wide color
                        // gamut support, re-checked on each recomposition of this card.
                        if (Configs.isSupportWideColorGamut(context)) {
                            CardItem {
                                DisplayP3Content(context)
                            }
                        }
                    }
                    // Same row layout as the light card, filtered to palettes whose isLight is
                    // false.
                    Card(
                        modifier = Modifier.padding(horizontal = 16.dp)
                    ) {
                        val localContext = LocalContext.current
                        palettes.filter { !it.isLight }.forEach { palette ->
                            CardItem(
                                enabled = true,
                                onClick = { appearance(localContext, palette) }
                            ) {
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    PaletteColor(
                                        color = palette.background,
                                        selected = palette.isSelected,
                                        onClick = { appearance(localContext, palette) }
                                    )
                                    Text(
                                        modifier = Modifier.padding(horizontal = 16.dp),
                                        text = stringResource(palette.nameResId),
                                        color = palette.onSurface
                                    )
                                }
                            }
                        }
                    }
                }
            }
            // The click lambda is remembered per navigator, so the Button receives the same
            // instance across recompositions until the navigator changes.
            Button(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp),
                onClick = remember(navigator) { { navigator?.pop() } },
                size = ButtonSize.Large,
                style = ButtonStyle.Filled
            ) {
                Text(stringResource(R.string.action__done))
            }
        }
    }

    /**
     * Lays out one equal-width tile per entry of nightModes, each with a preview image, a label
     * and a radio button. The whole tile and its radio button both call Configs.setNightMode with
     * that tile's mode. A tile shows as selected when Configs.nightMode.value equals its mode.
     */
    @Composable
    private fun NightModeContent(context: Context) {
        Row(
            modifier = Modifier.padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            nightModes.forEach { nightMode ->
                val isSelected by remember {
                    derivedStateOf {
                        Configs.nightMode.value == nightMode
                    }
                }
                // clickable comes before padding, so the touch area includes the 8dp and 16dp
                // padding around the preview, label and radio button.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .clickable(
                            onClick = remember(context, nightMode) {
                                { Configs.setNightMode(context, nightMode) }
                            }
                        )
                        .padding(horizontal = 8.dp, vertical = 16.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Height is capped at 128dp and the 0.67 width-to-height ratio is resolved
                    // against the height constraints first; the border turns palette.primary when
                    // this tile is selected and palette.gray otherwise.
                    Surface(
                        modifier = Modifier
                            .fillMaxWidth()
                            .heightIn(max = 128.dp)
                            .aspectRatio(0.67f, true),
                        shape = SmoothRoundedCornerShape(16.dp),
                        border = BorderStroke(
                            2.dp,
                            SolidColor(if (isSelected) palette.primary else palette.gray)
                        ),
                        contentAlignment = Alignment.Center
                    ) {
                        // The painter lambda receives a Boolean: when it is true the plain preview
                        // drawable for the mode is used, otherwise the matching "_night" drawable.
                        // The when over nightMode covers FollowSystem, Light and Dark, so a new
                        // NightMode entry must be added to all three when blocks here and below.
                        DrawableImage(
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(4.dp),
                            painter = {
                                if (it) {
                                    painter32_32(
                                        when (nightMode) {
                                            NightMode.FollowSystem -> R.drawable.preview_follow_system
                                            NightMode.Light -> R.drawable.preview_light
                                            NightMode.Dark -> R.drawable.preview_dark
                                        }
                                    )
                                } else {
                                    painter32_32(
                                        when (nightMode) {
                                            NightMode.FollowSystem -> R.drawable.preview_follow_system_night
                                            NightMode.Light -> R.drawable.preview_light_night
                                            NightMode.Dark -> R.drawable.preview_dark_night
                                        }
                                    )
                                }
                            },
                            contentDescription = stringResource(nightMode.descResId)
                        )
                    }
                    Text(
                        text = when (nightMode) {
                            NightMode.FollowSystem -> stringResource(R.string.night_mode__follow_system)
                            NightMode.Light -> stringResource(R.string.night_mode__light)
                            NightMode.Dark -> stringResource(R.string.night_mode__dark)
                        }
                    )
                    // The Boolean passed to onClick is ignored; pressing the radio button always
                    // sets this tile's mode, even if it is already selected.
                    RadioButton(
                        selected = isSelected,
                        onClick = remember(context, nightMode) {
                            { _: Boolean ->
                                Configs.setNightMode(context, nightMode)
                            }
                        }
                    )
                }
            }
        }
    }

    /**
     * Shows a title in palette.primary and a description on the left, with a switch on the right
     * that mirrors Configs.displayP3. The caller composes this row only on wide-gamut devices, and
     * the change handler checks support again before writing.
     */
    @Composable
    private fun DisplayP3Content(context: Context) {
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
                    text = stringResource(R.string.display_p3),
                    color = palette.primary
                )
                Text(stringResource(R.string.display_p3_desc))
            }
            // component1() reads the current Display P3 value here during composition, and the
            // Switch is given that value as its checked state.
            val displayP3 = Configs.displayP3.component1()
            // Remembered per context, so the handler is rebuilt only when the context changes;
            // when support is missing, toggling leaves Configs.displayP3 unchanged and the switch
            // keeps showing the stored value.
            val onDisplayP3Change = remember(context) {
                { it: Boolean ->
                    // Only devices with a wide color gamut display can use Display P3
                    if (Configs.isSupportWideColorGamut(context)) {
                        Configs.displayP3.value = it
                    }
                }
            }
            // checked reflects only Configs.displayP3, so the switch changes position only after
            // the handler has written a new value there.
            Switch(
                checked = displayP3,
                onCheckedChange = onDisplayP3Change
            )
        }
    }
}
