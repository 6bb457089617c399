package com.kyant.datastore

import kotlin.reflect.KClass

/**
 * Kind 0 persists a Boolean under key through a KVDataStore and kind 1 through PbDataStoreImpl.
 * Any other kind persists a value of kClass under key through a KVDataStore.
 */
class PreferenceState(
    private val kind: Int,
    initial: Any?,
    private val owner: Any?,
    private val key: String = "",
    private val kClass: KClass<*> = Boolean::class,
) : MutableState<Any?>(initial) {

    constructor(initial: Boolean, store: KVDataStore, key: String) : this(0, initial, store, key)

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
                    (owner as KVDataStore).edit(key, Boolean::class, value)
                }

                1 -> {
                    super.value = value
                    @Suppress("UNCHECKED_CAST")
                    (owner as PbDataStoreImpl<Any?>).edit(value)
                }

                else -> {
                    super.value = value
                    (owner as KVDataStore).edit(key, kClass, value)
                }
            }
        }
}
