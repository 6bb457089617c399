package com.kyant.music.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.kyant.jade.ui.button.FilledButton
import com.kyant.jade.ui.menu.PopupMenuClickListener
import com.kyant.medialib.library.MediaLibraryScanner
import com.kyant.music.R
import kotlinx.coroutines.CoroutineScope

class HomeFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_home, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<FilledButton>(R.id.btn_scan).apply {
            // The scan runs on the main dispatcher, so the isEnabled writes happen on the UI thread.
            setOnClickListener(PopupMenuClickListener(3, this))
        }
        view.findViewById<FilledButton>(R.id.btn_settings).apply {
            // The tabs are plain fragment transactions, so Settings is its own activity.
            setOnClickListener(PopupMenuClickListener(4, this))
        }
    }
}

/**
 * The scan of btn_scan, as PopupMenuClickListener case 3 launches it.
 */
fun scanLibraryBlock(button: FilledButton): suspend CoroutineScope.() -> Unit = {
    button.run {
        // Keep the button disabled while the library scan runs
        isEnabled = false
        MediaLibraryScanner.scan(context.applicationContext)
        isEnabled = true
    }
}
