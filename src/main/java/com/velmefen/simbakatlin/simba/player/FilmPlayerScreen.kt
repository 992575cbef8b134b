package com.velmefen.simbakatlin.simba.player

import android.content.Context
import android.media.AudioManager
import android.view.SurfaceView
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.rounded.Forward10
import androidx.compose.material.icons.rounded.Fullscreen
import androidx.compose.material.icons.rounded.PictureInPicture
import androidx.compose.material.icons.rounded.Replay10
import androidx.compose.material.icons.rounded.SkipNext
import androidx.compose.material.icons.rounded.SkipPrevious
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.TextButton
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import com.velmefen.simbakatlin.simba.social.SocialPartyReaction
import com.velmefen.simbakatlin.simba.social.SocialRepository
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Pause
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.layout.layout
import androidx.compose.ui.unit.Constraints
import kotlinx.coroutines.delay

// Video surface with tap and drag gestures (TapToggleHandler, BrightnessVolumeDragHandler), lock, seek bar, cues and the HUD.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FilmPlayerScreen(
    player: Player, title: String, subtitle: String?, isLive: Boolean, subtitleStyle: Triple<Int, Int, Int>, onBrightnessChanged: (Float) -> Unit, onBack: () -> Unit,
    subtitleFont: FontFamily = FontFamily.Default, onOpenSettings: (() -> Unit)? = null, onPreviousEpisode: (() -> Unit)? = null, onNextEpisode: (() -> Unit)? = null,
    onTogglePip: (() -> Unit)? = null, onToggleFullscreen: (() -> Unit)? = null, aspect: String = "zoom",
) {
    val isPlaying = remember { mutableStateOf(player.isPlaying) }
    val buffering = remember { mutableStateOf(false) }
    val duration = remember { mutableLongStateOf(0L) }
    val error = remember { mutableStateOf<String?>(null) }
    val cueText = remember { mutableStateOf("") }
    val hud = remember { mutableStateOf<PlayerHud?>(null) }
    val controlsVisible = remember { mutableStateOf(true) }
    val locked = remember { mutableStateOf(false) }
    val context = LocalContext.current
    val audio = remember { context.getSystemService(Context.AUDIO_SERVICE) as AudioManager }
    val maxVolume = remember { audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC).coerceAtLeast(1) }
    val volume = remember { mutableFloatStateOf(audio.getStreamVolume(AudioManager.STREAM_MUSIC).toFloat() / maxVolume) }
    val brightness = remember { mutableFloatStateOf(0.5f) }
    var position by remember { mutableLongStateOf(0L) }
    DisposableEffect(player) {
        val listener = PlayerListener(isPlaying, player, buffering, duration, error, cueText)
        player.addListener(listener)
        PlayerDisposableEffect(player, listener)
    }
    val videoSize = remember { mutableStateOf(player.videoSize) }
    DisposableEffect(player) {
        val listener = object : Player.Listener { override fun onVideoSizeChanged(size: VideoSize) { videoSize.value = size } }
        player.addListener(listener)
        onDispose { player.removeListener(listener) }
    }
    LaunchedEffect(player) {
        while (true) { position = player.currentPosition; delay(500) }
    }
    LaunchedEffect(hud.value) { if (hud.value != null) { delay(900); hud.value = null } }
    Box(
        Modifier.fillMaxSize().background(Color.Black)
            .pointerInput(locked.value, TapToggleHandler(locked, isLive, player, hud, controlsVisible))
            .pointerInput(locked.value, BrightnessVolumeDragHandler(locked, player, isLive, onBrightnessChanged, audio, maxVolume, duration, hud, brightness, volume)),
    ) {
        // "fit" shows the whole picture, "zoom" fills the screen and crops; until the size is known the surface fills the screen.
        val ratio = videoSize.value.let { if (it.height > 0) it.width * it.pixelWidthHeightRatio / it.height else 0f }
        AndroidView({ SurfaceView(it).also(player::setVideoSurfaceView) }, Modifier.fillMaxSize().clipToBounds().layout { measurable, constraints ->
            val w = constraints.maxWidth
            val h = constraints.maxHeight
            val wide = ratio > 0f && (w.toFloat() / h > ratio) == (aspect == "fit")
            val (vw, vh) = if (ratio <= 0f) w to h else if (wide) (h * ratio).toInt() to h else w to (w / ratio).toInt()
            val placeable = measurable.measure(Constraints.fixed(vw, vh))
            layout(w, h) { placeable.place((w - vw) / 2, (h - vh) / 2) }
        })
        if (buffering.value) CircularProgressIndicator(Modifier.align(Alignment.Center), color = Color.White)
        hud.value?.let { Row(Modifier.align(Alignment.Center).background(Color.Black.copy(alpha = 0.6f)).padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Icon(it.icon, null, tint = Color.White); Text(it.text, color = Color.White)
        } }
        error.value?.let { Column(Modifier.align(Alignment.Center), horizontalAlignment = Alignment.CenterHorizontally) {
            Text(it, color = Color.White)
            // Retry prepares the same item again from where it stopped.
            TextButton(onClick = { error.value = null; player.prepare() }) { Text("تلاش دوباره", color = Color.White) }
        } }
        // Size, text colour and background from the subtitle settings in SimbaPrefs.
        if (cueText.value.isNotBlank()) Text(cueText.value, color = Color(subtitleStyle.second), fontSize = subtitleStyle.first.sp, fontFamily = subtitleFont, modifier = Modifier.align(Alignment.BottomCenter).padding(bottom = 72.dp).background(Color(subtitleStyle.third)))
        if (locked.value) IconButton(onClick = { locked.value = false }, Modifier.align(Alignment.TopStart)) { unlockButtonContent() }
        if (controlsVisible.value && !locked.value) Column(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.SpaceBetween) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = onBack) { backButtonContent() }
                Column(Modifier.weight(1f)) { Text(title, color = Color.White); subtitle?.let { Text(it, color = Color.White.copy(alpha = 0.7f)) } }
                onOpenSettings?.let { IconButton(onClick = it) { settingsIcon() } }
                onTogglePip?.let { IconButton(onClick = it) { Icon(Icons.Rounded.PictureInPicture, "تصویر در تصویر", tint = Color.White) } }
                onToggleFullscreen?.let { IconButton(onClick = it) { Icon(Icons.Rounded.Fullscreen, "تمام صفحه", tint = Color.White) } }
                IconButton(onClick = { locked.value = true }) { lockButtonContent() }
            }
            // Previous and next episode show only where the series has one.
            Row(Modifier.align(Alignment.CenterHorizontally), verticalAlignment = Alignment.CenterVertically) {
                onPreviousEpisode?.let { IconButton(onClick = it) { Icon(Icons.Rounded.SkipPrevious, "قسمت قبل", tint = Color.White) } }
                if (!isLive) IconButton(onClick = { player.seekTo((player.currentPosition - 10_000L).coerceAtLeast(0L)) }) { Icon(Icons.Rounded.Replay10, "ده ثانیه عقب", tint = Color.White) }
                IconButton(onClick = { if (player.isPlaying) player.pause() else player.play() }) {
                    Icon(if (isPlaying.value) Icons.Rounded.Pause else Icons.Rounded.PlayArrow, if (isPlaying.value) "توقف" else "پخش", tint = Color.White)
                }
                if (!isLive) IconButton(onClick = { player.seekTo(player.currentPosition + 10_000L) }) { Icon(Icons.Rounded.Forward10, "ده ثانیه جلو", tint = Color.White) }
                onNextEpisode?.let { IconButton(onClick = it) { Icon(Icons.Rounded.SkipNext, "قسمت بعد", tint = Color.White) } }
            }
            if (!isLive && duration.longValue > 0L) Column(Modifier.fillMaxWidth()) {
                Slider(position.coerceAtMost(duration.longValue).toFloat(), { position = it.toLong(); player.seekTo(position) }, valueRange = 0f..duration.longValue.toFloat(), thumb = { sliderThumb() }, track = { sliderTrack(it) })
                Text("${formatTime(position)} / ${formatTime(duration.longValue)}", color = Color.White)
            }
        }
    }
}

