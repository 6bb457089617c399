/*
 * Sets up the process at startup. It first shows any pending crash reports, or installs the crash
 * handler when there are none. It then sets the storage locations for the data store and
 * thumbnails and loads the native libraries. Finally it reads the output sample rate and buffer
 * size from AudioManager, builds a device audio profile from them, and creates the global player
 * with that profile.
 */
package com.kyant.music

import android.app.Application
import android.content.Intent
import android.media.AudioManager
import android.os.Build

import com.kyant.audiox.backend.ChannelLayout
import com.kyant.audiox.backend.DeviceAudioProfile
import com.kyant.audiox.backend.NativeAudioPlayerConfig
import com.kyant.audiox.backend.SampleFormat
import com.kyant.audiox.backend.SampleRate176400
import com.kyant.audiox.backend.SampleRate192000
import com.kyant.audiox.backend.SampleRate32000
import com.kyant.audiox.backend.SampleRate352800
import com.kyant.audiox.backend.SampleRate384000
import com.kyant.audiox.backend.SampleRate44100
import com.kyant.audiox.backend.SampleRate48000
import com.kyant.audiox.backend.SampleRate64000
import com.kyant.audiox.backend.SampleRate88200
import com.kyant.audiox.backend.SampleRate96000
import com.kyant.audiox.player.globalPlayer
import com.kyant.audiox.player.internal.AudioPlayerImpl
import com.kyant.datastore.DataStore
import com.kyant.hct.Hct
import com.kyant.medialib.thumbnails
import com.kyant.medialib.thumbnailsDir

import java.io.File

class JadeToneApp : Application() {
    override fun onCreate() {
        super.onCreate()

        // Pending crash reports are shown first; otherwise the crash handler is installed
        val stackTraceDir = File(filesDir, "stacktrace").also { it.mkdirs() }
        // listFiles() returns null when the directory can't be read, and that counts as no
        // reports. While reports are pending, ExceptionHandler is not installed for this process,
        // so its crash-loop check and report writing only resume on a launch that finds the
        // directory empty.
        if (!stackTraceDir.listFiles().isNullOrEmpty()) {
            startActivity(
                Intent(this, StackTraceActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            )
        } else {
            ExceptionHandler.init(this)
        }

        // mkdir creates only the last path level; filesDir itself already exists.
        DataStore.path = filesDir.resolve("datastore").also { it.mkdir() }

        val authority = "$packageName.library.provider"
        thumbnailsDir = filesDir.resolve("thumbnails").also { it.mkdir() }
        // The thumbnail content URI uses the same package-based authority, e.g.
        // "<package>.library.provider/thumbnails".
        thumbnails = "content://$authority/thumbnails"

        System.loadLibrary("com.kyant.hct")
        Hct.init()

        System.loadLibrary("com.kyant.audiox")
        System.loadLibrary("com.kyant.medialib")

        // The class-based getSystemService is nullable; !! throws here if no audio service is
        // returned.
        val audioManager = getSystemService(AudioManager::class.java)!!
        // Below Android O, or when the property is missing or not numeric, 48000 is assumed.
        val sampleRate = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            audioManager.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE)?.toIntOrNull() ?: 48_000
        } else {
            48_000
        }

        // A reported rate is matched exactly, e.g. 44100 gives SampleRate44100; an unlisted rate
        // such as 22050 falls back to SampleRate48000. framesPerBurst is four device buffers: a
        // reported 240 gives 960, and a missing value gives 192 * 4 = 768.
        val audioProfile = DeviceAudioProfile(
            sampleRate = when (sampleRate) {
                32_000 -> SampleRate32000
                44_100 -> SampleRate44100
                48_000 -> SampleRate48000
                64_000 -> SampleRate64000
                88_200 -> SampleRate88200
                96_000 -> SampleRate96000
                176_400 -> SampleRate176400
                192_000 -> SampleRate192000
                352_800 -> SampleRate352800
                384_000 -> SampleRate384000
                else -> SampleRate48000
            },
            sampleFormat = SampleFormat.Float32,
            channelLayout = ChannelLayout.Stereo,
            framesPerBurst = (audioManager.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER)?.toIntOrNull()
                ?: 192) * 4,
            bufferCount = DeviceAudioProfile.Default.bufferCount,
            hints = DeviceAudioProfile.Default.hints,
        )

        // Only the device profile differs from the default config; both engines keep their
        // defaults.
        val nativeAudioPlayerConfig = NativeAudioPlayerConfig(
            decodeEngine = NativeAudioPlayerConfig.Default.decodeEngine,
            outputEngine = NativeAudioPlayerConfig.Default.outputEngine,
            deviceAudioProfile = audioProfile
        )
        // The player is created last, after the native libraries above are loaded and the profile
        // is built.
        globalPlayer = AudioPlayerImpl(this, nativeAudioPlayerConfig)
    }
}
