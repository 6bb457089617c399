/*
 * Keeps a named store's entries in memory as ProtoBuf-encoded bytes, read from its file once when
 * the store is made. The states it hands out decode their starting value from those bytes and fall
 * back to the caller's default. Writes go through edit, which queues the change on
 * DataStore.scope's single worker.
 */
package com.kyant.datastore

import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.protobuf.ProtoBuf
import kotlinx.serialization.serializer

/**
 * The store behind [KVDataStore]: every entry of `DataStore.path/<name>.kv` held in memory as its
 * encoded bytes.
 */
class KVDataStoreImpl(name: String) : KVDataStore {
    /**
     * createNewFile makes an empty file on first use and leaves an existing one as it is.
     */
    internal val file: File = DataStore.path.resolve("$name.kv").also { it.createNewFile() }

    internal val mutex = Mutex()

    /**
     * The constructor blocks until the file is read on DataStore.scope's worker, the same one
     * later edits run on, so the entries are loaded before any state reads them.
     */
    internal val entries: MutableMap<String, ByteArray> =
        ConcurrentHashMap(runBlocking(DataStore.scope.coroutineContext) { readData() })

    /**
     * Returns at once; the change is written later, in call order with this store's other edits.
     */
    override fun edit(key: String, kClass: KClass<*>, value: Any?) {
        DataStore.scope.launch { editData(key, kClass, value) }
    }

    /**
     * A missing key gives null, which callers replace with their default; present bytes are
     * decoded with kClass's serializer.
     */
    @OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
    private fun <T : Any> read(key: String, kClass: KClass<T>): T? =
        entries[key]?.let { ProtoBuf.decodeFromByteArray(kClass.serializer(), it) }

    override fun mutableLongStateOf(key: String, default: Long): MutableState<Long> =
        LongPreferenceState(read(key, Long::class) ?: default, this, key)

    @Suppress("UNCHECKED_CAST")
    override fun mutableBooleanStateOf(key: String, default: Boolean): MutableState<Boolean> =
        PreferenceState(read(key, Boolean::class) ?: default, this, key) as MutableState<Boolean>

    /**
     * default::class is the runtime class of default, so a String default is read and written as a
     * String.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : Any> mutableStateOf(key: String, default: T): MutableState<T> =
        PreferenceState(2, read(key, default::class) ?: default, this, key, default::class) as MutableState<T>
}