// Hours, minutes and seconds to seek to.
@Composable
fun TimePicker(onTimeSelected: (Int, Int, Int) -> Unit) {
    val fields = remember { List(3) { mutableStateOf("") } }
    Row(Modifier.background(Color(0xFF1C1C1C)).padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
        listOf("ساعت", "دقیقه", "ثانیه").forEachIndexed { i, label ->
            OutlinedTextField(fields[i].value, { fields[i].value = it.filter(Char::isDigit).take(2) }, Modifier.width(80.dp), label = { Text(label) }, singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number))
        }
        TextButton(onClick = { onTimeSelected(fields[0].value.toIntOrNull() ?: 0, fields[1].value.toIntOrNull() ?: 0, fields[2].value.toIntOrNull() ?: 0) }) { Text("برو", color = Color.White) }
    }
}

// One settings panel: a titled list of choices with the selected one ticked; tapping outside closes it.
@Composable
fun PlayerOptionsPanel(title: String, options: List<Pair<String, String>>, selected: String?, onSelect: (String) -> Unit, onClose: () -> Unit) {
    Box(Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.5f)).clickable(onClick = onClose)) {
        Column(Modifier.align(Alignment.CenterEnd).fillMaxHeight().width(260.dp).background(Color(0xFF1C1C1C)).verticalScroll(rememberScrollState()).padding(12.dp)) {
            Text(title, color = Color.White, fontWeight = FontWeight.Bold)
            options.forEach { (key, label) ->
                Text((if (key == selected) "✓ " else "") + label, color = Color.White, modifier = Modifier.fillMaxWidth().clickable { onSelect(key) }.padding(12.dp))
            }
        }
    }
}

