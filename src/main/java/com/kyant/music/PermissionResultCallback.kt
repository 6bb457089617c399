/*
 * Handles the permission result. Only when access is granted does it launch
 * MediaLibraryScanner.scan in GlobalScope on the main dispatcher, passing the application context,
 * so the coroutine is not tied to the activity's lifetime.
 */
package com.kyant.music

import androidx.activity.result.ActivityResultCallback
import com.kyant.medialib.library.MediaLibraryScanner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PermissionResultCallback(val activity: MainActivity) : ActivityResultCallback<Boolean> {

    override fun onActivityResult(result: Boolean) {
        if (result) {
            GlobalScope.launch(Dispatchers.Main) {
                MediaLibraryScanner.scan(activity.applicationContext)
            }
        }
    }
}
