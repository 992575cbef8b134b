/*
 * Copies player events into Compose state: whether it is playing, whether it is buffering, the
 * duration, an error message and the current subtitle text. Duration is read from the player only
 * when the playback state changes, not on every event. PlayerDisposableEffect removes this same
 * instance from the player when it is disposed. All callbacks other than the five that write state
 * have empty bodies.
 */
package com.velmefen.simbakatlin.simba.player

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.media3.common.AudioAttributes
import androidx.media3.common.DeviceInfo
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Metadata
import androidx.media3.common.PlaybackException
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.common.Timeline
import androidx.media3.common.TrackSelectionParameters
import androidx.media3.common.Tracks
import androidx.media3.common.VideoSize
import androidx.media3.common.text.Cue
import androidx.media3.common.text.CueGroup

/**
 * Listener جامع برای تغییر وضعیت پخش، به‌روزرسانی وضعیت‌ها و مدیریت زیرنویس.
 */
class PlayerListener(
    private val isPlaying: MutableState<Boolean>,
    private val player: Player,
    private val buffering: MutableState<Boolean>,
    private val duration: MutableLongState,
    private val error: MutableState<String?>,
    private val cueText: MutableState<String>,
) : Player.Listener {

    /**
     * The parameter shadows the property of the same name, so the this. prefix is what reaches the
     * MutableState.
     */
    override fun onIsPlayingChanged(isPlaying: Boolean) {
        this.isPlaying.value = isPlaying
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        // Buffering is true only in STATE_BUFFERING, so any other state, including idle or ended,
        // clears it.
        buffering.value = playbackState == Player.STATE_BUFFERING

        // A negative duration is stored as 0, so duration is never negative and the
        // drag-seek clamp's upper bound stays valid.
        val d = player.duration
        duration.longValue = if (d < 0L) 0L else d
    }

    override fun onPlayerError(err: PlaybackException) {
        // A null message is replaced by a fixed fallback text, so a reported error always sets a
        // non-null value.
        error.value = err.message ?: "خطا در پخش ویدیو"
    }

    override fun onCues(cueGroup: CueGroup) {
        // Cues are joined with newlines, and the trim removes blank edges left by cues without
        // text. Cues "Hi" and one with null text give "Hi\n", which becomes "Hi". An empty group
        // clears the text to "".
        cueText.value = cueGroup.cues
            .joinToString("\n", transform = ::cueToText)
            .trim()
    }

    /**
     * A cue whose text is null becomes an empty string instead of the text "null".
     */
    private fun cueToText(cue: Cue): String = cue.text?.toString().orEmpty()

    // مدیریت سایر رویدادهای Player.Listener به صورت نو-اُپ
    override fun onRepeatModeChanged(repeatMode: Int) {}
    override fun onTimelineChanged(timeline: Timeline, reason: Int) {}
    override fun onTracksChanged(tracks: Tracks) {}
    override fun onSeekBackIncrementChanged(seekBackIncrementMs: Long) {}
    override fun onSurfaceSizeChanged(width: Int, height: Int) {}
    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {}
    @Deprecated("Deprecated in Java")
    override fun onLoadingChanged(isLoading: Boolean) {}
    override fun onPlayerErrorChanged(playerError: PlaybackException?) {}
    @Deprecated("Deprecated in Java")
    override fun onPositionDiscontinuity(reason: Int) {}
    override fun onPlaylistMetadataChanged(mediaMetadata: MediaMetadata) {}
    override fun onMediaMetadataChanged(mediaMetadata: MediaMetadata) {}
    override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {}
    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {}
    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {}
    override fun onSeekForwardIncrementChanged(seekForwardIncrementMs: Long) {}
    override fun onPositionDiscontinuity(oldPosition: Player.PositionInfo, newPosition: Player.PositionInfo, reason: Int) {}
    @Deprecated("Deprecated in Java")
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {}
    override fun onTrackSelectionParametersChanged(parameters: TrackSelectionParameters) {}
    override fun onMetadata(metadata: Metadata) {}
    override fun onVolumeChanged(volume: Float) {}
    override fun onIsLoadingChanged(isLoading: Boolean) {}
    override fun onMaxSeekToPreviousPositionChanged(maxSeekToPreviousPositionMs: Long) {}
    override fun onVideoSizeChanged(videoSize: VideoSize) {}
    override fun onSkipSilenceEnabledChanged(skipSilenceEnabled: Boolean) {}
    override fun onAvailableCommandsChanged(availableCommands: Player.Commands) {}
    override fun onAudioSessionIdChanged(audioSessionId: Int) {}
    override fun onRenderedFirstFrame() {}
    override fun onDeviceInfoChanged(deviceInfo: DeviceInfo) {}
    @Deprecated("Deprecated in Java")
    override fun onCues(cues: MutableList<Cue>) {}
    override fun onAudioAttributesChanged(audioAttributes: AudioAttributes) {}
    override fun onDeviceVolumeChanged(volume: Int, muted: Boolean) {}
    override fun onPlaybackSuppressionReasonChanged(playbackSuppressionReason: Int) {}
    /**
     * onEvents is empty, and all state updates come from the individual callbacks above.
     */
    override fun onEvents(player: Player, events: Player.Events) {}
}
