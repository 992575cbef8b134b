package com.velmefen.simbakatlin.simba.player

import android.view.SurfaceView
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FastForward
import androidx.compose.material.icons.filled.FastRewind
import androidx.compose.material.icons.rounded.ArrowForward
import androidx.compose.material.icons.rounded.Pause
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.Player
import kotlinx.coroutines.delay

// Video surface with tap-to-toggle controls, double-tap seek of ten seconds, a seek bar, cues and the HUD.
@Composable
fun FilmPlayerScreen(player: Player, title: String, subtitle: String?, isLive: Boolean, onBack: () -> Unit) {
    val isPlaying = remember { mutableStateOf(player.isPlaying) }
    val buffering = remember { mutableStateOf(false) }
    val duration = remember { mutableLongStateOf(0L) }
    val error = remember { mutableStateOf<String?>(null) }
    val cueText = remember { mutableStateOf("") }
    val hud = remember { mutableStateOf<PlayerHud?>(null) }
    var controlsVisible by remember { mutableStateOf(true) }
    var position by remember { mutableLongStateOf(0L) }
    DisposableEffect(player) {
        val listener = PlayerListener(isPlaying, player, buffering, duration, error, cueText)
        player.addListener(listener)
        onDispose { player.removeListener(listener) }
    }
    LaunchedEffect(player) {
        while (true) { position = player.currentPosition; delay(500) }
    }
    LaunchedEffect(hud.value) { if (hud.value != null) { delay(900); hud.value = null } }
    Box(
        Modifier.fillMaxSize().background(Color.Black).pointerInput(isLive) {
            detectTapGestures(
                onTap = { controlsVisible = !controlsVisible },
                onDoubleTap = { offset ->
                    if (!isLive) {
                        val forward = offset.x >= size.width / 2f
                        player.seekTo((player.currentPosition + if (forward) 10_000L else -10_000L).coerceAtLeast(0L))
                        hud.value = PlayerHud(if (forward) Icons.Filled.FastForward else Icons.Filled.FastRewind, if (forward) "+۱۰ ثانیه" else "-۱۰ ثانیه")
                    }
                },
            )
        },
    ) {
        AndroidView({ SurfaceView(it).also(player::setVideoSurfaceView) }, Modifier.fillMaxSize())
        if (buffering.value) CircularProgressIndicator(Modifier.align(Alignment.Center), color = Color.White)
        hud.value?.let { Row(Modifier.align(Alignment.Center).background(Color.Black.copy(alpha = 0.6f)).padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Icon(it.icon, null, tint = Color.White); Text(it.text, color = Color.White)
        } }
        error.value?.let { Text(it, color = Color.White, modifier = Modifier.align(Alignment.Center)) }
        if (cueText.value.isNotBlank()) Text(cueText.value, color = Color.White, modifier = Modifier.align(Alignment.BottomCenter).padding(bottom = 72.dp).background(Color.Black.copy(alpha = 0.5f)))
        if (controlsVisible) Column(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.SpaceBetween) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = onBack) { Icon(Icons.Rounded.ArrowForward, "بازگشت", tint = Color.White) }
                Column { Text(title, color = Color.White); subtitle?.let { Text(it, color = Color.White.copy(alpha = 0.7f)) } }
            }
            IconButton(onClick = { if (player.isPlaying) player.pause() else player.play() }, Modifier.align(Alignment.CenterHorizontally)) {
                Icon(if (isPlaying.value) Icons.Rounded.Pause else Icons.Rounded.PlayArrow, if (isPlaying.value) "توقف" else "پخش", tint = Color.White)
            }
            if (!isLive && duration.longValue > 0L) Column(Modifier.fillMaxWidth()) {
                Slider(position.coerceAtMost(duration.longValue).toFloat(), { position = it.toLong(); player.seekTo(position) }, valueRange = 0f..duration.longValue.toFloat())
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
