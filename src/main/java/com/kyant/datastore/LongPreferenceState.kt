/*
 * Holds a Long in state and, on every assignment, persists it to the store under key.
 */
package com.kyant.datastore

class LongPreferenceState(initial: Long, private val store: KVDataStore, private val key: String) :
    MutableState<Long>(initial) {

    override var value: Long
        get() = super.value
        set(value) {
            super.value = value
            store.edit(key, Long::class, value)
        }
}
