package com.velmefen.simbakatlin.simba

import com.velmefen.simbakatlin.simba.data.SimbaEpisode
import com.velmefen.simbakatlin.simba.data.SimbaPoster
import com.velmefen.simbakatlin.simba.data.SimbaSource

private suspend fun FilmController.launchExternal(
    poster: SimbaPoster,
    episode: SimbaEpisode?,
    source: SimbaSource,
    packageName: String?
) {
    // Series fall back to the current episode; movies always pass no episode.
    val targetEpisode = if (poster.isSeries) episode ?: this.currentEpisode() else null
    if (poster.isSeries && targetEpisode == null) {
        this.toast("قسمت انتخاب‌شده پیدا نشد.")
        return
    }
    // A null result from secureSource ends the launch without opening any player.
    val secured = this.secureSource(poster, source, targetEpisode, "play") ?: return
    FilmExternalPlayers.open(this.context, secured.url ?: "", poster.title ?: "", packageName)
}
