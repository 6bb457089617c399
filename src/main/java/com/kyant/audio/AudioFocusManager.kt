/*
 * Tracks audio focus and turns focus changes into player actions and a volume multiplier.
 * AudioFocusListener posts each focus-change code to the given Handler and sets audioFocusState
 * there. The setter of audioFocusState derives volumeMultiplier and pushes it to playerControl
 * only when the multiplier changes. Regaining focus resumes playback, and a permanent loss pauses
 * and then stops it; with a null playerControl only the state and multiplier are kept.
 */
package com.kyant.audio

import android.content.Context
import android.media.AudioManager
import android.media.AudioManager.OnAudioFocusChangeListener
import android.os.Handler

internal class AudioFocusManager(context: Context, handler: Handler, val playerControl: AudioFocusPlayerControl?) {
    // Music playback asks for lasting focus.
    val focusGainToRequest = AudioFocusGain.AUDIOFOCUS_GAIN

    /**
     * Scale for player volume: 0.2 while ducking and 1 otherwise. Only the audioFocusState setter
     * writes it.
     */
    var volumeMultiplier = 1f

    private val audioManager = context.applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    private val focusListener = AudioFocusListener(handler)

    var audioFocusState = AudioFocusState.NO_FOCUS
        /**
         * Setting the same state again returns early, so no call reaches playerControl. Example:
         * FOCUS to LOSS_TRANSIENT_DUCK sets 0.2 and calls setVolumeMultiplier(0.2), while FOCUS to
         * LOSS_TRANSIENT keeps 1 and makes no call.
         */
        private set(value) {
            if (field == value) {
                return
            }
            field = value

            val newVolumeMultiplier =
                if (field == AudioFocusState.LOSS_TRANSIENT_DUCK) 0.2f
                else 1f
            if (volumeMultiplier != newVolumeMultiplier) {
                volumeMultiplier = newVolumeMultiplier

                playerControl?.setVolumeMultiplier(volumeMultiplier)
            }
        }

    inner class AudioFocusListener(val eventHandler: Handler) : OnAudioFocusChangeListener {
        override fun onAudioFocusChange(focusChange: Int) {
            // Work is posted to eventHandler, so state changes and player calls run on its thread.
            // Focus codes not listed in the when are ignored.
            eventHandler.post {
                if (focusGainToRequest != AudioFocusGain.AUDIOFOCUS_NONE) {
                    when (focusChange) {
                        AudioManager.AUDIOFOCUS_GAIN,
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT -> {
                            audioFocusState = AudioFocusState.FOCUS
                            playerControl?.onPlay()
                        }

                        AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                            audioFocusState = AudioFocusState.LOSS_TRANSIENT
                        }

                        AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                            audioFocusState = AudioFocusState.LOSS_TRANSIENT_DUCK
                        }

                        // A permanent loss pauses before it stops, in that order, after the state
                        // has already dropped to NO_FOCUS.
                        AudioManager.AUDIOFOCUS_LOSS -> {
                            audioFocusState = AudioFocusState.NO_FOCUS
                            playerControl?.onPause()
                            playerControl?.onStop()
                        }
                    }
                }
            }
        }
    }

    /**
     * Each id holds the matching AudioManager focus constant.
     */
    enum class AudioFocusGain(val id: Int) {
        AUDIOFOCUS_NONE(AudioManager.AUDIOFOCUS_NONE),
        AUDIOFOCUS_GAIN(AudioManager.AUDIOFOCUS_GAIN),
        AUDIOFOCUS_GAIN_TRANSIENT(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT),
        AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK)
    }

    enum class AudioFocusState {
        NO_FOCUS,
        FOCUS,
        LOSS_TRANSIENT,
        LOSS_TRANSIENT_DUCK
    }
}
