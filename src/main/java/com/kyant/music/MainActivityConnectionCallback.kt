package com.kyant.music

import android.media.browse.MediaBrowser
import android.media.session.MediaController

class MainActivityConnectionCallback(val activity: MainActivity) : MediaBrowser.ConnectionCallback() {

    override fun onConnected() {
        activity.connectionState = ConnectionState.CONNECTED

        // If there is no session token, no controller is set. The intent was already played in
        // onCreate or onNewIntent, so it is not replayed here.
        activity.mediaBrowser?.sessionToken?.let { token ->
            activity.mediaController = MediaController(activity, token)
        }
    }

    override fun onConnectionFailed() {
        // Going back to DISCONNECTED lets the next onStart retry the connection.
        activity.connectionState = ConnectionState.DISCONNECTED
    }

    override fun onConnectionSuspended() {
        // SUSPENDED is not DISCONNECTED, so onStart will not reconnect from this state.
        activity.connectionState = ConnectionState.SUSPENDED
    }
}
