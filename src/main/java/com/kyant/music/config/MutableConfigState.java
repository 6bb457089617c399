/*
 * Generic config value: the caller's wrapper function turns the loaded value into the backing
 * MutableState, and a ConfigConverter maps values to and from the stored strings. Loading falls
 * back to the initial value when the store is unset, the key is absent or conversion gives null.
 * setValue updates the state and then saves, while the component2 setter bypasses saving.
 */
package com.kyant.music.config;

import androidx.compose.runtime.MutableState;
import androidx.compose.ui.unit.DpKt;

import kotlin.jvm.functions.Function1;

public final class MutableConfigState implements MutableState {
   public final MutableState delegate;
   public final String key;
   public final Object initialValue;
   public final ConfigConverter converter;

   public MutableConfigState(String key, Object initialValue, ConfigConverter converter, Function1 wrapper) {
      ConfigStore configStore = DpKt.configStore;
      Object value = initialValue;
      if (configStore != null) {
         String stored = configStore.read(key);
         if (stored != null) {
            Object loaded = converter.load.invoke(stored);
            if (loaded != null) {
               value = loaded;
            }
         }
      }

      this.delegate = (MutableState) wrapper.invoke(value);
      this.key = key;
      // Kept as given, even when a stored value replaced it in the state.
      this.initialValue = initialValue;
      this.converter = converter;
   }

   @Override
   public final Object getValue() {
      return this.component1();
   }

   @Override
   public final void setValue(Object value) {
      this.delegate.component2().invoke(value);
      ConfigStore configStore = DpKt.configStore;
      if (configStore != null) {
         configStore.edit((String) this.converter.save.invoke(value), this.key);
      }

   }

   @Override
   public final Object component1() {
      return this.delegate.component1();
   }

   @Override
   public final Function1 component2() {
      return this.delegate.component2();
   }
}
