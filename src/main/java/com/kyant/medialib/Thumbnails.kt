package com.kyant.medialib

import java.io.File

/**
 * Where [com.kyant.medialib.library.MetadataProvider] writes the `<mediaId>.jpg` thumbnails; the
 * app sets it at start.
 */
lateinit var thumbnailsDir: File

/**
 * The content URI that serves [thumbnailsDir]; the app sets it at start.
 */
lateinit var thumbnails: String
