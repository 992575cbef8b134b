package com.velmefen.simbakatlin.simba.player

import L1.I_2
import L1.K_2
import L1.O_2
import L1.P_2
import L1.S
import L1.T
import L1.U
import L1.V_2
import L1.W_2
import L1.b0_2
import L1.f_2
import L1.g0_2
import L1.i0_2
import L1.m0_2
import N1.b_2
import N1.c_2
import S1.C_2
import Z.MutableLongState
import Z.MutableState

/**
 * Listener جامع برای تغییر وضعیت پخش، به‌روزرسانی وضعیت‌ها و مدیریت زیرنویس.
 */
class PlayerListener(
    private val isPlaying: MutableState<Boolean>,
    private val player: W_2,
    private val buffering: MutableState<Boolean>,
    private val duration: MutableLongState,
    private val error: MutableState<String?>,
    private val cueText: MutableState<String>,
) : U {

    /**
     * Mirrors the player's flag into state with no filtering, so the UI follows every play/pause
     * transition, including ones caused by buffering.
     */
    override fun onIsPlayingChanged(isPlayingChanged: Boolean) {
        isPlaying.value = isPlayingChanged
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        buffering.value = playbackState == 2  // STATE_BUFFERING

        // A negative value from E() is stored as 0, so duration is never negative and the
        // drag-seek clamp's upper bound stays valid.
        val d = (player as C_2).E()
        duration.longValue = if (d < 0L) 0L else d
    }

    override fun onPlayerError(err: O_2) {
        // When the error has no message, a fixed fallback text is shown, so error never holds null
        // after a failure.
        error.value = err.message ?: "خطا در پخش ویدیو"
    }

    /**
     * Each cue becomes one line. trim removes only leading and trailing blank space, so an empty
     * group gives "" and null-text cues in the middle still leave blank lines.
     */
    override fun onCues(cueGroup: c_2) {
        cueText.value = cueGroup.a
            .joinToString("\n", transform = ::cueToText)
            .trim()
    }

    /**
     * A cue whose a is null becomes an empty string instead of the text "null".
     */
    private fun cueToText(cue: b_2): String = cue.a?.toString().orEmpty()

    // مدیریت سایر رویدادهای U به صورت نو-اُپ
    override fun onRepeatModeChanged(repeatMode: Int) {}
    override fun onTimelineChanged(timeline: b0_2, reason: Int) {}
    override fun onTracksChanged(tracks: i0_2) {}
    fun onSeekBackIncrementChanged(seekBackIncrementMs: Long) {}
    override fun onSurfaceSizeChanged(width: Int, height: Int) {}
    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {}
    @Deprecated("Deprecated in Java")
    override fun onLoadingChanged(isLoading: Boolean) {}
    override fun onPlayerErrorChanged(playerError: O_2?) {}
    @Deprecated("Deprecated in Java")
    override fun onPositionDiscontinuity(reason: Int) {}
    fun onPlaylistMetadataChanged(mediaMetadata: I_2) {}
    override fun onMediaMetadataChanged(mediaMetadata: I_2) {}
    override fun onMediaItemTransition(mediaItem: L1.F_2?, reason: Int) {}
    override fun onPlaybackParametersChanged(playbackParameters: P_2) {}
    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {}
    fun onSeekForwardIncrementChanged(seekForwardIncrementMs: Long) {}
    override fun onPositionDiscontinuity(oldPosition: V_2, newPosition: V_2, reason: Int) {}
    @Deprecated("Deprecated in Java")
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {}
    override fun onTrackSelectionParametersChanged(parameters: g0_2) {}
    override fun onMetadata(metadata: K_2) {}
    fun onVolumeChanged(volume: Float) {}
    override fun onIsLoadingChanged(isLoading: Boolean) {}
    fun onMaxSeekToPreviousPositionChanged(maxSeekToPreviousPositionMs: Long) {}
    override fun onVideoSizeChanged(videoSize: m0_2) {}
    override fun onSkipSilenceEnabledChanged(skipSilenceEnabled: Boolean) {}
    override fun onAvailableCommandsChanged(availableCommands: S) {}
    override fun onAudioSessionIdChanged(audioSessionId: Int) {}
    override fun onRenderedFirstFrame() {}
    fun onDeviceInfoChanged(deviceInfo: L1.k_2) {}
    @Deprecated("Deprecated in Java")
    override fun onCues(cues: MutableList<b_2?>) {}
    override fun onAudioAttributesChanged(audioAttributes: f_2) {}
    fun onDeviceVolumeChanged(volume: Int, muted: Boolean) {}
    override fun onPlaybackSuppressionReasonChanged(playbackSuppressionReason: Int) {}
    override fun onEvents(player: W_2, events: T) {}
}
