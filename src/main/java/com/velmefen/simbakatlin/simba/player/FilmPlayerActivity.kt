/*
 * Builds one ExoPlayer in onCreate from intent extras and keeps it in player until onDestroy
 * releases it; most handlers return early once it is null. UI choices live in Compose state
 * fields, so changing panel, sources, subtitles or seasons redraws the screen and its panels. The
 * intent also records what is playing: playEpisode rewrites its episode extras and saveProgress
 * reads them back for history. playedFromMs marks where the last save ended, so each save reports
 * only the seconds played since then.
 */
package com.velmefen.simbakatlin.simba.player

import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import com.google.gson.Gson
import com.velmefen.simbakatlin.simba.auth.SimbaAuthController
import com.velmefen.simbakatlin.simba.data.SimbaEpisode
import com.velmefen.simbakatlin.simba.data.SimbaRepository
import com.velmefen.simbakatlin.simba.data.SimbaSeason
import com.velmefen.simbakatlin.simba.data.SimbaSource
import com.velmefen.simbakatlin.simba.data.SimbaSubtitlePayload
import androidx.media3.exoplayer.ExoPlayer
import com.velmefen.simbakatlin.simba.data.FilmProgressBus
import com.velmefen.simbakatlin.simba.data.FilmWatchBus
import com.velmefen.simbakatlin.simba.data.SimbaHistoryItem
import com.velmefen.simbakatlin.simba.data.SimbaPrefs
import com.velmefen.simbakatlin.simba.data.SimbaWatchedItem
import com.velmefen.simbakatlin.simba.social.SocialPartyReaction
import com.velmefen.simbakatlin.simba.social.SocialRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// Plays the "url" extra that FilmController puts on the intent; progress goes to history and the buses.
// The "sources" extra is the quality list, a series' seasons give the next and previous episode, and a
// "partyCode" extra keeps the player in step with the watch party.
class FilmPlayerActivity : ComponentActivity() {
    internal var player: ExoPlayer? = null
    private var playedFromMs = 0L
    private val prefs by lazy { SimbaPrefs(this) }
    /**
     * Each time the repository calls the identity lambda, a new SimbaAuthController is built and
     * asked for socialIdentity.
     */
    private val social by lazy { SocialRepository(this) { SimbaAuthController(this).socialIdentity } }
    private var sources by mutableStateOf<List<SimbaSource>>(emptyList())
    private var currentSourceId by mutableStateOf<String?>(null)
    private var subtitles by mutableStateOf<List<SimbaSubtitlePayload>>(emptyList())
    private var seasons by mutableStateOf<List<SimbaSeason>>(emptyList())
    private var episodeId by mutableStateOf<String?>(null)
    /**
     * Key of the open panel. Null shows none, and settingsPanels maps each key to its panel.
     */
    private var panel by mutableStateOf<String?>(null)
    private var speed by mutableFloatStateOf(1f)
    private var subtitleLanguage by mutableStateOf<String?>(null)
    private var audioLanguage by mutableStateOf<String?>(null)
    private var subtitleFont by mutableStateOf("")
    private var aspect by mutableStateOf("")
    private var reactions by mutableStateOf<List<SocialPartyReaction>>(emptyList())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val url = intent.getStringExtra("url")
        // Without a URL there is nothing to play, so the activity closes before any player is
        // built.
        if (url.isNullOrBlank()) { finish(); return }
        // Subtitle tracks sent by FilmController; the first one is selected.
        subtitles = runCatching { Gson().fromJson(intent.getStringExtra("subtitles"), Array<SimbaSubtitlePayload>::class.java).toList() }.getOrNull().orEmpty()
            .filter { !it.url.isNullOrBlank() }
        subtitleLanguage = subtitles.firstOrNull()?.language
        // A missing or malformed sources extra gives an empty quality list instead of an
        // exception.
        sources = runCatching { Gson().fromJson(intent.getStringExtra("sources"), Array<SimbaSource>::class.java).toList() }.getOrNull().orEmpty()
        episodeId = intent.getStringExtra("episodeId")
        speed = prefs.playbackRate
        subtitleFont = prefs.subtitleFont
        aspect = prefs.aspectMode
        val exo = ExoPlayer.Builder(this).build().apply {
            setPlaybackSpeed(speed)
            playWhenReady = true
        }
        player = exo
        // currentSourceId marks which entry of sources is playing. A negative startPosition extra
        // starts at 0.
        load(url, intent.getStringExtra("currentSourceId"), intent.getLongExtra("startPosition", 0L).coerceAtLeast(0L))
        // Read right after setMediaItem seeks, so the first save counts from the start point.
        // Starting at 120 000 ms and saving at 180 000 ms reports 60 seconds.
        playedFromMs = exo.currentPosition
        val id = intent.getStringExtra("id")
        if (intent.getStringExtra("kind") == "serie" && !id.isNullOrBlank()) {
            // Seasons load in the background. Until they arrive, neighbour finds nothing and the
            // episode buttons are absent; the state change then recomposes them in.
            lifecycleScope.launch { runCatching { SimbaRepository().seasons(id) }.onSuccess { seasons = it } }
        }
        val partyCode = intent.getStringExtra("partyCode")
        setContent {
            Box {
                // An unknown font key falls back to the first font option. Changes to aspect, font
                // or seasons redraw this screen.
                FilmPlayerScreen(
                    player = exo,
                    title = intent.getStringExtra("title").orEmpty(),
                    subtitle = intent.getStringExtra("subtitle"),
                    isLive = intent.getBooleanExtra("isLive", false),
                    subtitleStyle = SimbaPrefs(this@FilmPlayerActivity).let { Triple(it.subtitleSize, it.subtitleTextColor, it.subtitleBackground) },
                    onBrightnessChanged = { value -> window.attributes = window.attributes.apply { screenBrightness = value } },
                    onBack = ::finish,
                    subtitleFont = subtitleFontOptions.firstOrNull { it.key == subtitleFont }?.family ?: subtitleFontOptions.first().family,
                    onOpenSettings = { panel = "settings" },
                    onPreviousEpisode = neighbour(-1)?.let { { playEpisode(it) } },
                    onNextEpisode = neighbour(1)?.let { { playEpisode(it) } },
                    onTogglePip = ::onTogglePip,
                    onToggleFullscreen = ::onToggleFullscreen,
                    aspect = aspect,
                )
                if (partyCode != null) {
                    // Keyed on the party code, so the binding starts once and is cancelled when it
                    // leaves composition.
                    LaunchedEffect(partyCode) {
                        // Keeps the last five reactions; a sixth drops the oldest.
                        bindWatchPartyToState(exo, social, partyCode, intent.getBooleanExtra("partyHost", false)) { reactions = (reactions + it).takeLast(5) }
                    }
                    // A failed send is swallowed and does not affect playback.
                    PartyReactions(reactions) { emoji -> lifecycleScope.launch { runCatching { social.sendPartyReaction(partyCode, emoji) } } }
                }
                // Drawn last in the Box, so an open panel sits above the player and the reactions.
                settingsPanels()
            }
        }
    }

    // The settings panel leads to the speed, quality, subtitle, audio and subtitle font panels.
    @androidx.compose.runtime.Composable
    private fun settingsPanels() {
        val close = { panel = null }
        // A row in the settings panel sets panel to its key, which this when then shows. A null
        // key draws nothing.
        when (panel) {
            "settings" -> PlayerOptionsPanel("تنظیمات", listOf("speed" to "سرعت پخش", "quality" to "کیفیت", "subtitles" to "زیرنویس", "audio" to "صدا", "font" to "فونت زیرنویس", "aspect" to "اندازه تصویر", "time" to "رفتن به زمان"), null, { panel = it }, close)
            "speed" -> PlayerOptionsPanel("سرعت پخش", playbackSpeeds.map { it.toString() to "${it}x" }, speed.toString(), { onSpeedChanged(it.toFloat()) }, close)
            "quality" -> PlayerOptionsPanel("کیفیت", sources.map { it.id.orEmpty() to it.getLabel() }, currentSourceId, ::onSourceSelected, close)
            "subtitles" -> PlayerOptionsPanel("زیرنویس", listOf("" to "خاموش") + trackLanguages(C.TRACK_TYPE_TEXT, subtitles.mapNotNull { it.language }).map { it to it }, subtitleLanguage.orEmpty(), ::onSubtitleSelected, close)
            "audio" -> PlayerOptionsPanel("صدا", trackLanguages(C.TRACK_TYPE_AUDIO, emptyList()).map { it to it }, audioLanguage, ::onAudioSelected, close)
            "time" -> Box(Modifier.fillMaxSize().clickable { panel = null }, contentAlignment = Alignment.Center) { TimePicker(::onTimeSelected) }
            "aspect" -> PlayerOptionsPanel("اندازه تصویر", listOf("fit" to "کامل", "zoom" to "پر کردن صفحه"), aspect, { aspect = it; prefs.aspectMode = it; panel = null }, close)
            "font" -> PlayerOptionsPanel("فونت زیرنویس", subtitleFontOptions.map { it.key to it.label }, subtitleFont, { subtitleFont = it; prefs.subtitleFont = it; panel = null }, close)
        }
    }

    // Languages of the player's tracks of [type], after those the intent names.
    private fun trackLanguages(type: Int, named: List<String>): List<String> =
        (named + player?.currentTracks?.groups.orEmpty().filter { it.type == type }.mapNotNull { it.getTrackFormat(0).language }).distinct()

    // Plays [url] from [positionMs] with the current subtitles; [sourceId] marks it in the quality list.
    private fun load(url: String?, sourceId: String?, positionMs: Long) {
        val exo = player ?: return
        currentSourceId = sourceId
        // Only the first subtitle is flagged as the default. Type vtt is loaded as WebVTT and
        // every other type as SubRip.
        val subtitleItems = subtitles.mapIndexed { index, sub ->
            MediaItem.SubtitleConfiguration.Builder(Uri.parse(sub.url)).setMimeType(if (sub.type == "vtt") MimeTypes.TEXT_VTT else MimeTypes.APPLICATION_SUBRIP)
                .setLanguage(sub.language).setSelectionFlags(if (index == 0) C.SELECTION_FLAG_DEFAULT else 0).build()
        }
        // The media id is the source id, or empty without one. Setting a new item replaces the one
        // playing and starts at positionMs.
        exo.setMediaItem(MediaItem.Builder().setUri(url).setMediaId(sourceId.orEmpty()).setSubtitleConfigurations(subtitleItems).build(), positionMs)
        exo.prepare()
    }

    // Another source of the same title keeps the position.
    private fun onSourceSelected(id: String) {
        // An id not found in sources is ignored and the panel stays open.
        val source = sources.firstOrNull { it.id == id } ?: return
        load(source.url, source.id, player?.currentPosition ?: 0L)
        panel = null
    }

    private fun onSpeedChanged(value: Float) {
        speed = value
        // Saved to prefs so the next player starts at this speed, since onCreate reads
        // playbackRate.
        prefs.playbackRate = value
        player?.setPlaybackSpeed(value)
        panel = null
    }

    // An empty language turns subtitles off.
    private fun onSubtitleSelected(language: String) {
        val exo = player ?: return
        subtitleLanguage = language.ifBlank { null }
        // A blank language disables the text track type. A language enables text and makes it the
        // preferred one.
        exo.trackSelectionParameters = exo.trackSelectionParameters.buildUpon()
            .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, language.isBlank()).setPreferredTextLanguage(language.ifBlank { null }).build()
        panel = null
    }

    private fun onAudioSelected(language: String) {
        val exo = player ?: return
        audioLanguage = language
        exo.trackSelectionParameters = exo.trackSelectionParameters.buildUpon().setPreferredAudioLanguage(language).build()
        panel = null
    }

    private fun onTimeSelected(hours: Int, minutes: Int, seconds: Int) {
        // 1 h 2 min 3 s gives ((1·60+2)·60+3)·1000 = 3 723 000 ms. Long arithmetic keeps large
        // values from overflowing Int.
        player?.seekTo(((hours * 60L + minutes) * 60L + seconds) * 1000L)
        panel = null
    }

    private fun onTogglePip() {
        enterPictureInPictureMode()
    }

    private fun onToggleFullscreen() {
        // Toggles between sensor landscape and the unspecified orientation.
        requestedOrientation = if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        else ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
    }

    // The series' episode [step] places from the playing one (across seasons) that has a source, with its 1-based season and episode.
    private fun neighbour(step: Int): Triple<Int, Int, SimbaEpisode>? {
        // Flattens all seasons into one list, so a step can cross a season boundary: one past
        // season 1's last episode is season 2's first.
        val all = seasons.flatMapIndexed { s, season -> season.episodes.orEmpty().mapIndexed { e, episode -> Triple(s + 1, e + 1, episode) } }
        val index = all.indexOfFirst { it.third.id == episodeId }
        // Returns null when the playing episode is not found, at either end of the list, or when
        // that neighbour has no sources. It does not look further for an episode that has one.
        return if (index < 0) null else all.getOrNull(index + step)?.takeIf { !it.third.sources.isNullOrEmpty() }
    }

    // Saves the playing episode, then plays the neighbour's first source from the start with its subtitles.
    private fun playEpisode(target: Triple<Int, Int, SimbaEpisode>) {
        val (season, number, episode) = target
        // Saved before episodeId and the extras change, so the episode just left is written under
        // its own ids.
        saveProgress()
        lifecycleScope.launch {
            // The new subtitles are set before load, which builds them into the media item.
            subtitles = SimbaRepository().subtitlePayloads("episode", episode.id.orEmpty())
            subtitleLanguage = subtitles.firstOrNull()?.language
            // History and later saves read the episode from these extras, so they are rewritten
            // here.
            intent.putExtra("episodeId", episode.id).putExtra("episodeTitle", episode.title).putExtra("season", season).putExtra("episode", number)
                .putExtra("subtitle", "${intent.getStringExtra("title").orEmpty()} • ${episode.title.orEmpty()}")
            episodeId = episode.id
            sources = episode.sources.orEmpty()
            // neighbour only returns episodes with sources, so first() finds an entry.
            load(sources.first().url, sources.first().id, 0L)
            // The new episode starts at 0, so its first save counts from 0.
            playedFromMs = 0L
        }
    }

    override fun onPause() {
        // Progress is saved on every pause, including when picture-in-picture starts.
        saveProgress()
        // In picture-in-picture the activity is paused but still shown, so playback goes on.
        if (!isInPictureInPictureMode) player?.pause()
        super.onPause()
    }

    override fun onDestroy() {
        // Leaving the player leaves the watch party, or ends it for the host.
        val partyCode = intent.getStringExtra("partyCode")
        // Only when finishing; a destroy for recreation keeps the party.
        if (isFinishing && partyCode != null) {
            val host = intent.getBooleanExtra("partyHost", false)
            // Uses its own IO scope because lifecycleScope is cancelled as the activity is
            // destroyed.
            CoroutineScope(Dispatchers.IO).launch { if (host) social.stopParty(partyCode) else social.leaveParty(partyCode) }
        }
        player?.release()
        // Cleared so handlers that run after destroy return early.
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
        // Counts the seconds since the last save: going from 60 000 ms to 95 500 ms reports 35.
        val seconds = ((position - playedFromMs) / 1000L).toInt()
        // Advanced even for live or id-less playback, before the early return, so a later save
        // does not count the same span again.
        playedFromMs = position
        if (id.isNullOrBlank() || intent.getBooleanExtra("isLive", false)) return
        val prefs = SimbaPrefs(this)
        val episodeId = intent.getStringExtra("episodeId")
        // An unknown duration is negative and becomes 0, which skips the watched check.
        val duration = exo.duration.coerceAtLeast(0L)
        prefs.saveHistory(
            SimbaHistoryItem(id, kind, title, intent.getStringExtra("image"), episodeId, intent.getStringExtra("episodeTitle"),
                intent.getIntExtra("season", 0), intent.getIntExtra("episode", 0), position, duration),
        )
        // Past 90% counts as watched.
        if (duration > 0L && position >= duration * 9 / 10) {
            // The threshold uses integer arithmetic: a 6 000 000 ms duration gives 5 400 000 ms.
            prefs.markWatched(SimbaWatchedItem(contentId = id, kind = kind, title = title, image = intent.getStringExtra("image"), episodeId = episodeId))
        }
        // The buses are told only after history is written. FilmWatchBus gets the seconds played
        // since the previous save.
        FilmProgressBus.INSTANCE.notifySaved(isFinishing)
        FilmWatchBus.report(id, kind, title, seconds)
    }
}
