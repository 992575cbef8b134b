/*
 * Compose cards for the social screens: comments with nested replies, legacy catalogue comments,
 * tweets with polls, reactions and emoji, story avatars, and profile tiles for titles, stories,
 * playlists, comments and followed lists. The cards keep almost no state. Taps go straight to
 * FilmController (navigation) or to its social object (delete, report, react, vote, load more).
 * Only the tweet card remembers something of its own, whether its emoji picker is open.
 * CommentCard instead leaves that to its caller through emojiFor and onEmoji. Image paths pass
 * through film.image, except in StoryGroupCard.
 */
package com.velmefen.simbakatlin.simba.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Reply
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velmefen.simbakatlin.simba.FilmController
import com.velmefen.simbakatlin.simba.data.SimbaComment
import com.velmefen.simbakatlin.simba.social.SocialComment
import com.velmefen.simbakatlin.simba.social.SocialCommentUser
import com.velmefen.simbakatlin.simba.social.SocialEmojiCount
import com.velmefen.simbakatlin.simba.social.SocialProfileComment
import com.velmefen.simbakatlin.simba.social.SocialProfileContent
import com.velmefen.simbakatlin.simba.social.SocialProfilePlaylist
import com.velmefen.simbakatlin.simba.social.SocialPublicList
import com.velmefen.simbakatlin.simba.social.SocialStory
import com.velmefen.simbakatlin.simba.social.SocialStoryGroup
import com.velmefen.simbakatlin.simba.social.SocialTweet

/**
 * One rounded shape shared by the card backgrounds in this file.
 */
private val CardShape = RoundedCornerShape(14.dp)

/**
 * Author header with avatar, name and time, then a trailing actions slot. A blank name shows a
 * fixed placeholder label. A tap on the avatar opens that user through film.openUserProfile. In
 * this file only FilmTweetCard uses it.
 */
@Composable
private fun AuthorRow(film: FilmController, user: SocialCommentUser, at: String?, actions: @Composable () -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Box(Modifier.clickable { film.openUserProfile(user.id) }) { SocialAvatar(film.image(user.avatar), user.name, 30.dp) }
        Column(Modifier.weight(1f).padding(horizontal = 8.dp)) {
            Text(user.name.ifBlank { "کاربر" }, color = filmText, fontSize = 11.sp, fontWeight = FontWeight.Bold)
            SocialMetaText(socialDateTime(at))
        }
        actions()
    }
}

// "👍 3" style toggle; tapping the active reaction clears it.
@Composable
private fun ReactionText(label: String, count: Int, active: Boolean, onClick: () -> Unit) {
    // An active reaction gets a translucent filmAccent background and accent text. Inactive ones
    // use filmSurface2 with muted text.
    Text(
        "$label $count",
        Modifier.clip(RoundedCornerShape(10.dp)).background(if (active) filmAccent.copy(alpha = 0.18f) else filmSurface2)
            .clickable(onClick = onClick).padding(horizontal = 9.dp, vertical = 4.dp),
        color = if (active) filmAccent else filmMuted,
        fontSize = 10.sp
    )
}

/**
 * Card for one comment and its loaded replies, one level deep. The caller owns the emoji-picker
 * state: emojiFor is the id of the comment whose picker is open, and onEmoji is called for the "+"
 * button. A tap on the avatar goes to onProfile, not to film.openUserProfile as in AuthorRow.
 */
