/*
 * Media3 Player that forwards each call to a wrapped player while a ComposePlayerState watches
 * that same player. Commands, queries and listener registration reach the wrapped player with
 * their arguments unchanged. The only additions are UnsignedKt checks on many reference arguments
 * and on non-nullable results. release is the one method that does not forward: it works on the
 * state object instead, so its effect is limited to what the state registered.
 */
package com.kyant.music.service;

import android.os.Looper;
import android.view.Surface;

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.DeviceInfo;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.Player$Commands;
import androidx.media3.common.Player$Listener;
import androidx.media3.common.Timeline;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.Tracks;
import androidx.media3.common.VideoSize;
import androidx.media3.common.text.CueGroup;

import com.google.common.collect.ImmutableList;
import com.kyant.audio.PlayerState;

import java.util.ArrayList;
import java.util.List;

import kotlin.UnsignedKt;

public final class MusicPlayer implements Player {
    /**
     * Target of every forwarded call. It is set once in the constructor and never replaced, so the
     * state and all commands keep referring to one player.
     */
    public final Player $$delegate_0;
    /**
     * Built from the same player as the delegate, so it observes exactly the player that commands
     * are sent to. Its player and listener fields are what release uses.
     */
    public final ComposePlayerState state;

    /**
     * The player argument is not null-checked here; it is stored and handed straight to
     * ComposePlayerState.
     */
    public MusicPlayer(Player player) {
        this.$$delegate_0 = player;
        this.state = new ComposePlayerState(player);
    }

    /**
     * Registers directly on the wrapped player without a null check. Listeners added this way are
     * separate from the state's own listener, which only release removes.
     */
    public final void addListener(Player$Listener listener) {
        this.$$delegate_0.addListener(listener);
    }

    /**
     * Checks the list, reported as "p1", before forwarding. The index is passed through
     * unvalidated, so range handling is the delegate's.
     */
    public final void addMediaItems(int index, List mediaItems) {
        UnsignedKt.checkNotNullParameter(mediaItems, "p1");
        this.$$delegate_0.addMediaItems(index, mediaItems);
    }

    /**
     * Appends through the delegate after checking the list, reported as "p0".
     */
    public final void addMediaItems(List mediaItems) {
        UnsignedKt.checkNotNullParameter(mediaItems, "p0");
        this.$$delegate_0.addMediaItems(mediaItems);
    }

    public final boolean canAdvertiseSession() {
        return this.$$delegate_0.canAdvertiseSession();
    }

    public final void clearMediaItems() {
        this.$$delegate_0.clearMediaItems();
    }

    public final void decreaseDeviceVolume() {
        this.$$delegate_0.decreaseDeviceVolume();
    }

    /**
     * The flags overload forwards the value unchanged; the no-argument overload above leaves the
     * flags choice to the delegate.
     */
    public final void decreaseDeviceVolume(int flags) {
        this.$$delegate_0.decreaseDeviceVolume(flags);
    }

    /**
     * Each getter for a non-nullable object type follows this pattern: fetch from the delegate,
     * pass the value through UnsignedKt.checkNotNullExpressionValue labelled with the getter name,
     * then return it.
     */
    public final Looper getApplicationLooper() {
        Looper applicationLooper = this.$$delegate_0.getApplicationLooper();
        UnsignedKt.checkNotNullExpressionValue(applicationLooper, "getApplicationLooper(...)");
        return applicationLooper;
    }

    public final AudioAttributes getAudioAttributes() {
        AudioAttributes audioAttributes = this.$$delegate_0.getAudioAttributes();
        UnsignedKt.checkNotNullExpressionValue(audioAttributes, "getAudioAttributes(...)");
        return audioAttributes;
    }

    public final Player$Commands getAvailableCommands() {
        Player$Commands availableCommands = this.$$delegate_0.getAvailableCommands();
        UnsignedKt.checkNotNullExpressionValue(availableCommands, "getAvailableCommands(...)");
        return availableCommands;
    }

    /**
     * Primitive getters such as this one return the delegate's value directly, with no check or
     * conversion.
     */
    public final int getBufferedPercentage() {
        return this.$$delegate_0.getBufferedPercentage();
    }

    public final long getBufferedPosition() {
        return this.$$delegate_0.getBufferedPosition();
    }

    public final long getContentBufferedPosition() {
        return this.$$delegate_0.getContentBufferedPosition();
    }

    public final long getContentDuration() {
        return this.$$delegate_0.getContentDuration();
    }

    public final long getContentPosition() {
        return this.$$delegate_0.getContentPosition();
    }

    public final int getCurrentAdGroupIndex() {
        return this.$$delegate_0.getCurrentAdGroupIndex();
    }

    public final int getCurrentAdIndexInAdGroup() {
        return this.$$delegate_0.getCurrentAdIndexInAdGroup();
    }

