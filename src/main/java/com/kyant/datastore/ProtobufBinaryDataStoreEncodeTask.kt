/*
 * Serializes the library to protobuf bytes with the serializer held by the store and overwrites
 * the store's file with them. Any exception from casting, encoding or writing is printed and not
 * rethrown, so encode returns normally either way.
 */
package com.kyant.datastore

import androidx.core.view.MenuHostHelper
import com.kyant.music.data.store.MediaLibrary
import java.io.File
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.protobuf.ProtoBuf

class ProtobufBinaryDataStoreEncodeTask(
    private val store: MenuHostHelper,
    private val value: MediaLibrary
) {
    @OptIn(ExperimentalSerializationApi::class)
    suspend fun encode() {
        try {
            val file = store.mProviderToLifecycleContainers as File
            file.writeBytes(
                ProtoBuf.encodeToByteArray(store.mOnInvalidateMenuCallback as KSerializer<MediaLibrary>, value)
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
