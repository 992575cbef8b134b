/*
 * Toggles a poster in the shared poll picks. A picked poster is removed; an unpicked one is
 * appended only while fewer than maxPicks options are chosen.
 */
package com.velmefen.simbakatlin.simba.ui

import androidx.compose.runtime.MutableState
import com.velmefen.simbakatlin.simba.data.SimbaPoster
import com.velmefen.simbakatlin.simba.social.SocialTweetPollOption

internal class PosterPollPickAction(
    private val poster: SimbaPoster,
    private val picked: Boolean,
    private val maxPicks: Int,
    private val pollPicks: MutableState<List<SocialTweetPollOption>>,
) : () -> Unit {
    override fun invoke() {
        // The option type is serie or movie, depending on isSeries. The picture falls back to the
        // cover when image is null.
        val option = SocialTweetPollOption(poster.title.orEmpty(), 0, poster.id.orEmpty(), if (poster.isSeries) "serie" else "movie", poster.image ?: poster.cover, "content")
        if (picked) {
            pollPicks.value = pollPicks.value.filterNot { it.id == option.id && it.type == option.type }
        } else if (pollPicks.value.size < maxPicks) {
            pollPicks.value = pollPicks.value + option
        }
    }
}