internal val playbackSpeeds = listOf(0.5f, 0.75f, 1f, 1.25f, 1.5f, 2f)

// The last reactions of the watch party and the emoji row that sends one.
@Composable
fun PartyReactions(reactions: List<SocialPartyReaction>, onReaction: (String) -> Unit) {
    Column(Modifier.padding(start = 16.dp, top = 72.dp)) {
        Row { listOf("❤️", "😂", "😮", "👏", "🔥").forEach { e -> TextButton(onClick = { onReaction(e) }) { Text(e) } } }
        reactions.forEach { Text("${it.name} ${it.emoji}", color = Color.White) }
    }
}

/**
 * Keeps the player and the watch party in step until cancelled. The host pushes play state and
 * position when either changes and every few seconds; a guest polls the party and follows it.
 * Reactions newer than the last one seen go to [onReactions].
 */
suspend fun bindWatchPartyToState(player: Player, social: SocialRepository, code: String, host: Boolean, onReactions: (List<SocialPartyReaction>) -> Unit) {
    var after = 0L
    var pushedPlaying: Boolean? = null
    var pushedPosition = 0L
    var pushedAt = 0L
    while (true) {
        val now = System.currentTimeMillis()
        val party = runCatching {
            if (!host) syncPlaybackState(player, social.getParty(code, after))
            // A seek shows as the position moving away from where playback would have taken it.
            else if (player.playWhenReady != pushedPlaying || now - pushedAt >= 2_000L ||
                kotlin.math.abs(player.currentPosition - pushedPosition - (if (player.isPlaying) now - pushedAt else 0L)) > 2_000L) {
                pushedPlaying = player.playWhenReady; pushedPosition = player.currentPosition; pushedAt = now
                social.pushPartyState(code, pushedPosition, pushedPlaying == true, after)
            } else null
        }.getOrNull()
        party?.reactions?.takeIf { it.isNotEmpty() }?.let { after = it.maxOf { r -> r.id }; onReactions(it) }
        delay(if (host) 500L else 2_000L)
    }
}

// A guest follows the party: its play state, and its position when more than a few seconds off.
fun syncPlaybackState(player: Player, party: com.velmefen.simbakatlin.simba.social.SocialWatchParty): com.velmefen.simbakatlin.simba.social.SocialWatchParty {
    if (player.playWhenReady != party.playing) player.playWhenReady = party.playing
    if (kotlin.math.abs(player.currentPosition - party.position) > 5_000L) player.seekTo(party.position)
    return party
}

internal fun formatTime(ms: Long): String {
    val total = ms / 1000
    val h = total / 3600
    val m = total % 3600 / 60
    val s = total % 60
    return if (h > 0) "%d:%02d:%02d".format(h, m, s) else "%02d:%02d".format(m, s)
}
