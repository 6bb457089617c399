/*
 * Holds app-wide settings as observable Compose state, plus states derived from them and setters
 * that also push changes to the system. The locale is stored as a language-tag string, with
 * "system" meaning no app override, and both applicationLocale and isSystemLocale are read from
 * it. setLocale, setNightMode and setIsEnhancedMusicStore write their state first and then apply
 * it through LocaleManager, UiModeManager or MusicStore.instance. isSetUp turns true once
 * setupVersion reaches 2.
 */
package com.kyant.music.config

import android.app.Activity
import android.app.LocaleManager
import android.app.UiModeManager
import android.content.Context
import android.os.Build
import android.os.LocaleList
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import com.kyant.music.storage.EnhancedMusicStore
import com.kyant.music.storage.MusicStore
import com.kyant.music.storage.NativeMusicStore
import java.util.Locale

object Configs {
    val applicationLocaleInternal = MutableConfigState(
        key = "app.locale",
        initialValue = "system",
        converter = ConfigConverter(ConfigConverter<String>::toStringValue, String::toConfigValue)
    ) { mutableStateOf(it) }

    /**
     * Turns the stored tag into a Locale and gives null for "system"; for example, "fr-FR" yields
     * French (France).
     */
    val applicationLocale by derivedStateOf {
        if (applicationLocaleInternal.value == "system") {
            null
        } else {
            Locale.forLanguageTag(applicationLocaleInternal.value)
        }
    }

    val isSystemLocale by derivedStateOf { applicationLocaleInternal.value == "system" }

    val systemManagedLocale = MutableBooleanConfigState("app.sys-mng-locale", true)

    val nightMode = MutableConfigState(
        key = "app.night-mode",
        initialValue = NightMode.FollowSystem,
        converter = ConfigConverter(NightMode::toStringValue, String::toNightModeValue)
    ) { mutableStateOf(it) }

    val paletteTheme = MutableConfigState(
        key = "app.palette-theme",
        initialValue = PaletteTheme.System,
        converter = ConfigConverter(PaletteTheme::toStringValue, String::toPaletteThemeValue)
    ) { mutableStateOf(it) }

    val accentColor = MutableConfigState(
        key = "app.accent-color",
        initialValue = AccentColor.Pink,
        converter = ConfigConverter(AccentColor::toStringValue, String::toAccentColorValue)
    ) { mutableStateOf(it) }

    val standardBackgroundColors = MutableBooleanConfigState("app.standard-bg-colors", true)

    val accessibleColor = MutableBooleanConfigState("app.accessible-color", false)

    /**
     * Defaults to true only on API 30 (R) and above.
     */
    val displayP3 = MutableBooleanConfigState("app.display-p3", Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)

    val setupVersion = MutableLongConfigState()

    /**
     * Setup counts as done when setupVersion is 2 or more, so a value of 1 gives false.
     */
    val isSetUp by derivedStateOf { setupVersion.value >= 2L }

    val enhancedMusicStore = MutableBooleanConfigState("ms.enhanced-ms", false)

    /**
     * Gives false below API 30 or when the context has no display.
     */
    fun isSupportWideColorGamut(context: Context): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            context.display?.isWideColorGamut ?: false
        } else {
            false
        }
    }

    /**
     * The new store is built from the application context so that it does not hold on to an
     * Activity.
     */
    fun setIsEnhancedMusicStore(context: Context, value: Boolean) {
        enhancedMusicStore.value = value

        MusicStore.instance = if (enhancedMusicStore.value) {
            EnhancedMusicStore(context.applicationContext)
        } else {
            NativeMusicStore(context.applicationContext)
        }
    }

    fun setLocale(context: Activity, locale: Locale?) {
        // A null locale is stored as "system", which makes isSystemLocale true.
        applicationLocaleInternal.value = locale?.toLanguageTag() ?: "system"
        // With the system manager path, the locale is handed to LocaleManager, and an empty list
        // means follow the system; otherwise the activity is recreated to pick up the new locale.
        if (isSupportSystemLocaleManager && systemManagedLocale.value) {
            context.getSystemService(LocaleManager::class.java).setApplicationLocales(
                locale?.let { LocaleList(it) } ?: LocaleList.getEmptyLocaleList()
            )
        } else {
            context.recreate()
        }
    }

    fun setNightMode(context: Context, theme: NightMode) {
        val mode = when (theme) {
            NightMode.FollowSystem -> UiModeManager.MODE_NIGHT_AUTO
            NightMode.Light -> UiModeManager.MODE_NIGHT_NO
            NightMode.Dark -> UiModeManager.MODE_NIGHT_YES
        }

        nightMode.value = theme

        val uiModeManager = context.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager

        // API 31 (S) and above uses the per-app setApplicationNightMode, and older versions fall
        // back to setNightMode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            uiModeManager.setApplicationNightMode(mode)
        } else {
            uiModeManager.setNightMode(mode)
        }
    }
}
