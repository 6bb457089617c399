package com.kyant.music

import android.media.browse.MediaBrowser
import android.media.session.MediaController

class MainActivityConnectionCallback(target: Any) : MediaBrowser.ConnectionCallback() {
    val target: Any = target

    override fun onConnected() {
        val target = target as MainActivity
        target.connectionState = ConnectionState.CONNECTED

        // If there is no session token, no controller is set. The intent was already played in
        // onCreate or onNewIntent, so it is not replayed here.
        target.mediaBrowser?.sessionToken?.let { token ->
            target.mediaController = MediaController(target, token)
        }
    }

    override fun onConnectionFailed() {
        val target = target as MainActivity
        // Going back to DISCONNECTED lets the next onStart retry the connection.
        target.connectionState = ConnectionState.DISCONNECTED
    }

    override fun onConnectionSuspended() {
        val target = target as MainActivity
        // SUSPENDED is not DISCONNECTED, so onStart will not reconnect from this state.
        target.connectionState = ConnectionState.SUSPENDED
    }
}
