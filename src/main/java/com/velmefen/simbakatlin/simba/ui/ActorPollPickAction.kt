/*
 * Toggles an actor in the shared poll picks. A picked actor is removed; an unpicked one is
 * appended only while fewer than maxPicks options are chosen. Otherwise nothing changes.
 */
package com.velmefen.simbakatlin.simba.ui

import androidx.compose.runtime.MutableState
import com.velmefen.simbakatlin.simba.data.SimbaActor
import com.velmefen.simbakatlin.simba.social.SocialTweetPollOption

internal class ActorPollPickAction(
    private val actor: SimbaActor,
    private val picked: Boolean,
    private val maxPicks: Int,
    private val pollPicks: MutableState<List<SocialTweetPollOption>>,
) : () -> Unit {
    override fun invoke() {
        val option = SocialTweetPollOption(actor.starName.orEmpty(), 0, actor.starId.orEmpty(), "movie", actor.img, "actor")
        if (picked) {
            // Removal matches only id and type, so a stored pick is dropped even if its other
            // fields differ.
            pollPicks.value = pollPicks.value.filterNot { it.id == option.id && it.type == option.type }
        } else if (pollPicks.value.size < maxPicks) {
            pollPicks.value = pollPicks.value + option
        }
    }
}
