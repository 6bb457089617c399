/*
 * Holds API-level feature flags, computed once when the class loads, and the entry lists of the
 * night mode, palette theme and accent color enums.
 */
package com.kyant.music.config;

import android.os.Build;

import java.util.Locale;

import kotlin.UnsignedKt;
import kotlin.enums.EnumEntriesList;

import kotlinx.collections.immutable.PersistentList;

public abstract class ConstantsKt {
   public static final boolean isSupportSystemLocaleManager;
   public static final boolean isSupportSystemDynamicColor;
   public static final EnumEntriesList nightModes;
   public static final EnumEntriesList paletteThemes;
   public static final EnumEntriesList accentColors;

   public static final PersistentList getAppSupportedLocales() {
      // Builds a new two-item list on each call, English (US) first and then Simplified Chinese
      // (China); StyledActivity checks system locales against it by equality.
      Locale englishLocale = Locale.forLanguageTag("en-US");
      Locale chineseLocale = Locale.forLanguageTag("zh-Hans-CN");
      return UnsignedKt.persistentListOf(new Locale[]{englishLocale, chineseLocale});
   }

   static {
      int sdkInt = Build.VERSION.SDK_INT;
      isSupportSystemLocaleManager = sdkInt >= Build.VERSION_CODES.TIRAMISU;
      isSupportSystemDynamicColor = sdkInt >= Build.VERSION_CODES.S;
      nightModes = NightMode.$ENTRIES;
      paletteThemes = PaletteTheme.$ENTRIES;
      accentColors = AccentColor.$ENTRIES;
   }
}
