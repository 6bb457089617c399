/*
 * Fakes a content provider that answers two sources at once. Queries whose authority is "media"
 * get a MediaStore-style audio cursor built from mediaStoreFiles, and queries for any other
 * authority get a documents cursor that lists folderFiles under the "primary:Music" tree. openFile
 * maps a uri back to the same lists: by 1-based row id for MediaStore, and by file name for
 * documents. The lists must therefore be set before a query or open and stay the same between
 * them. The companion's state is shared by every instance and every test in the JVM, so tests set
 * it during setup.
 */
package com.kyant.medialib.library

import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.DocumentsContract
import android.provider.DocumentsContract.Document
import android.provider.MediaStore.Audio.Media
import java.io.File

/**
 * Authority of Android's external storage documents provider; query and openFile serve any
 * authority other than "media" from folderFiles.
 */
const val DOCUMENTS = "com.android.externalstorage.documents"

/**
 * The host's MediaStore (authority "media", rows of [mediaStoreFiles]) and documents provider
 * (the tree "primary:Music" holding [folderFiles]) over files a test made.
 */
class TestMediaProvider : ContentProvider() {
    companion object {
        var mediaStoreFiles = listOf<File>()
        var folderFiles = listOf<File>()
        // The MediaStore's answer without the storage permission.
        var denied = false
    }

    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?) =
        if (uri.authority == "media") {
            // Checked on each query, so a test can flip denied between scans; openFile does not
            // check it.
            if (denied) throw SecurityException("Permission denial: reading MediaStore")
            MatrixCursor(arrayOf(Media._ID, Media.DATA, Media.DATE_ADDED, Media.DATE_MODIFIED, Media.SIZE)).apply {
                // Both dates are whole seconds, as MediaStore stores them, so a lastModified of
                // 5_123 ms becomes 5.
                mediaStoreFiles.forEachIndexed { i, f -> addRow(arrayOf(i + 1L, f.path, f.lastModified() / 1000, f.lastModified() / 1000, f.length())) }
            }
        } else {
            MatrixCursor(arrayOf(Document.COLUMN_DOCUMENT_ID, Document.COLUMN_MIME_TYPE, Document.COLUMN_LAST_MODIFIED, Document.COLUMN_SIZE)).apply {
                folderFiles.forEach { addRow(arrayOf("primary:Music/${it.name}", "audio/*", it.lastModified(), it.length())) }
            }
        }

    /**
     * A MediaStore uri's last segment is the 1-based _ID from query, so "2" opens
     * mediaStoreFiles[1], and a non-numeric or out-of-range id throws; a document uri is matched
     * on the text after the last '/' of its id, and first throws if no file has that name; mode is
     * ignored and files always open read-only.
     */
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor = ParcelFileDescriptor.open(
        if (uri.authority == "media") mediaStoreFiles[uri.lastPathSegment!!.toInt() - 1]
        else folderFiles.first { it.name == DocumentsContract.getDocumentId(uri).substringAfterLast('/') },
        ParcelFileDescriptor.MODE_READ_ONLY
    )

    /**
     * Type lookups and writes are not served: they return null or zero rows changed.
     */
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0
}