    public final CueGroup getCurrentCues() {
        CueGroup currentCues = this.$$delegate_0.getCurrentCues();
        UnsignedKt.checkNotNullExpressionValue(currentCues, "getCurrentCues(...)");
        return currentCues;
    }

    public final long getCurrentLiveOffset() {
        return this.$$delegate_0.getCurrentLiveOffset();
    }

    /**
     * Returned without a check, because Media3 declares the current media item nullable, for
     * example when the playlist is empty.
     */
    public final MediaItem getCurrentMediaItem() {
        return this.$$delegate_0.getCurrentMediaItem();
    }

    public final int getCurrentMediaItemIndex() {
        return this.$$delegate_0.getCurrentMediaItemIndex();
    }

    public final int getCurrentPeriodIndex() {
        return this.$$delegate_0.getCurrentPeriodIndex();
    }

    public final long getCurrentPosition() {
        return this.$$delegate_0.getCurrentPosition();
    }

    public final Timeline getCurrentTimeline() {
        Timeline currentTimeline = this.$$delegate_0.getCurrentTimeline();
        UnsignedKt.checkNotNullExpressionValue(currentTimeline, "getCurrentTimeline(...)");
        return currentTimeline;
    }

    public final Tracks getCurrentTracks() {
        Tracks currentTracks = this.$$delegate_0.getCurrentTracks();
        UnsignedKt.checkNotNullExpressionValue(currentTracks, "getCurrentTracks(...)");
        return currentTracks;
    }

    public final DeviceInfo getDeviceInfo() {
        DeviceInfo deviceInfo = this.$$delegate_0.getDeviceInfo();
        UnsignedKt.checkNotNullExpressionValue(deviceInfo, "getDeviceInfo(...)");
        return deviceInfo;
    }

    public final int getDeviceVolume() {
        return this.$$delegate_0.getDeviceVolume();
    }

    public final long getDuration() {
        return this.$$delegate_0.getDuration();
    }

    public final long getMaxSeekToPreviousPosition() {
        return this.$$delegate_0.getMaxSeekToPreviousPosition();
    }

    public final int getMediaItemCount() {
        return this.$$delegate_0.getMediaItemCount();
    }

    public final MediaMetadata getMediaMetadata() {
        MediaMetadata mediaMetadata = this.$$delegate_0.getMediaMetadata();
        UnsignedKt.checkNotNullExpressionValue(mediaMetadata, "getMediaMetadata(...)");
        return mediaMetadata;
    }

    public final boolean getPlayWhenReady() {
        return this.$$delegate_0.getPlayWhenReady();
    }

    public final PlaybackParameters getPlaybackParameters() {
        PlaybackParameters playbackParameters = this.$$delegate_0.getPlaybackParameters();
        UnsignedKt.checkNotNullExpressionValue(playbackParameters, "getPlaybackParameters(...)");
        return playbackParameters;
    }

    public final int getPlaybackState() {
        return this.$$delegate_0.getPlaybackState();
    }

    public final int getPlaybackSuppressionReason() {
        return this.$$delegate_0.getPlaybackSuppressionReason();
    }

    /**
     * Passed back without a check, since Media3 reports no error as null.
     */
    public final PlaybackException getPlayerError() {
        return this.$$delegate_0.getPlayerError();
    }

    public final MediaMetadata getPlaylistMetadata() {
        MediaMetadata playlistMetadata = this.$$delegate_0.getPlaylistMetadata();
        UnsignedKt.checkNotNullExpressionValue(playlistMetadata, "getPlaylistMetadata(...)");
        return playlistMetadata;
    }

    public final int getRepeatMode() {
        return this.$$delegate_0.getRepeatMode();
    }

    public final long getSeekBackIncrement() {
        return this.$$delegate_0.getSeekBackIncrement();
    }

    public final long getSeekForwardIncrement() {
        return this.$$delegate_0.getSeekForwardIncrement();
    }

    public final boolean getShuffleModeEnabled() {
        return this.$$delegate_0.getShuffleModeEnabled();
    }

    public final long getTotalBufferedDuration() {
        return this.$$delegate_0.getTotalBufferedDuration();
    }

    public final TrackSelectionParameters getTrackSelectionParameters() {
        TrackSelectionParameters trackSelectionParameters = this.$$delegate_0.getTrackSelectionParameters();
        UnsignedKt.checkNotNullExpressionValue(trackSelectionParameters, "getTrackSelectionParameters(...)");
        return trackSelectionParameters;
    }

    public final VideoSize getVideoSize() {
        VideoSize videoSize = this.$$delegate_0.getVideoSize();
        UnsignedKt.checkNotNullExpressionValue(videoSize, "getVideoSize(...)");
        return videoSize;
    }

    public final float getVolume() {
        return this.$$delegate_0.getVolume();
    }

