package com.kyant.datastore

import androidx.fragment.app.FragmentStore

class LongPreferenceState(initial: Long, private val store: FragmentStore, private val key: String) :
    MutableState<Long>(initial) {

    override var value: Long
        get() = super.value
        set(value) {
            // Memory is updated first, and the store edit follows.
            super.value = value
            store.edit(key, Long::class, value)
        }
}
