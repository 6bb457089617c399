/*
 * Reads a song's audio properties, tags and cover art and writes a 200×200 JPEG thumbnail, besides
 * listing the file formats the library accepts. upgradeWithTagLib calls readProbeResult, which
 * merges TagLib metadata with the native probe from AudioPropertyRetriever into a ProbeResult. The
 * song is then copied with the new properties and tags, and the chosen picture is scaled and saved
 * under thumbnailsDir. Failures are printed and fall back to the unchanged song or to no
 * thumbnail.
 */
package com.kyant.medialib.library

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import com.arthenica.ffmpegkit.FFmpegKit
import com.kyant.medialib.data.track.AudioProperties
import com.kyant.medialib.data.track.Song
import com.kyant.medialib.thumbnailsDir
import com.kyant.taglib.Picture
import com.kyant.taglib.TagLib
import java.io.FileOutputStream
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking

abstract class MetadataProvider {
    companion object {
        /**
         * Computed once on first access: the TagLib and FFmpeg lists are fetched concurrently and
         * joined into a set, so duplicate names appear once; any failure yields an empty set.
         */
        val supportedFormats by lazy {
            kotlin.runCatching {
                runBlocking {
                    val fromTagLib = async { TagLib.getFileTypes() }
                    val fromFFmpeg = async {
                        FFmpegKit.executeAsync("-formats -v quiet") {}
                            .await()
                            .allLogsAsString
                            .split(" \n")
                            .filter {
                                // Lines shorter than 49 characters (headers, separators) hold no
                                // format.
                                if (it.length < 49) return@filter false
                                // Whitespace is stripped from columns 4 to 49, and a line is kept
                                // only if it has both a D or d and an E or e among them.
                                val flags = it.substring(4, 49).filter { char -> !char.isWhitespace() }
                                (flags.contains("D") || flags.contains("d")) && (flags.contains("E") || flags.contains("e"))
                            }
                            .map { it.substring(18, 49).trim() }
                            .filterNot {
                                // Names holding "PCM" or "raw", and the listed exact names, are
                                // dropped from the FFmpeg list.
                                it.contains("PCM") || it.contains("raw") ||
                                        it == "ac3" || it == "drc" || it == "dts" || it == "eac3" ||
                                        it == "adf" || it == "dfpwm" || it == "eq" ||
                                        it == "adts" || it == "aptx" || it == "aptx_hd" || it == "gsm" || it == "resample"
                            }
                    }
                    (fromTagLib.await() + fromFFmpeg.await()).toSet()
                }
            }.getOrElse { emptySet() }
        }

        /**
         * Holds the result of one read of a file, passed from readProbeResult to
         * upgradeWithTagLib.
         */
        private class ProbeResult(
            val properties: AudioProperties,
            val tags: HashMap<String, List<String>>,
            val pictures: Array<Picture>
        )

        /**
         * Returns null when the resolver gives no descriptor or any step throws.
         */
        private fun readProbeResult(context: Context, uri: Uri): ProbeResult? {
            return try {
                context.contentResolver.openTypedAssetFileDescriptor(uri, "*/*", null, null)?.use { afd ->
                    val metadata = TagLib.getMetadata(afd.parcelFileDescriptor.detachFd(), true)
                    val probed = AudioPropertyRetriever.probe(context, uri)
                    // Missing or unparsable probe values fall back to 0 or an empty string; the
                    // "dr" value is divided by 1000, so "215000" becomes 215.
                    val properties = AudioProperties(
                        sampleRate = probed?.get("sr")?.toIntOrNull() ?: 0,
                        channelLayout = probed?.get("cl") ?: "",
                        duration = (probed?.get("dr")?.toLongOrNull() ?: 0L) / 1000,
                        bitrate = probed?.get("br")?.toIntOrNull() ?: 0,
                        format = probed?.get("ft") ?: probed?.get("ty") ?: "",
                        codec = probed?.get("cd") ?: probed?.get("tr") ?: "",
                        sampleFormat = probed?.get("sf") ?: "",
                        bitsPerSample = probed?.get("bs")?.toIntOrNull() ?: 0
                    )
                    val tags = hashMapOf<String, List<String>>().apply {
                        putAll(metadata?.propertyMap?.mapValues { it.value.toList() } ?: emptyMap())
                    }
                    // Fill in tags missing from TagLib with the values found by the native probe
                    probed?.run {
                        // A tag is filled only when TagLib has no such key, so an existing empty
                        // list is kept as is.
                        if (tags["TITLE"] == null && !this["tt"].isNullOrEmpty()) tags["TITLE"] = listOf(this["tt"]!!)
                        if (tags["ARTIST"] == null && !this["ar"].isNullOrEmpty()) tags["ARTIST"] = listOf(this["ar"]!!)
                        if (tags["DATE"] == null && !this["dt"].isNullOrEmpty()) tags["DATE"] = listOf(this["dt"]!!)
                        if (tags["COMMENT"] == null && !this["ms"].isNullOrEmpty()) tags["COMMENT"] = listOf(this["ms"]!!)
                    }
                    val pictures = metadata?.pictures ?: emptyArray()
                    ProbeResult(
                        properties = properties,
                        tags = tags,
                        pictures = pictures
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        fun upgradeWithTagLib(song: Song, context: Context): Song {
            val uri = song.source.uri
            // If the file cannot be read, the song is returned unchanged and no thumbnail is
            // touched.
            val result = readProbeResult(context, uri) ?: return song

            // A picture typed "Front Cover" wins, else the first picture; a decode failure leaves
            // no bitmap.
            val bitmap = try {
                (result.pictures.find { it.pictureType == "Front Cover" }
                    ?: result.pictures.firstOrNull())
                    ?.let { picture ->
                        BitmapFactory.decodeByteArray(picture.data, 0, picture.data.size)
                    }
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }

            val updatedSong = song.copy(
                properties = result.properties,
                tags = result.tags.apply { this.remove("LYRICS") }
            )

            try {
                // With no bitmap the existing thumbnail file is deleted, so an old cover does not
                // stay.
                val thumbnail = thumbnailsDir.resolve("${updatedSong.mediaId}.jpg")
                bitmap?.let {
                    // Scaled without filtering and without keeping the aspect ratio.
                    val scaledBitmap = Bitmap.createScaledBitmap(it, 200, 200, false)
                    // A bitmap already 200×200 comes back as is, and is recycled after compress.
                    if (scaledBitmap !== it) it.recycle()
                    thumbnail.createNewFile()
                    FileOutputStream(thumbnail).use { stream ->
                        scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 95, stream)
                        scaledBitmap.recycle()
                    }
                } ?: thumbnail.delete()
            } catch (e: OutOfMemoryError) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return updatedSong
        }
    }
}
