package com.kyant.datastore

import androidx.fragment.app.FragmentStore
import com.kyant.medialib.library.MediaLibrary
import com.kyant.medialib.library.SongSort

/**
 * Kind 0 persists a Boolean through FragmentStore and kind 1 through PbDataStoreImpl. Any other
 * kind goes to MediaLibrary under "song_sort".
 */
class BooleanPreferenceState(private val kind: Int, initial: Any?, private val owner: Any?) :
    MutableState<Any?>(initial) {

    constructor(initial: Boolean, store: FragmentStore) : this(0, initial, store)

    override var value: Any?
        get() = when (kind) {
            0 -> super.value as Boolean
            else -> super.value
        }
        set(value) {
            when (kind) {
                0 -> {
                    // A non-Boolean throws here, before anything is stored.
                    value as Boolean
                    // The in-memory value changes before the edit runs, so a failed edit leaves it
                    // updated.
                    super.value = value
                    (owner as FragmentStore).edit("use_media_store", Boolean::class, value)
                }

                1 -> {
                    super.value = value
                    (owner as PbDataStoreImpl).edit(value)
                }

                else -> {
                    super.value = value
                    (owner as MediaLibrary).edit("song_sort", SongSort::class, value)
                }
            }
        }
}
