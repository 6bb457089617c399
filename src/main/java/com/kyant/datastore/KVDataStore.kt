package com.kyant.datastore

import kotlin.reflect.KClass

/**
 * Key-value settings. The states it makes load the stored value, write each new one back, and
 * serve both as property delegates and as flows.
 */
interface KVDataStore {
    fun edit(key: String, kClass: KClass<*>, value: Any?)

    fun mutableLongStateOf(key: String, default: Long): MutableState<Long>

    fun mutableBooleanStateOf(key: String, default: Boolean): MutableState<Boolean>

    fun <T : Any> mutableStateOf(key: String, default: T): MutableState<T>
}
