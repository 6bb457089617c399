/*
 * Checks that stores written by one instance are read back by a new instance with the same name.
 * setUp points DataStore.path at a fresh temporary folder, so no test sees files left by another.
 * Settings backs four properties with one KVDataStoreImpl, and each property has a default.
 * listStore builds a PbDataStoreImpl named "list" that encodes a list of strings with ProtoBuf,
 * and its version can be chosen per call.
 */
package com.kyant.datastore

import com.kyant.medialib.library.SongSort
import java.nio.file.Files
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.protobuf.ProtoBuf
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataStoreTest {
    @Before
    fun setUp() {
        DataStore.path = Files.createTempDirectory("datastore").toFile()
    }

    private class Settings(store: KVDataStore) {
        var lastUpdatedTime by store.mutableLongStateOf("last_updated_time", 0L)
        var useMediaStore by store.mutableBooleanStateOf("use_media_store", true)
        var other by store.mutableBooleanStateOf("other", false)
        var songSort by store.mutableStateOf("song_sort", SongSort.AddedTime)
    }

    @Test
    fun settingsPersist() {
        Settings(KVDataStoreImpl("settings")).run {
            lastUpdatedTime = 42L
            useMediaStore = false
            other = true
            songSort = SongSort.Title
        }

        // A second instance with the same name must return the written values, not the defaults
        // 0L, true, false and AddedTime.
        Settings(KVDataStoreImpl("settings")).run {
            assertEquals(42L, lastUpdatedTime)
            assertEquals(false, useMediaStore)
            assertEquals(true, other)
            assertEquals(SongSort.Title, songSort)
        }
    }

    private fun listStore(version: Long) = PbDataStoreImpl(
        "list",
        version,
        { list: List<String> -> ProtoBuf.encodeToByteArray(ListSerializer(String.serializer()), list) },
        { bytes: ByteArray -> ProtoBuf.decodeFromByteArray(ListSerializer(String.serializer()), bytes) }
    )

    @Test
    fun listStoreKeepsItsDataUntilTheVersionChanges() {
        listStore(1).edit(listOf("a", "b"))

        assertEquals(listOf("a", "b"), listStore(1).data)
        // The same name with version 2 must not return what version 1 wrote; it gives an empty
        // list instead.
        assertEquals(emptyList<String>(), listStore(2).data)
    }
}
