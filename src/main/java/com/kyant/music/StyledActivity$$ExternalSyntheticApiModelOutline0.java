/*
 * Static one-call wrappers over platform text layout APIs, so callers can reach line-break
 * configuration and single-line BoringLayout measurement through plain static methods.
 */
package com.kyant.music;

import android.graphics.text.LineBreakConfig;
import android.text.BoringLayout;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;
import android.text.TextUtils;

// Outlined calls to platform text APIs of newer Android versions.
public abstract class StyledActivity$$ExternalSyntheticApiModelOutline0 {
   public static LineBreakConfig.Builder m() {
      return new LineBreakConfig.Builder();
   }

   public static BoringLayout.Metrics m(CharSequence text, TextPaint paint, TextDirectionHeuristic textDir) {
      // Passes true for fallback line spacing and null for reusable metrics, so a fresh Metrics is
      // returned when the text fits on one line, or null otherwise.
      return BoringLayout.isBoring(text, paint, textDir, true, null);
   }

   public static BoringLayout m(CharSequence text, TextPaint paint, int outerWidth, Layout.Alignment align, float spacingMult, float spacingAdd, BoringLayout.Metrics metrics, boolean includePad, TextUtils.TruncateAt ellipsize, int ellipsizedWidth, boolean useFallbackLineSpacing) {
      return new BoringLayout(text, paint, outerWidth, align, spacingMult, spacingAdd, metrics, includePad, ellipsize, ellipsizedWidth, useFallbackLineSpacing);
   }

   public static void m(StaticLayout.Builder builder, LineBreakConfig lineBreakConfig) {
      builder.setLineBreakConfig(lineBreakConfig);
   }
}
