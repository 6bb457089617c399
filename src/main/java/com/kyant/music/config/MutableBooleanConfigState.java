/*
 * Boolean config value backed by a snapshot state and mirrored to the config store. The
 * constructor loads the saved string for its key and falls back to the initial value when the
 * store is unset, the key is absent or the converter returns null. setValue updates the state
 * first and then saves, while the setter from component2 changes only the state.
 */
package com.kyant.music.config;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.ParcelableSnapshotMutableState;
import androidx.compose.runtime.StructuralEqualityPolicy;
import androidx.compose.ui.unit.DpKt;
import androidx.core.view.ViewKt;

import kotlin.jvm.functions.Function1;

public final class MutableBooleanConfigState implements MutableState {
   public final ParcelableSnapshotMutableState delegate;
   public final String key;

   public MutableBooleanConfigState(String key, boolean initialValue) {
      Object value = initialValue;
      ConfigConverter converter = ConfigConverter.Boolean;
      ConfigStore configStore = DpKt.configStore;
      if (configStore != null) {
         String stored = configStore.read(key);
         if (stored != null) {
            Object loaded = converter.load.invoke(stored);
            if (loaded != null) {
               value = loaded;
            }
         }
      }

      // Structural equality means that setting an equal value does not count as a change.
      this.delegate = ViewKt.mutableStateOf(value, StructuralEqualityPolicy.INSTANCE);
      this.key = key;
   }

   @Override
   public final Object getValue() {
      return this.component1();
   }

   @Override
   public final void setValue(Object value) {
      // Unboxes, so a non-Boolean argument fails with ClassCastException.
      this.setValue(((Boolean) value).booleanValue());
   }

   @Override
   public final Boolean component1() {
      return (Boolean) this.delegate.getValue();
   }

   @Override
   public final Function1 component2() {
      return this.delegate.component2();
   }

   public final void setValue(boolean value) {
      this.component2().invoke(value);
      ConfigStore configStore = DpKt.configStore;
      if (configStore != null) {
         String saved = (String) ConfigConverter.Boolean.save.invoke(value);
         configStore.edit(saved, this.key);
      }

   }
}
