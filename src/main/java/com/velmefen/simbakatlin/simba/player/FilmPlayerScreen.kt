package com.velmefen.simbakatlin.simba.player

import android.content.Context
import android.media.AudioManager
import android.view.SurfaceView
import androidx.compose.foundation.background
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
import kotlinx.coroutines.delay

// Video surface with tap and drag gestures (TapToggleHandler, BrightnessVolumeDragHandler), lock, seek bar, cues and the HUD.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FilmPlayerScreen(player: Player, title: String, subtitle: String?, isLive: Boolean, subtitleStyle: Triple<Int, Int, Int>, onBrightnessChanged: (Float) -> Unit, onBack: () -> Unit) {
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
    LaunchedEffect(player) {
        while (true) { position = player.currentPosition; delay(500) }
    }
    LaunchedEffect(hud.value) { if (hud.value != null) { delay(900); hud.value = null } }
    Box(
        Modifier.fillMaxSize().background(Color.Black)
            .pointerInput(locked.value, TapToggleHandler(locked, isLive, player, hud, controlsVisible))
            .pointerInput(locked.value, BrightnessVolumeDragHandler(locked, player, isLive, onBrightnessChanged, audio, maxVolume, duration, hud, brightness, volume)),
    ) {
        AndroidView({ SurfaceView(it).also(player::setVideoSurfaceView) }, Modifier.fillMaxSize())
        if (buffering.value) CircularProgressIndicator(Modifier.align(Alignment.Center), color = Color.White)
        hud.value?.let { Row(Modifier.align(Alignment.Center).background(Color.Black.copy(alpha = 0.6f)).padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Icon(it.icon, null, tint = Color.White); Text(it.text, color = Color.White)
        } }
        error.value?.let { Text(it, color = Color.White, modifier = Modifier.align(Alignment.Center)) }
        // Size, text colour and background from the subtitle settings in SimbaPrefs.
        if (cueText.value.isNotBlank()) Text(cueText.value, color = Color(subtitleStyle.second), fontSize = subtitleStyle.first.sp, modifier = Modifier.align(Alignment.BottomCenter).padding(bottom = 72.dp).background(Color(subtitleStyle.third)))
        if (locked.value) IconButton(onClick = { locked.value = false }, Modifier.align(Alignment.TopStart)) { unlockButtonContent() }
        if (controlsVisible.value && !locked.value) Column(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.SpaceBetween) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = onBack) { backButtonContent() }
                Column(Modifier.weight(1f)) { Text(title, color = Color.White); subtitle?.let { Text(it, color = Color.White.copy(alpha = 0.7f)) } }
                IconButton(onClick = { locked.value = true }) { lockButtonContent() }
            }
            IconButton(onClick = { if (player.isPlaying) player.pause() else player.play() }, Modifier.align(Alignment.CenterHorizontally)) {
                Icon(if (isPlaying.value) Icons.Rounded.Pause else Icons.Rounded.PlayArrow, if (isPlaying.value) "توقف" else "پخش", tint = Color.White)
            }
            if (!isLive && duration.longValue > 0L) Column(Modifier.fillMaxWidth()) {
                Slider(position.coerceAtMost(duration.longValue).toFloat(), { position = it.toLong(); player.seekTo(position) }, valueRange = 0f..duration.longValue.toFloat(), thumb = { accentOutlineContent() }, track = { progressIndicatorContent(it) })
                Text("${formatTime(position)} / ${formatTime(duration.longValue)}", color = Color.White)
            }
        }
    }
}

internal fun formatTime(ms: Long): String {
    val total = ms / 1000
    val h = total / 3600
    val m = total % 3600 / 60
    val s = total % 60
    return if (h > 0) "%d:%02d:%02d".format(h, m, s) else "%02d:%02d".format(m, s)
}
