/*
 * Base activity that applies the app's chosen locale, draws behind the system bars and syncs
 * display settings before each screen is created. The locale comes from Configs unless the
 * platform locale service is both available and enabled for it. In that case, onStart copies the
 * system-held app locale back into Configs so the setting reflects choices made in system
 * settings. Edge-to-edge setup and night mode run before super.onCreate.
 */
package com.kyant.music;

import android.app.LocaleManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.activity.ComponentActivity;
import androidx.activity.EdgeToEdge;
import androidx.activity.EdgeToEdgeApi23;
import androidx.activity.EdgeToEdgeApi26;
import androidx.activity.EdgeToEdgeApi29;
import androidx.activity.EdgeToEdgeImpl;
import androidx.activity.SystemBarStyle;
import androidx.activity.SystemBarStyle$Companion$auto$1;

import com.kyant.music.config.Configs;
import com.kyant.music.config.ConstantsKt;
import com.kyant.music.config.MutableConfigState;
import com.kyant.music.config.NightMode;

import java.util.Locale;

import kotlin.jvm.functions.Function1;

public abstract class StyledActivity extends ComponentActivity {
   @Override
   public final void attachBaseContext(Context context) {
      // The locale is forced only when the platform locale service is unavailable or the
      // system-managed option is off; otherwise the system supplies it.
      if (!ConstantsKt.isSupportSystemLocaleManager || !Configs.systemManagedLocale.component1()) {
         if (context == null) {
            context = this.getBaseContext();
         }

         Configuration configuration = new Configuration(context.getResources().getConfiguration());
         configuration.setLocale((Locale) Configs.applicationLocale$delegate.getValue());
         context = context.createConfigurationContext(configuration);
      }

      super.attachBaseContext(context);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      int lightScrim = EdgeToEdge.DefaultLightScrim;
      Function1 function = SystemBarStyle$Companion$auto$1.INSTANCE;
      // The status bar gets transparent scrims (0, 0), while the navigation bar uses the default
      // light and dark scrims; both share one detection function evaluated on the decor view's
      // resources.
      SystemBarStyle statusBarStyle = new SystemBarStyle(0, 0, function);
      int darkScrim = EdgeToEdge.DefaultDarkScrim;
      SystemBarStyle navigationBarStyle = new SystemBarStyle(lightScrim, darkScrim, function);
      View view = this.getWindow().getDecorView();
      Resources resources = view.getResources();
      boolean isLightBefore = (Boolean) function.invoke(resources);
      resources = view.getResources();
      boolean isLightAfter = (Boolean) function.invoke(resources);
      // Picks the newest setup class the platform supports: 29 and up, 26 to 28, or else the API
      // 23 path.
      int sdkInt = Build.VERSION.SDK_INT;
      EdgeToEdgeImpl edgeToEdgeImpl;
      if (sdkInt >= Build.VERSION_CODES.Q) {
         edgeToEdgeImpl = new EdgeToEdgeApi29();
      } else if (sdkInt >= Build.VERSION_CODES.O) {
         edgeToEdgeImpl = new EdgeToEdgeApi26();
      } else {
         edgeToEdgeImpl = new EdgeToEdgeApi23();
      }

      Window window = this.getWindow();
      edgeToEdgeImpl.setUp(statusBarStyle, navigationBarStyle, window, view, isLightBefore, isLightAfter);
      Configs.setNightMode(this, (NightMode) Configs.nightMode.delegate.component1());
      // A stored Display P3 choice is switched off on displays without wide color gamut support.
      if (!Configs.isSupportWideColorGamut(this) && Configs.displayP3.component1()) {
         Configs.displayP3.setValue(false);
      }

      super.onCreate(savedInstanceState);
   }

   @Override
   public void onStart() {
      super.onStart();
      if (ConstantsKt.isSupportSystemLocaleManager) {
         if (Configs.systemManagedLocale.component1()) {
            LocaleManager localeManager = this.getSystemService(LocaleManager.class);
            Locale locale = localeManager.getApplicationLocales().get(0);
            MutableConfigState localeState = Configs.applicationLocaleInternal;
            String languageTag = null;
            // Only a locale in the supported list is stored as its tag; for example, zh-Hans-CN is
            // kept, while fr-FR or no locale at all stores "system".
            if (ConstantsKt.getAppSupportedLocales().contains(locale) && locale != null) {
               languageTag = locale.toLanguageTag();
            }

            localeState.setValue(languageTag == null ? "system" : languageTag);
         }
      }

   }
}