    public final void increaseDeviceVolume() {
        this.$$delegate_0.increaseDeviceVolume();
    }

    public final void increaseDeviceVolume(int flags) {
        this.$$delegate_0.increaseDeviceVolume(flags);
    }

    /**
     * The command constant is forwarded as is; availability is decided entirely by the wrapped
     * player.
     */
    public final boolean isCommandAvailable(int command) {
        return this.$$delegate_0.isCommandAvailable(command);
    }

    public final boolean isCurrentMediaItemDynamic() {
        return this.$$delegate_0.isCurrentMediaItemDynamic();
    }

    public final boolean isCurrentMediaItemLive() {
        return this.$$delegate_0.isCurrentMediaItemLive();
    }

    public final boolean isCurrentMediaItemSeekable() {
        return this.$$delegate_0.isCurrentMediaItemSeekable();
    }

    public final boolean isDeviceMuted() {
        return this.$$delegate_0.isDeviceMuted();
    }

    public final boolean isLoading() {
        return this.$$delegate_0.isLoading();
    }

    public final boolean isPlaying() {
        return this.$$delegate_0.isPlaying();
    }

    public final boolean isPlayingAd() {
        return this.$$delegate_0.isPlayingAd();
    }

    /**
     * Both indices go to the delegate unvalidated; only the wrapped player defines what happens
     * when they are out of range.
     */
    public final void moveMediaItem(int currentIndex, int newIndex) {
        this.$$delegate_0.moveMediaItem(currentIndex, newIndex);
    }

    /**
     * The range and target index are forwarded unchanged, so their bounds rules are the wrapped
     * player's.
     */
    public final void moveMediaItems(int fromIndex, int toIndex, int newIndex) {
        this.$$delegate_0.moveMediaItems(fromIndex, toIndex, newIndex);
    }

    /**
     * Pause and play (below) only relay to the delegate. Any resulting change in playWhenReady
     * reaches the state through the player's own callbacks, not through this class.
     */
    public final void pause() {
        this.$$delegate_0.pause();
    }

    public final void play() {
        this.$$delegate_0.play();
    }

    public final void prepare() {
        this.$$delegate_0.prepare();
    }

    // Only detaches the state listener; the wrapped player is not released here
    public final void release() {
        // ComposePlayerState is stored as a PlayerState, and release reads the player and listener
        // fields from that object rather than from the delegate field. Calling it twice repeats
        // the removal on the wrapped player.
        PlayerState playerState = this.state;
        playerState.player.removeListener(playerState.listener);
    }

    /**
     * Checks the listener, reported as "p0", before forwarding. This cannot detach the state's
     * listener unless that same instance is passed.
     */
    public final void removeListener(Player$Listener listener) {
        UnsignedKt.checkNotNullParameter(listener, "p0");
        this.$$delegate_0.removeListener(listener);
    }

    public final void removeMediaItem(int index) {
        this.$$delegate_0.removeMediaItem(index);
    }

    /**
     * The range is forwarded unchecked to the delegate.
     */
    public final void removeMediaItems(int fromIndex, int toIndex) {
        this.$$delegate_0.removeMediaItems(fromIndex, toIndex);
    }

    /**
     * Checks the replacement item, reported as "p1", then forwards it with its index.
     */
    public final void replaceMediaItem(int index, MediaItem mediaItem) {
        UnsignedKt.checkNotNullParameter(mediaItem, "p1");
        this.$$delegate_0.replaceMediaItem(index, mediaItem);
    }

    /**
     * Checks the new list, reported as "p2", before forwarding; the two indices pass through
     * unvalidated.
     */
    public final void replaceMediaItems(int fromIndex, int toIndex, List mediaItems) {
        UnsignedKt.checkNotNullParameter(mediaItems, "p2");
        this.$$delegate_0.replaceMediaItems(fromIndex, toIndex, mediaItems);
    }

    /**
     * Seek back and seek forward rely on the delegate's increments, which getSeekBackIncrement and
     * getSeekForwardIncrement above report.
     */
    public final void seekBack() {
        this.$$delegate_0.seekBack();
    }

    public final void seekForward() {
        this.$$delegate_0.seekForward();
    }

    public final void seekTo(long positionMs, int mediaItemIndex) {
        this.$$delegate_0.seekTo(positionMs, mediaItemIndex);
    }

    public final void seekTo(long positionMs) {
        this.$$delegate_0.seekTo(positionMs);
    }

    /**
     * Without an index this targets the current item; the overload below names an item index.
     */
    public final void seekToDefaultPosition() {
        this.$$delegate_0.seekToDefaultPosition();
    }

    public final void seekToDefaultPosition(int mediaItemIndex) {
        this.$$delegate_0.seekToDefaultPosition(mediaItemIndex);
    }

    public final void seekToNext() {
        this.$$delegate_0.seekToNext();
    }

