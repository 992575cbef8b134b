package com.velmefen.simbakatlin.simba

import com.velmefen.simbakatlin.simba.data.SimbaPoster
import com.velmefen.simbakatlin.simba.data.SimbaSource
import com.velmefen.simbakatlin.simba.data.SimbaSubtitlePayload

private suspend fun FilmController.prepareAndPlay(poster: SimbaPoster, source: SimbaSource) {
    val episode = if (poster.isSeries) currentEpisode() else null
    val kind = if (episode != null) "episode" else "movie"
    val targetId = episode?.id ?: poster.id
    // A missing id or a failed subtitle fetch leaves the list empty, and playback still goes
    // ahead.
    val subtitleGroups = if (targetId == null) emptyList() else runCatching { repo.subtitles(kind, targetId) }.getOrElse { emptyList() }
    // Language falls back from the subtitle to its group, then "fa". Entries whose resolved URL is
    // null or blank are dropped.
    val subtitles = subtitleGroups.flatMap { group ->
        (group.subtitles ?: emptyList()).map { subtitle ->
            SimbaSubtitlePayload(subtitle.id, subtitle.language ?: group.language ?: "fa", api.resolveImage(subtitle.url), subtitle.type)
        }
    }.filter { !it.url.isNullOrBlank() }
    this.subtitles = subtitles
    val saved = prefs.historyFor(poster.id, episode?.id)
    // The flag is cleared on this early return too, so it never stays set when no secure source
    // comes back.
    val secure = secureSource(poster, source, episode, "play") ?: run { preparingPlayback = false; return }
    launchPlayer(poster, secure, episode, subtitles, saved?.position ?: 0L)
    preparingPlayback = false
}
