/*
 * Draws one emoji reaction chip in a lazy list row, showing the emoji and its count from the item
 * at the given index. The chip is highlighted when that emoji is the tweet's own reaction, and a
 * tap sends a reaction to the controller.
 */
package com.velmefen.simbakatlin.simba.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velmefen.simbakatlin.simba.social.FilmSocialController
import com.velmefen.simbakatlin.simba.social.SocialEmojiCount
import com.velmefen.simbakatlin.simba.social.SocialTweet

internal class SocialEmojiItem(
    private val items: List<*>,
    private val tweet: SocialTweet,
    private val controller: FilmSocialController,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The cast throws if the item at this index is not a SocialEmojiCount.
        val emoji = items[index] as SocialEmojiCount
        Row(
            modifier = Modifier
                .clip(CircleShape)
                .background(if (tweet.myEmoji == emoji.emoji) filmAccent.copy(alpha = 0.18f) else filmSurface2, RectangleShape)
                .clickable { controller.reactTweet(tweet, if (tweet.myEmoji == emoji.emoji) "none" else "emoji", emoji.emoji) }
                .padding(horizontal = 8.dp, vertical = 5.dp),
            horizontalArrangement = Arrangement.spacedBy(3.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(emoji.emoji, fontSize = 14.sp)
            Text(emoji.count.toString(), color = filmMuted, fontSize = 9.sp)
        }
    }
}
