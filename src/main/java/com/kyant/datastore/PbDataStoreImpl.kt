/*
 * Persists one value of type T in a ".pb" file under DataStore.path, using the encode and decode
 * functions the caller supplies. On construction it compares the version against a sibling ".ver"
 * file and deletes the stored bytes when the two differ. It then loads the current value into
 * data. edit updates data at once and rewrites the file in a coroutine on DataStore.scope, where
 * the mutex keeps writes from overlapping.
 */
package com.kyant.datastore

import java.io.File

import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class PbDataStoreImpl<T>(
    val name: String,
    version: Long,
    val encode: (T) -> ByteArray,
    val decode: (ByteArray) -> T,
) {
    private val mutex = Mutex()

    private val file: File = run {
        val file = DataStore.path.resolve("$name.pb")
        val versionFile = DataStore.path.resolve("$name.ver")
        // Drop the stored data when the saved version differs
        versionFile.run {
            if (!exists()) {
                writeText(version.toString())
            } else if (readText().toLong() != version) {
                file.delete()
                writeText(version.toString())
            }
        }
        // createNewFile leaves an existing file untouched, so init reads either the earlier bytes
        // or an empty file.
        file.createNewFile()
        file
    }

    var data: T

    fun edit(data: T) {
        DataStore.scope.launch {
            mutex.withLock {
                this@PbDataStoreImpl.data = data
                file.writeBytes(encode(data))
            }
        }
    }

    init {
        data = runBlocking(DataStore.scope.coroutineContext) {
            val bytes = file.readBytes()
            @Suppress("UNCHECKED_CAST")
            if (bytes.isEmpty()) emptyList<T>() as T
            else decode(bytes)
        }
    }

    override fun toString(): String {
        return "PbDataStore(name='$name', data=$data)"
    }
}
