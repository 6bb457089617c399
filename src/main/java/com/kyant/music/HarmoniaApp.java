/*
 * Sets up the application process: before the base context is attached, it resolves the per-app
 * locale list and, on API 32 and lower, attaches a context configured with it. onCreate then
 * points the file-backed stores at the files directory. The list comes from the platform locale
 * service on API 33 and up, and otherwise from the XML record file kept by the androidx locale
 * helper.
 */
package com.kyant.music;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;
import android.util.Log;
import android.util.Xml;

import androidx.compose.ui.unit.DpKt;
import androidx.core.app.AppLocalesStorageHelper;
import androidx.core.app.LocaleManagerCompat;
import androidx.core.os.ConfigurationCompat;
import androidx.core.os.LocaleListCompat;
import androidx.core.os.LocaleListPlatformWrapper;

import com.kyant.music.config.ConfigStore;
import com.kyant.music.config.Configs;
import com.kyant.music.util.DataSaver;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class HarmoniaApp extends Application {
   @Override
   public final void attachBaseContext(Context context) {
      if (context != null) {
         LocaleListCompat localeList;
         // API 33 and up keep per-app locales in the platform service, read here through the
         // compat helper; a missing service gives an empty list.
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Object localeManager = context.getSystemService("locale");
            if (localeManager != null) {
               LocaleList locales = LocaleManagerCompat.Api33Impl.localeManagerGetApplicationLocales(localeManager);
               localeList = new LocaleListCompat(new LocaleListPlatformWrapper(locales));
            } else {
               localeList = LocaleListCompat.sEmptyLocaleList;
            }
         } else {
            String applicationLocales;
            // Takes the lock object owned by the androidx storage helper, so this read is
            // serialized with any other code synchronized on it.
            synchronized (AppLocalesStorageHelper.sAppLocaleStorageSync) {
               // Stays empty when the file is missing or holds no locales element, which yields an
               // empty locale list below.
               applicationLocales = "";
               try {
                  FileInputStream stream = context.openFileInput("androidx.appcompat.app.AppCompatDelegate.application_locales_record_file");
                  try {
                     XmlPullParser parser = Xml.newPullParser();
                     parser.setInput(stream, "UTF-8");
                     // Depth before the first event, used to stop once parsing climbs back out of
                     // it.
                     int outerDepth = parser.getDepth();

                     while (true) {
                        int type = parser.next();
                        // The loop stops at the end of the file or on leaving the starting depth.
                        if (type == XmlPullParser.END_DOCUMENT || (type == XmlPullParser.END_TAG && parser.getDepth() <= outerDepth)) {
                           break;
                        }

                        // Skips end tags and text; only start tags are checked for the locales
                        // element.
                        if (type != XmlPullParser.END_TAG && type != XmlPullParser.TEXT) {
                           String tagName = parser.getName();
                           if (tagName.equals("locales")) {
                              applicationLocales = parser.getAttributeValue(null, "application_locales");
                              break;
                           }
                        }
                     }
                  } catch (XmlPullParserException | IOException e) {
                     Log.w("AppLocalesStorageHelper", "Reading app Locales : Unable to parse through file :androidx.appcompat.app.AppCompatDelegate.application_locales_record_file");
                  } finally {
                     if (stream != null) {
                        try {
                           stream.close();
                        } catch (IOException e) {
                        }
                     }
                  }

                  // A file that yielded no locales, including one that failed to parse, is
                  // removed.
                  if (applicationLocales.isEmpty()) {
                     context.deleteFile("androidx.appcompat.app.AppCompatDelegate.application_locales_record_file");
                  }
               } catch (FileNotFoundException e) {
                  // No stored application locales yet.
               }
            }

            localeList = LocaleListCompat.forLanguageTags(applicationLocales);
         }

         // Only API 32 and lower rewrite the configuration here; an empty list leaves the system
         // locale in place.
         if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2 && !localeList.isEmpty()) {
            // Copies the current configuration so the shared resources object is not altered.
            Configuration configuration = new Configuration(context.getResources().getConfiguration());
            ConfigurationCompat.Api24Impl.setLocales(configuration, localeList);
            context = context.createConfigurationContext(configuration);
         }
      }

      super.attachBaseContext(context);
   }

   @Override
   public final void onCreate() {
      super.onCreate();
      // Both file-backed stores are rooted at the files directory before Configs is touched below,
      // since the config states fall back to defaults and skip saving while the store is null.
      DataSaver.path = this.getFilesDir().getAbsolutePath();
      DpKt.configStore = new ConfigStore(this.getFilesDir().getAbsolutePath());
      Configs.setIsEnhancedMusicStore(this, Configs.enhancedMusicStore.component1());
   }
}
