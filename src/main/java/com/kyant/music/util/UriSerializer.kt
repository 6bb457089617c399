/*
 * Lets kotlinx.serialization store an Android Uri as a plain string: serialize writes the Uri's
 * string form and deserialize parses that string back, so the two methods must stay symmetric.
 */
package com.kyant.music.util

import android.net.Uri
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Make [Uri] serializable
 */
object UriSerializer : KSerializer<Uri> {
    /**
     * The STRING primitive kind makes formats write a bare string value rather than a nested
     * structure.
     */
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("android.net.Uri", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): Uri {
        return Uri.parse(decoder.decodeString())
    }

    override fun serialize(encoder: Encoder, value: Uri) {
        encoder.encodeString(value.toString())
    }
}
