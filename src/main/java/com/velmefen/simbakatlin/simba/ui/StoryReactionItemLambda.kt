/*
 * Draws one round emoji button in a lazy row of reactions for a single story. The item at the
 * index must be a String. It is highlighted when it equals story.myEmoji, and a click runs a
 * remembered StoryReactAction for that story and emoji.
 */
package com.velmefen.simbakatlin.simba.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velmefen.simbakatlin.simba.social.FilmSocialController
import com.velmefen.simbakatlin.simba.social.SocialStory

class StoryReactionItemLambda(
    private val items: List<Any?>,
    private val story: SocialStory,
    private val social: FilmSocialController
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        val emoji = items[index] as String
        // Only the emoji equal to the story's current reaction gets the accent fill; when myEmoji
        // is null, no button is active.
        val active = story.myEmoji == emoji
        val react = androidx.compose.runtime.remember(social, story, emoji) {
            StoryReactAction(social, story, emoji)
        }
        // clip(CircleShape) comes before background and clickable, so the rectangular fill and the
        // click area are both cut to a 32dp circle.
        Box(
            Modifier
                .size(32.dp)
                .clip(CircleShape)
                .background(
                    if (active) filmAccent.copy(alpha = 0.55f) else Color.White.copy(alpha = 0.13f),
                    RectangleShape
                )
                .clickable(onClick = react),
            contentAlignment = Alignment.Center
        ) {
            Text(emoji, fontSize = 15.sp)
        }
    }
}
