/*
 * Draws one picked poll option as a tappable chip in a lazy list. invoke looks up the option by
 * index, shows its text on one line next to a bold cross, and makes the whole chip clickable. The
 * click runs a PollOptionRemoveAction built from the shared pollPicks state and that option. The
 * action is remembered per state and option, so recompositions reuse it until either changes.
 */
package com.velmefen.simbakatlin.simba.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velmefen.simbakatlin.simba.social.SocialTweetPollOption

/**
 * Removal drops every pick with the same id and type.
 */
class FilmTweetComposerSheetItemsPollOption(
	private val items: List<SocialTweetPollOption>,
	private val pollPicks: MutableState<List<SocialTweetPollOption>>
) {
	// Chip for one picked poll option; tapping it removes the pick.
	@Composable
	operator fun invoke(scope: LazyItemScope, index: Int) {
		// index must lie within items, or this throws IndexOutOfBoundsException.
		val option = items[index]
		// clip comes before background and clickable, so the tint and ripple stay inside the
		// rounded shape. padding comes last, so the padded area is tappable too.
		Row(
			modifier = Modifier
				.clip(RoundedCornerShape(9.dp))
				.background(filmAccent.copy(alpha = 0.12f))
				.clickable(
					onClick = remember(pollPicks, option) { PollOptionRemoveAction(pollPicks, option) }
				)
				.padding(horizontal = 8.dp, vertical = 5.dp),
			verticalAlignment = Alignment.CenterVertically
		) {
			// Long option text stays on one line and is cut with an ellipsis when it runs out of
			// room.
			Text(
				text = option.text,
				color = filmText,
				fontSize = 9.sp,
				overflow = TextOverflow.Ellipsis,
				maxLines = 1
			)
			Spacer(Modifier.size(5.dp))
			Text(text = "×", color = filmAccent, fontSize = 11.sp, fontWeight = FontWeight.Bold)
		}
	}
}
