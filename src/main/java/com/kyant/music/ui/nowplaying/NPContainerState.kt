/*
 * Parcelable snapshot of the container's parent saved state, expanded fraction and secondary
 * content type.
 */
package com.kyant.music.ui.nowplaying

import android.os.Parcel
import android.os.Parcelable
import androidx.fragment.app.`FragmentState$1`

class NPContainerState(
    val superSavedState: Parcelable?,
    val expandedFraction: Float,
    val secondaryContentType: SecondaryContentType
) : Parcelable {
    override fun describeContents() = 0

    /**
     * These fields are written in a fixed order, and a reader must take them back in that same
     * order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(superSavedState, flags)
        dest.writeFloat(expandedFraction)
        // The enum is written by name, so renaming a constant changes what gets saved.
        dest.writeString(secondaryContentType.name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NPContainerState> = `FragmentState$1`(17)
    }
}
