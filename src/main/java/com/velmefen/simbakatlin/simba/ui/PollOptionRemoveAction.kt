/*
 * Removes every poll pick whose id and type both equal those of the given option. The remaining
 * picks keep their order.
 */
package com.velmefen.simbakatlin.simba.ui

import androidx.compose.runtime.MutableState
import com.velmefen.simbakatlin.simba.social.SocialTweetPollOption

internal class PollOptionRemoveAction(
    private val pollPicks: MutableState<List<SocialTweetPollOption>>,
    private val option: SocialTweetPollOption,
) : () -> Unit {
    override fun invoke() {
        pollPicks.value = pollPicks.value.filterNot { picked -> picked.id == option.id && picked.type == option.type }
    }
}