@Composable
fun CommentCard(
    film: FilmController,
    comment: SocialComment,
    emojiFor: Long?,
    onEmoji: () -> Unit,
    onReply: () -> Unit,
    onProfile: (Long) -> Unit
) {
    val social = film.social
    Column(
        Modifier.fillMaxWidth().padding(horizontal = 14.dp).clip(CardShape).background(filmSurface).padding(10.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(Modifier.clickable { onProfile(comment.user.id) }) { SocialAvatar(film.image(comment.user.avatar), comment.user.name, 30.dp) }
            Column(Modifier.weight(1f).padding(horizontal = 8.dp)) {
                Text(comment.user.name.ifBlank { "کاربر" }, color = filmText, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                SocialMetaText(socialDateTime(comment.createdAt))
            }
            IconButton(onClick = onReply) { Icon(Icons.AutoMirrored.Filled.Reply, "پاسخ", Modifier.size(15.dp), tint = filmMuted) }
            // The author sees delete and everyone else sees report. Both send only the comment id
            // to social.
            if (comment.mine) {
                IconButton(onClick = { social.deleteComment(comment.id) }) { deleteButtonItem() }
            } else {
                IconButton(onClick = { social.reportComment(comment.id) }) { reportButtonItem() }
            }
        }
        // The spoiler flag only adds a warning line. The body below is still shown in full.
        if (comment.spoiler) Text("هشدار اسپویل", color = filmRed, fontSize = 9.sp)
        Text(comment.body, color = filmText, fontSize = 12.sp)
        CommentReactions(film, comment, emojiFor, onEmoji)
        comment.replies.forEach { reply ->
            Column(Modifier.fillMaxWidth().padding(start = 22.dp).clip(RoundedCornerShape(10.dp)).background(filmSurface2).padding(8.dp)) {
                Text(reply.user.name, Modifier.clickable { onProfile(reply.user.id) }, color = filmAccent, fontSize = 10.sp, fontWeight = FontWeight.Bold)
                Text(reply.body, color = filmText, fontSize = 11.sp)
                // Passing null for onEmoji hides the "+" button and the picker on replies. Their
                // existing emoji bubbles still show and still react.
                CommentReactions(film, reply, emojiFor, null)
            }
        }
        // The link passes the whole comment to social.loadMoreReplies, not just its id.
        if (comment.repliesHasMore) {
            Text("پاسخ\u200cهای بیشتر", Modifier.clickable { social.loadMoreReplies(comment) }, color = filmAccent, fontSize = 10.sp)
        }
    }
}

/**
 * Reaction row shared by comments and replies. Switching is a single call: with myReaction "like",
 * tapping 👎 sends "dislike" directly, with no "none" first. An emoji bubble always sends "emoji"
 * with its own emoji, whether or not it is already mine.
 */
@Composable
private fun CommentReactions(film: FilmController, comment: SocialComment, emojiFor: Long?, onEmoji: (() -> Unit)?) {
    val social = film.social
    Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
        ReactionText("👍", comment.likes, comment.myReaction == "like") {
            social.reactComment(comment.id, if (comment.myReaction == "like") "none" else "like", null)
        }
        ReactionText("👎", comment.dislikes, comment.myReaction == "dislike") {
            social.reactComment(comment.id, if (comment.myReaction == "dislike") "none" else "dislike", null)
        }
        comment.emojis.forEach { EmojiBubble(it, comment.myEmoji == it.emoji) { social.reactComment(comment.id, "emoji", it.emoji) } }
        if (onEmoji != null) Text("+😊", Modifier.clickable(onClick = onEmoji).padding(4.dp), color = filmMuted, fontSize = 11.sp)
    }
    // The picker opens only for the comment whose id equals emojiFor. After a pick it calls
    // onEmoji again, the same callback as the "+" button.
    if (onEmoji != null && emojiFor == comment.id) {
        EmojiPickerRow(social.emojiOptions, comment.myEmoji, {
            social.reactComment(comment.id, "emoji", it)
            onEmoji()
        })
    }
}

/**
 * Read-only card for a catalogue comment whose fields may be null. A missing user or date becomes
 * empty text, and the body comes from comment.decodedContent(). The caller's modifier goes first,
 * ahead of the card's clip, background and padding.
 */
@Composable
fun SimbaCommentCard(comment: SimbaComment, modifier: Modifier = Modifier) {
    Column(modifier.fillMaxWidth().clip(CardShape).background(filmSurface).padding(10.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(comment.user.orEmpty().ifBlank { "کاربر" }, Modifier.weight(1f), color = filmText, fontSize = 11.sp, fontWeight = FontWeight.Bold)
            SocialMetaText(comment.created.orEmpty())
        }
        Text(comment.decodedContent(), color = filmText, fontSize = 12.sp)
    }
}

/**
 * Tweet card. Unlike CommentCard, its emoji-picker flag lives here through remember and resets to
 * closed after a pick. Everything else (delete, report, votes, reactions, replies) goes to
 * film.social with the whole tweet.
 */
