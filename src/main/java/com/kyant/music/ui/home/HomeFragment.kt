package com.kyant.music.ui.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import com.kyant.jade.ui.button.FilledButton
import com.kyant.medialib.library.MediaLibraryScanner
import com.kyant.music.R
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class HomeFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View =
        inflater.inflate(R.layout.fragment_home, container, false)

    override fun onViewCreated(view: View) {
        view.findViewById<FilledButton>(R.id.btn_scan).apply {
            setOnClickListener {
                // MainScope dispatches on the main thread, so the isEnabled writes happen on the
                // UI thread.
                MainScope().launch {
                    // Keep the button disabled while the library scan runs
                    isEnabled = false
                    MediaLibraryScanner.scan(context.applicationContext)
                    isEnabled = true
                }
            }
        }
        view.findViewById<FilledButton>(R.id.btn_settings).setOnClickListener {
            // The controller is found through the view hierarchy, so the view must sit inside a
            // navigation host.
            view.findNavController().navigate(R.id.settingsFragment)
        }
    }
}