    public final void seekToNextMediaItem() {
        this.$$delegate_0.seekToNextMediaItem();
    }

    public final void seekToPrevious() {
        this.$$delegate_0.seekToPrevious();
    }

    public final void seekToPreviousMediaItem() {
        this.$$delegate_0.seekToPreviousMediaItem();
    }

    /**
     * Checks the attributes, reported as "p0"; the audio-focus flag is forwarded unchanged.
     */
    public final void setAudioAttributes(AudioAttributes audioAttributes, boolean handleAudioFocus) {
        UnsignedKt.checkNotNullParameter(audioAttributes, "p0");
        this.$$delegate_0.setAudioAttributes(audioAttributes, handleAudioFocus);
    }

    public final void setDeviceMuted(int flags, boolean muted) {
        this.$$delegate_0.setDeviceMuted(flags, muted);
    }

    public final void setDeviceMuted(boolean muted) {
        this.$$delegate_0.setDeviceMuted(muted);
    }

    public final void setDeviceVolume(int volume) {
        this.$$delegate_0.setDeviceVolume(volume);
    }

    public final void setDeviceVolume(int volume, int flags) {
        this.$$delegate_0.setDeviceVolume(volume, flags);
    }

    /**
     * Checks the item, reported as "p0", then replaces the playlist through the delegate; the
     * overload below adds a start position.
     */
    public final void setMediaItem(MediaItem mediaItem) {
        UnsignedKt.checkNotNullParameter(mediaItem, "p0");
        this.$$delegate_0.setMediaItem(mediaItem);
    }

    public final void setMediaItem(MediaItem mediaItem, long startPositionMs) {
        UnsignedKt.checkNotNullParameter(mediaItem, "p0");
        this.$$delegate_0.setMediaItem(mediaItem, startPositionMs);
    }

    /**
     * Checks the Guava ImmutableList before forwarding it with the start index and position.
     */
    public final void setMediaItems(int startIndex, long startPositionMs, ImmutableList mediaItems) {
        UnsignedKt.checkNotNullParameter(mediaItems, "p0");
        this.$$delegate_0.setMediaItems(startIndex, startPositionMs, mediaItems);
    }

    /**
     * Java resolves a call with a static ArrayList argument to this overload rather than the List
     * one below, so such calls skip the null check.
     */
    public final void setMediaItems(ArrayList mediaItems) {
        this.$$delegate_0.setMediaItems(mediaItems);
    }

    /**
     * Checks the list, reported as "p0", then forwards it.
     */
    public final void setMediaItems(List mediaItems) {
        UnsignedKt.checkNotNullParameter(mediaItems, "p0");
        this.$$delegate_0.setMediaItems(mediaItems);
    }

    /**
     * Forwarded without change; play and pause above reach the same delegate.
     */
    public final void setPlayWhenReady(boolean playWhenReady) {
        this.$$delegate_0.setPlayWhenReady(playWhenReady);
    }

    /**
     * Checks the parameters, reported as "p0", before forwarding.
     */
    public final void setPlaybackParameters(PlaybackParameters playbackParameters) {
        UnsignedKt.checkNotNullParameter(playbackParameters, "p0");
        this.$$delegate_0.setPlaybackParameters(playbackParameters);
    }

    /**
     * The speed float is relayed as is; any clamping or rejection is left to the wrapped player.
     */
    public final void setPlaybackSpeed(float speed) {
        this.$$delegate_0.setPlaybackSpeed(speed);
    }

    /**
     * Checks the metadata, reported as "p0", before forwarding.
     */
    public final void setPlaylistMetadata(MediaMetadata mediaMetadata) {
        UnsignedKt.checkNotNullParameter(mediaMetadata, "p0");
        this.$$delegate_0.setPlaylistMetadata(mediaMetadata);
    }

    public final void setRepeatMode(int repeatMode) {
        this.$$delegate_0.setRepeatMode(repeatMode);
    }

    public final void setShuffleModeEnabled(boolean shuffleModeEnabled) {
        this.$$delegate_0.setShuffleModeEnabled(shuffleModeEnabled);
    }

    /**
     * Forwarded without a null check, unlike most object-setting methods here.
     */
    public final void setTrackSelectionParameters(TrackSelectionParameters trackSelectionParameters) {
        this.$$delegate_0.setTrackSelectionParameters(trackSelectionParameters);
    }

    /**
     * The surface is forwarded as given; Media3 accepts null here to clear the surface.
     */
    public final void setVideoSurface(Surface surface) {
        this.$$delegate_0.setVideoSurface(surface);
    }

    public final void setVolume(float volume) {
        this.$$delegate_0.setVolume(volume);
    }

    /**
     * Stops the wrapped player only. The state listener stays attached until release is called.
     */
    public final void stop() {
        this.$$delegate_0.stop();
    }
}
