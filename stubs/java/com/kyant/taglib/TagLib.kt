// Stand-in for TagLib (com.kyant.taglib), whose native library is not to be had here: only the
// members the app calls, handing the work on to jaudiotagger. A descriptor's file is found
// through /proc/self/fd, as on Linux; the descriptor given is closed, as TagLib does.
package com.kyant.taglib

import java.io.File
import java.io.FileDescriptor
import java.io.FileInputStream
import java.nio.file.Files
import java.nio.file.Paths
import java.util.logging.Level
import java.util.logging.Logger
import org.jaudiotagger.audio.AudioFileIO
import org.jaudiotagger.audio.SupportedFileFormat
import org.jaudiotagger.tag.FieldKey

class Picture(val data: ByteArray, val pictureType: String, val mimeType: String)

class Metadata(val propertyMap: HashMap<String, Array<String>>, val pictures: Array<Picture>)

object TagLib {
    // TagLib's property names and jaudiotagger's fields for them.
    private val fields = mapOf(
        "TITLE" to FieldKey.TITLE, "ARTIST" to FieldKey.ARTIST, "ALBUM" to FieldKey.ALBUM,
        "ALBUMARTIST" to FieldKey.ALBUM_ARTIST, "GENRE" to FieldKey.GENRE, "DATE" to FieldKey.YEAR,
        "TRACKNUMBER" to FieldKey.TRACK, "DISCNUMBER" to FieldKey.DISC_NO, "COMMENT" to FieldKey.COMMENT,
        "COMPOSER" to FieldKey.COMPOSER, "LYRICS" to FieldKey.LYRICS,
    )

    // Held, or the logger and its level would be collected.
    private val logger = Logger.getLogger("org.jaudiotagger").apply { level = Level.OFF }

    /** The file extensions it reads. */
    @JvmStatic
    fun getFileTypes(): Array<String> = SupportedFileFormat.values().map { it.filesuffix }.toTypedArray()

    /** The tags (and pictures if asked) of the file behind [fd], or null if it can't be read. */
    @JvmStatic
    fun getMetadata(fd: Int, readPictures: Boolean): Metadata? = withFile(fd) { file ->
        val tag = AudioFileIO.read(file).tag
        val properties = HashMap<String, Array<String>>()
        if (tag != null) {
            for ((name, key) in fields) {
                val values = runCatching { tag.getAll(key) }.getOrNull().orEmpty().filter { it.isNotEmpty() }
                if (values.isNotEmpty()) properties[name] = values.toTypedArray()
            }
        }
        Metadata(properties, if (readPictures) pictures(file) else emptyArray())
    }

    @JvmStatic
    fun getPictures(fd: Int): Array<Picture> = withFile(fd) { pictures(it) } ?: emptyArray()

    private fun pictures(file: File): Array<Picture> =
        AudioFileIO.read(file).tag?.artworkList.orEmpty().map {
            Picture(it.binaryData, if (it.pictureType == 3) "Front Cover" else "Other", it.mimeType.orEmpty())
        }.toTypedArray()

    private fun <T> withFile(fd: Int, block: (File) -> T): T? = try {
        block(Files.readSymbolicLink(Paths.get("/proc/self/fd/$fd")).toFile())
    } catch (e: Exception) {
        null
    } finally {
        // The host JVM's own way to take over a raw descriptor (needs java.io opened).
        val descriptor = FileDescriptor()
        FileDescriptor::class.java.getDeclaredField("fd").apply { isAccessible = true }.setInt(descriptor, fd)
        FileInputStream(descriptor).close()
    }
}
