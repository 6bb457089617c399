/*
 * Application setup that readies file logging as soon as the base context is attached, before
 * onCreate runs. onCreate then loads the native audio library, creates the datastore directory,
 * and builds a player configuration from the device's reported output properties. It stores the
 * player in the shared CharsKt.player field, where click listeners read it back.
 */
package com.kyant.music;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;

import com.kyant.audiox.backend.AudioOutputEngine;
import com.kyant.audiox.backend.ChannelLayout;
import com.kyant.audiox.backend.DeviceAudioProfile;
import com.kyant.audiox.backend.NativeAudioPlayerConfig;
import com.kyant.audiox.backend.SampleFormat;
import com.kyant.audiox.player.internal.AudioPlayerImpl;
import com.kyant.fishnet.Fishnet;

import java.io.File;
import java.util.Objects;

import kotlin.ResultKt;
import kotlin.text.CharsKt;
import kotlin.text.StringsKt__StringNumberConversionsKt;

public final class AsterMusicApp extends Application {
    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        File logDir = new File(getFilesDir(), "logs");

        // The directory is created before Fishnet.init so logging receives a path that exists.
        logDir.mkdirs();
        Fishnet.init(this, logDir.getAbsolutePath());
        // The shared hasLog flag is true only when getLogFile returns a file; DeleteLogsListener
        // clears it.
        ResultKt.hasLog = ResultKt.getLogFile(this) != null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();

        // The native library is loaded before AudioPlayerImpl is built below.
        System.loadLibrary("com.kyant.audiox");

        File dataStore = new File(getDataDir(), "datastore");

        dataStore.mkdirs();
        CharsKt.path = dataStore;

        NativeAudioPlayerConfig config;
        {
            var outputEngine = AudioOutputEngine.AAudio;
            var audioManager = getSystemService(AudioManager.class);
            String sampleRateProperty = audioManager.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
            // A missing or non-numeric property falls back to 48000, so a value such as "44100"
            // gives 44100 and "abc" gives 48000.
            int sampleRate = sampleRateProperty != null
                    ? Objects.requireNonNullElse(StringsKt__StringNumberConversionsKt.toIntOrNull(sampleRateProperty), 48000) : 48000;
            var sampleFormat = SampleFormat.Float32;
            var channelLayout = ChannelLayout.Stereo;
            String bufferSizeInFramesProperty = audioManager.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER);
            // The same fallback applies here with 192 frames.
            int bufferSizeInFrames = bufferSizeInFramesProperty != null
                    ? Objects.requireNonNullElse(StringsKt__StringNumberConversionsKt.toIntOrNull(bufferSizeInFramesProperty), 192) : 192;
            // The fourth argument is eight device buffers: with the 192-frame fallback, it is 192
            // × 8 = 1536 frames.
            var deviceAudioProfile = new DeviceAudioProfile(
                    sampleRate,
                    sampleFormat,
                    channelLayout,
                    bufferSizeInFrames * 8,
                    DeviceAudioProfile.Default.bufferDurationMs,
                    false,
                    DeviceAudioProfile.Default.hints
            );
            config = new NativeAudioPlayerConfig(
                    NativeAudioPlayerConfig.Default.decodeEngine,
                    outputEngine,
                    deviceAudioProfile
            );
        }
        // ShareLogOrPlayClickListener throws IllegalStateException if this field is still null.
        CharsKt.player = new AudioPlayerImpl(this, config);
    }
}
