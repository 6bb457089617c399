/*
 * Carries a screen's home flag, an observable active state and an animated fraction, and can be
 * written to a Parcel. Both the active state and the fraction take their starting values from the
 * home flag.
 */
package com.kyant.ui.navigation;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.compose.runtime.ParcelableSnapshotMutableState;
import androidx.compose.runtime.StructuralEqualityPolicy;
import androidx.core.view.ViewKt;
import androidx.media3.common.Metadata$1;

import com.kyant.ui.animation.FractionAnimatable;

import kotlin.UnsignedKt;

public class Screen implements Parcelable {
    public static final Parcelable.Creator<Screen> CREATOR = new Metadata$1(17);
    public final boolean isHome;
    public final ParcelableSnapshotMutableState isActive$delegate;
    public final FractionAnimatable fraction;

    public Screen(boolean isHome) {
        this.isHome = isHome;
        isActive$delegate = ViewKt.mutableStateOf(isHome, StructuralEqualityPolicy.INSTANCE);
        // A home screen starts at 1 and any other screen starts at 0.
        fraction = new FractionAnimatable(isHome ? 1.0f : 0.0f);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        UnsignedKt.checkNotNullParameter(dest, "dest");
        // Only the home flag is written, as 1 or 0; the active state and the fraction are not
        // written.
        dest.writeInt(isHome ? 1 : 0);
    }
}
