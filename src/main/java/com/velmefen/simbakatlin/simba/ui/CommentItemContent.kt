/*
 * Draws the comment at a given list index as a CommentCard and wires its callbacks to shared
 * state: the emojiFor target id, the reply target plus the input text, and profile opening.
 */
package com.velmefen.simbakatlin.simba.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.velmefen.simbakatlin.simba.FilmController
import com.velmefen.simbakatlin.simba.social.FilmSocialController
import com.velmefen.simbakatlin.simba.social.SocialComment

class CommentItemContent(
  private val items: List<SocialComment>,
  private val film: FilmController,
  private val social: FilmSocialController,
  private val text: MutableState<String>,
  private val emojiFor: MutableState<Long?>,
) {
  @Composable
  fun invoke(scope: LazyItemScope, idx: Int) {
    val comment = items[idx]
    CommentCard(film, comment, emojiFor.value, {
      // Toggle the emoji target: select this comment, or clear it if already selected
      val cur = emojiFor.value
      val id = comment.id
      // Example: with emojiFor at 5, tapping comment 5 clears it to null and tapping comment 7
      // sets it to 7.
      emojiFor.value = if (cur == null || cur != id) comment.id else null
    }, {
      social.updateReplyTo(comment)
      // Picking a reply target also empties the shared input text.
      text.value = ""
    }, { uid: Long -> film.openUserProfile(uid) })
  }
}
