/*
 * Long config value fixed to the key app.setup.ver with a default of 0, held in a snapshot long
 * state and saved to the config store. Every setter path ends in setLongValue, which updates the
 * state and then saves, except the raw setter from component2, which only updates the state.
 */
package com.kyant.music.config;

import androidx.compose.runtime.MutableLongState;
import androidx.compose.runtime.ParcelableSnapshotMutableLongState;
import androidx.compose.ui.unit.DpKt;

import kotlin.jvm.functions.Function1;

public final class MutableLongConfigState implements MutableLongState {
   public final ParcelableSnapshotMutableLongState delegate;
   public final String key;

   public MutableLongConfigState() {
      Object value = 0L;
      ConfigConverter converter = ConfigConverter.Long;
      ConfigStore configStore = DpKt.configStore;
      if (configStore != null) {
         // Loading works as in the other config states: a missing store, a missing key or a value
         // that converts to null keeps 0.
         String stored = configStore.read("app.setup.ver");
         if (stored != null) {
            Object loaded = converter.load.invoke(stored);
            if (loaded != null) {
               value = loaded;
            }
         }
      }

      // A loaded value must be a Number; the default 0L unboxes to 0.
      long longValue = ((Number) value).longValue();
      this.delegate = new ParcelableSnapshotMutableLongState(longValue);
      this.key = "app.setup.ver";
   }

   @Override
   public final long getLongValue() {
      return this.component1();
   }

   @Override
   public final Long getValue() {
      return this.delegate.getValue();
   }

   @Override
   public final Long component1() {
      return (Long) this.delegate.component1();
   }

   @Override
   public final Function1 component2() {
      return this.delegate.component2();
   }

   @Override
   public final void setLongValue(long value) {
      this.component2().invoke(value);
      ConfigStore configStore = DpKt.configStore;
      if (configStore != null) {
         String saved = (String) ConfigConverter.Long.save.invoke(value);
         configStore.edit(saved, this.key);
      }

   }

   /**
    * Goes through setLongValue, so the value is persisted as well.
    */
   @Override
   public final void setValue(long value) {
      this.setLongValue(value);
   }

   @Override
   public final void setValue(Object value) {
      // Accepts any Number, converted as longValue does; for example, an Integer 7 becomes 7L.
      this.setValue(((Number) value).longValue());
   }
}
