package com.velmefen.simbakatlin.simba.player

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import android.net.Uri
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import com.google.gson.Gson
import com.velmefen.simbakatlin.simba.data.SimbaSubtitlePayload
import androidx.media3.exoplayer.ExoPlayer
import com.velmefen.simbakatlin.simba.data.FilmProgressBus
import com.velmefen.simbakatlin.simba.data.FilmWatchBus
import com.velmefen.simbakatlin.simba.data.SimbaHistoryItem
import com.velmefen.simbakatlin.simba.data.SimbaPrefs
import com.velmefen.simbakatlin.simba.data.SimbaWatchedItem

// Plays the "url" extra that FilmController puts on the intent; progress goes to history and the buses.
class FilmPlayerActivity : ComponentActivity() {
    private var player: ExoPlayer? = null
    private var playedFromMs = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val url = intent.getStringExtra("url")
        if (url.isNullOrBlank()) { finish(); return }
        // Subtitle tracks sent by FilmController; the first one is selected.
        val subtitles = runCatching { Gson().fromJson(intent.getStringExtra("subtitles"), Array<SimbaSubtitlePayload>::class.java).toList() }.getOrNull().orEmpty()
            .filter { !it.url.isNullOrBlank() }
            .mapIndexed { index, sub ->
                MediaItem.SubtitleConfiguration.Builder(Uri.parse(sub.url)).setMimeType(if (sub.type == "vtt") MimeTypes.TEXT_VTT else MimeTypes.APPLICATION_SUBRIP)
                    .setLanguage(sub.language).setSelectionFlags(if (index == 0) C.SELECTION_FLAG_DEFAULT else 0).build()
            }
        val exo = ExoPlayer.Builder(this).build().apply {
            setMediaItem(MediaItem.Builder().setUri(url).setSubtitleConfigurations(subtitles).build())
            seekTo(intent.getLongExtra("startPosition", 0L).coerceAtLeast(0L))
            prepare()
            playWhenReady = true
        }
        player = exo
        playedFromMs = exo.currentPosition
        setContent {
            FilmPlayerScreen(
                player = exo,
                title = intent.getStringExtra("title").orEmpty(),
                subtitle = intent.getStringExtra("subtitle"),
                isLive = intent.getBooleanExtra("isLive", false),
                subtitleStyle = SimbaPrefs(this).let { Triple(it.subtitleSize, it.subtitleTextColor, it.subtitleBackground) },
                onBrightnessChanged = { value -> window.attributes = window.attributes.apply { screenBrightness = value } },
                onBack = ::finish,
            )
        }
    }

    override fun onPause() {
        saveProgress()
        player?.pause()
        super.onPause()
    }

    override fun onDestroy() {
        player?.release()
        player = null
        super.onDestroy()
    }

    // Live streams and previews without a content id leave no history.
    private fun saveProgress() {
        val exo = player ?: return
        val id = intent.getStringExtra("id")
        val kind = intent.getStringExtra("kind") ?: "movie"
        val title = intent.getStringExtra("title").orEmpty()
        val position = exo.currentPosition
        val seconds = ((position - playedFromMs) / 1000L).toInt()
        playedFromMs = position
        if (id.isNullOrBlank() || intent.getBooleanExtra("isLive", false)) return
        val prefs = SimbaPrefs(this)
        val episodeId = intent.getStringExtra("episodeId")
        val duration = exo.duration.coerceAtLeast(0L)
        prefs.saveHistory(
            SimbaHistoryItem(id, kind, title, intent.getStringExtra("image"), episodeId, intent.getStringExtra("episodeTitle"),
                intent.getIntExtra("season", 0), intent.getIntExtra("episode", 0), position, duration),
        )
        // Past 90% counts as watched.
        if (duration > 0L && position >= duration * 9 / 10) {
            prefs.markWatched(SimbaWatchedItem(contentId = id, kind = kind, title = title, image = intent.getStringExtra("image"), episodeId = episodeId))
        }
        FilmProgressBus.INSTANCE.notifySaved(isFinishing)
        FilmWatchBus.report(id, kind, title, seconds)
    }
}
