/*
 * FileProvider subclass that adds no behaviour of its own.
 */
package com.kyant.music.providers;

import androidx.core.content.FileProvider;

public final class MediaLibraryProvider extends FileProvider {
}