@Composable
fun FilmTweetCard(film: FilmController, tweet: SocialTweet) {
    val social = film.social
    val emojiOpen = remember { mutableStateOf(false) }
    Column(
        Modifier.fillMaxWidth().clip(CardShape).background(filmSurface).padding(10.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        AuthorRow(film, tweet.user, tweet.createdAt) {
            if (tweet.mine) {
                IconButton(onClick = { social.deleteTweet(tweet) }) { deleteTweetButton()() }
            } else {
                IconButton(onClick = { social.reportTweet(tweet) }) { reportTweetsButton()() }
            }
        }
        // The title line appears only for a non-blank title. Tapping it opens that title's detail
        // page using contentId, kind and title.
        if (tweet.title.isNotBlank()) {
            Text(
                "🎬 ${tweet.title}",
                Modifier.clickable { film.openDetail(tweet.contentId, tweet.kind, tweet.title) },
                color = filmAccent,
                fontSize = 10.sp,
                fontWeight = FontWeight.Bold
            )
        }
        if (tweet.body.isNotBlank()) Text(tweet.body, color = filmText, fontSize = 12.sp)
        tweet.poll?.let { poll ->
            if (poll.question.isNotBlank()) Text(poll.question, color = filmText, fontSize = 11.sp, fontWeight = FontWeight.Bold)
            // The total is forced up to at least 1, so a poll with no votes shows 0% on every
            // option instead of dividing by zero.
            val total = poll.options.sumOf { it.votes }.coerceAtLeast(1)
            poll.options.forEachIndexed { index, option ->
                val mine = poll.myVote == index
                Row(
                    Modifier.fillMaxWidth().clip(RoundedCornerShape(9.dp))
                        .background(if (mine) filmAccent.copy(alpha = 0.2f) else filmSurface2)
                        .clickable { social.voteTweetPoll(tweet, index) }.padding(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(option.text, Modifier.weight(1f), color = filmText, fontSize = 11.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                    // Integer division rounds down. Three options with one vote each show 33%
                    // apiece, a sum of 99.
                    Text("${option.votes * 100 / total}٪", color = if (mine) filmAccent else filmMuted, fontSize = 10.sp)
                }
            }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
            ReactionText("👍", tweet.likes, tweet.myReaction == "like") {
                social.reactTweet(tweet, if (tweet.myReaction == "like") "none" else "like", null)
            }
            ReactionText("👎", tweet.dislikes, tweet.myReaction == "dislike") {
                social.reactTweet(tweet, if (tweet.myReaction == "dislike") "none" else "dislike", null)
            }
            // The reply counter is never drawn as active. Tapping it opens the composer with this
            // tweet as the second argument.
            ReactionText("💬", tweet.replyCount, false) { social.openTweetComposer(null, tweet) }
            // Each tap flips the card's own picker flag between open and closed.
            Text("+😊", Modifier.clickable { emojiOpen.value = !emojiOpen.value }.padding(4.dp), color = filmMuted, fontSize = 11.sp)
        }
        if (emojiOpen.value) {
            EmojiPickerRow(social.emojiOptions, tweet.myEmoji, {
                social.reactTweet(tweet, "emoji", it)
                emojiOpen.value = false
            })
        }
        if (tweet.emojis.isNotEmpty()) {
            LazyRow(horizontalArrangement = Arrangement.spacedBy(5.dp)) {
                // Lazy-list keys must be unique, and here they come from each SocialEmojiCount's
                // emoji, so each emoji may appear only once in tweet.emojis.
                items(
                    tweet.emojis.size,
                    key = TweetCardKeyLookup({ (it as SocialEmojiCount).emoji }, tweet.emojis),
                    contentType = TweetCardContentTypeLookup(TweetCardDefaultKey, tweet.emojis)
                ) { SocialEmojiItem(tweet.emojis, tweet, social).invoke(this, it) }
            }
        }
        // Tweet replies are shown read-only, with no reactions or profile link, unlike replies in
        // CommentCard.
        tweet.replies.forEach { reply ->
            Column(Modifier.fillMaxWidth().padding(start = 22.dp).clip(RoundedCornerShape(10.dp)).background(filmSurface2).padding(8.dp)) {
                Text(reply.user.name, color = filmAccent, fontSize = 10.sp, fontWeight = FontWeight.Bold)
                Text(reply.body, color = filmText, fontSize = 11.sp)
            }
        }
    }
}

/**
 * Story circle. It uses the first story's image and falls back to the user's avatar when the group
 * has no stories. It is highlighted while any story in the group is unviewed, and the user's own
 * group gets a fixed label instead of a name.
 */
@Composable
fun StoryGroupCard(group: SocialStoryGroup, onClick: () -> Unit) {
    Column(Modifier.width(66.dp).clickable(onClick = onClick), horizontalAlignment = Alignment.CenterHorizontally) {
        SocialAvatar(group.items.firstOrNull()?.image ?: group.user.avatar, group.user.name, 56.dp, highlighted = group.items.any { !it.viewed })
        Text(if (group.mine) "استوری من" else group.user.name, color = filmText, fontSize = 9.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}

/**
 * Shared poster tile for profile titles and stories, with a 0.7 width-to-height image. A blank
 * caption drops the second text line entirely.
 */
@Composable
private fun ProfilePosterTile(film: FilmController, image: String?, title: String, caption: String, onClick: () -> Unit) {
    Column(Modifier.fillMaxWidth().clickable(onClick = onClick), verticalArrangement = Arrangement.spacedBy(3.dp)) {
        PosterImage(film.image(image), title, Modifier.fillMaxWidth().aspectRatio(0.7f), 10.dp, title)
        Text(title, color = filmText, fontSize = 9.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
        if (caption.isNotBlank()) Text(caption, color = filmMuted, fontSize = 8.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}

@Composable
fun ProfileContentCard(film: FilmController, content: SocialProfileContent) {
    // The caption prefers the episode title, then the year, and is otherwise empty, which hides
    // the caption line.
    val caption = content.episodeTitle ?: content.year.orEmpty()
    // The tile uses image when present, otherwise cover.
    ProfilePosterTile(film, content.image ?: content.cover, content.title, caption) { film.openDetail(content.id, content.kind, content.title) }
}

@Composable
fun ProfileStoryCard(film: FilmController, story: SocialStory) {
    // A tap opens the title the story points to (contentId and kind), not the story itself.
    ProfilePosterTile(film, story.image, story.title, story.caption.orEmpty()) { film.openDetail(story.contentId, story.kind, story.title) }
}

@Composable
fun ProfilePlaylistCard(film: FilmController, playlist: SocialProfilePlaylist) {
    Column(
        Modifier.fillMaxWidth().clip(CardShape).background(filmSurface).clickable { film.openProfilePlaylist(playlist) }.padding(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The cover is the first item's image. An empty playlist passes null to film.image, and
        // its count reads 0.
        PosterImage(film.image(playlist.items.firstOrNull()?.image), playlist.name, Modifier.fillMaxWidth().height(90.dp), 8.dp, playlist.name)
        Text(playlist.name, color = filmText, fontSize = 10.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
        Text("${playlist.items.size} عنوان", color = filmMuted, fontSize = 8.sp)
    }
}

@Composable
fun ProfileCommentCard(film: FilmController, comment: SocialProfileComment) {
    Row(
        Modifier.fillMaxWidth().clip(CardShape).background(filmSurface).padding(10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(3.dp)) {
            Text(comment.body, color = filmText, fontSize = 12.sp)
            SocialMetaText("👍 ${comment.likes} • 👎 ${comment.dislikes} • ${socialDateTime(comment.createdAt)}")
        }
        // Delete appears only when the viewed profile is the user's own. A null viewedProfile
        // hides it as well.
        if (film.social.viewedProfile?.isMe == true) {
            IconButton(onClick = { film.social.deleteProfileComment(comment.id) }) { deleteButtonItem() }
        }
    }
}

@Composable
fun ProfileFollowedListCard(film: FilmController, list: SocialPublicList) {
    // The tap passes only the list id to film.openPublicListScreen.
    Row(
        Modifier.fillMaxWidth().clip(CardShape).background(filmSurface).clickable { film.openPublicListScreen(list.id) }.padding(8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        PosterImage(film.image(list.cover), list.name, Modifier.size(44.dp), 9.dp, list.name)
        Column(Modifier.weight(1f)) {
            Text(list.name, color = filmText, fontSize = 11.sp, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text("${list.itemCount} عنوان • ${list.followers} دنبال\u200cکننده", color = filmMuted, fontSize = 8.sp)
        }
    }
}
