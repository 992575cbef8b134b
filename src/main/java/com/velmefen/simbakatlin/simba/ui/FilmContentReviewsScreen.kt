/*
 * Shows the reviews and tweets for one title as two tabs, with every piece of list, loading, error
 * and paging state read from the FilmController. Every action goes back to it: back, tab switch,
 * loading pages and opening a profile. The top composable reads the selected tab string and hands
 * off to ReviewsList or TweetsList. Each list chooses between a full-screen spinner, an error or
 * empty message, and a LazyColumn whose footer pulls further pages. ContentReviewCard draws one
 * SocialReview, and its only local state is whether a spoiler has been revealed.
 */
package com.velmefen.simbakatlin.simba.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Verified
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velmefen.simbakatlin.simba.FilmController
import com.velmefen.simbakatlin.simba.social.SocialReview

@Composable
fun FilmContentReviewsScreen(
    film: FilmController,
) {
    // The tab is a plain string. Only "reviews" shows the reviews list; any other value falls
    // through to TweetsList on the last line, and then only the value "tweets" highlights a chip.
    val tab = film.contentReviewsTab
    Column(Modifier.fillMaxSize().background(FilmBg)) {
        FilmTopBar(
            title = "نقدها و توییت‌ها",
            subtitle = film.contentReviewsTitle.ifBlank { "نظر کاربران" },
            onBack = film::back,
        )
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // The count is added only when the list is non-empty, so an empty list shows the bare
            // label instead of "(0)". The number is the size of the loaded list, so it grows as
            // pages arrive.
            ContentReviewTab(
                title = if (film.contentReviewItems.isEmpty()) "نقدها" else "نقدها (${film.contentReviewItems.size})",
                selected = tab == "reviews",
                onClick = { film.selectContentReviewsTab("reviews") },
            )
            ContentReviewTab(
                title = if (film.contentTweets.isEmpty()) "توییت‌ها" else "توییت‌ها (${film.contentTweets.size})",
                selected = tab == "tweets",
                onClick = { film.selectContentReviewsTab("tweets") },
            )
        }
        if (tab == "reviews") ReviewsList(film) else TweetsList(film)
    }
}

@Composable
private fun ContentReviewTab(
    title: String,
    selected: Boolean,
    onClick: () -> Unit,
) {
    // Selection swaps the chip's fill and border to the accent colour and its text to black for
    // contrast. Unselected chips get a faint white border on the surface colour.
    Text(
        title,
        Modifier.clip(RoundedCornerShape(10.dp))
            .background(if (selected) FilmAccent else FilmSurface)
            .border(1.dp, if (selected) FilmAccent else Color.White.copy(alpha = 0.07f), RoundedCornerShape(10.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 15.dp, vertical = 8.dp),
        color = if (selected) Color.Black else FilmMuted,
        fontSize = 11.sp,
        fontWeight = FontWeight.ExtraBold,
    )
}

@Composable
private fun ReviewsList(film: FilmController) {
    val items = film.contentReviewItems
    val loading = film.contentReviewsLoading
    // Branch order matters. The full-screen spinner and the error view appear only while nothing
    // is loaded. Once cards exist, loading and paging show only in the footer, so the visible
    // cards stay in place.
    when {
        loading && items.isEmpty() -> Box(Modifier.fillMaxSize(), Alignment.Center) {
            CircularProgressIndicator(color = FilmAccent, strokeWidth = 2.dp)
        }
        // An error that arrives after items are already shown does not replace the list. The cards
        // remain, and the footer keeps offering more pages.
        film.contentReviewsError != null && items.isEmpty() -> Column(
            Modifier.fillMaxSize().padding(24.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The branch condition has already checked that the error is non-null before this text
            // reads it again.
            Text(film.contentReviewsError!!, color = FilmMuted, fontSize = 11.sp, textAlign = TextAlign.Center)
            Spacer(Modifier.height(8.dp))
            Text(
                "تلاش دوباره",
                Modifier.clip(CircleShape)
                    .clickable { film.loadContentReviews(true) }
                    .padding(horizontal = 12.dp, vertical = 6.dp),
                color = FilmAccent,
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold,
            )
        }
        // This branch is reached only when nothing is loading and there is no error, yet no
        // reviews exist.
        items.isEmpty() -> FilmEmpty("هنوز نقدی برای این عنوان ثبت نشده", "اولین نقد را از صفحه فیلم یا سریال بنویس.")
        else -> LazyColumn(
            Modifier.fillMaxSize(),
            contentPadding = PaddingValues(start = 14.dp, top = 2.dp, end = 14.dp, bottom = 28.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // Keys use the review id so cards keep their identity and remembered state when new
            // pages are appended. LazyColumn requires these keys to be unique within the list.
            items(items, key = { "content-review-${it.id}" }) { review ->
                ContentReviewCard(film, review)
            }
            // Footer: a spinner while a page loads, otherwise fetch the next page automatically
            item {
                if (film.contentReviewsLoading) {
                    Box(Modifier.fillMaxWidth().padding(14.dp), Alignment.Center) {
                        CircularProgressIndicator(Modifier.size(22.dp), color = FilmAccent, strokeWidth = 2.dp)
                    }
                } else if (film.contentReviewsHasMore) {
                    // The footer item is composed only when it scrolls near the viewport, so
                    // reaching the end starts a load. While loading is true this branch leaves
                    // composition and the effect is dropped. When loading ends with more
                    // remaining, a fresh effect starts. For example, 20 cards with the footer
                    // visible trigger a load, the spinner shows, and then 40 cards with hasMore
                    // true trigger the next load.
                    LaunchedEffect(items.size) { film.loadContentReviews(false) }
                    // A tappable fallback that requests the same next page as the automatic
                    // effect.
                    Text(
                        "نمایش بیشتر",
                        Modifier.fillMaxWidth()
                            .clickable { film.loadContentReviews(false) }
                            .padding(14.dp),
                        color = FilmAccent,
                        fontSize = 10.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                    )
                }
            }
        }
    }
}

@Composable
private fun TweetsList(film: FilmController) {
    // Unlike ReviewsList there is no error branch, so an empty, non-loading tweet list always
    // shows the empty message.
    val items = film.contentTweets
    when {
        film.contentTweetsLoading && items.isEmpty() -> Box(Modifier.fillMaxSize(), Alignment.Center) {
            CircularProgressIndicator(color = FilmAccent, strokeWidth = 2.dp)
        }
        items.isEmpty() -> FilmEmpty("هنوز توییتی برای این عنوان ثبت نشده", "از صفحه توییت‌ها درباره این عنوان بنویس.")
        else -> LazyColumn(
            Modifier.fillMaxSize(),
            contentPadding = PaddingValues(start = 14.dp, top = 2.dp, end = 14.dp, bottom = 28.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // The key prefix differs from the reviews list. Ids only need to be unique among
            // tweets, because each LazyColumn holds one kind of item.
            items(items, key = { "content-tweet-${it.id}" }) { tweet ->
                FilmTweetCard(film, tweet)
            }
            // Footer: a spinner while a page loads, otherwise fetch the next page automatically
            item {
                if (film.contentTweetsLoading) {
                    Box(Modifier.fillMaxWidth().padding(14.dp), Alignment.Center) {
                        CircularProgressIndicator(Modifier.size(22.dp), color = FilmAccent, strokeWidth = 2.dp)
                    }
                } else if (film.contentTweetsHasMore) {
                    // Same paging pattern as the reviews footer: the effect restarts whenever
                    // loading finishes with more tweets available, or when the list size changes
                    // while the footer stays composed.
                    LaunchedEffect(items.size) { film.loadContentTweets(false) }
                    Text(
                        "نمایش بیشتر",
                        Modifier.fillMaxWidth()
                            .clickable { film.loadContentTweets(false) }
                            .padding(14.dp),
                        color = FilmAccent,
                        fontSize = 10.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                    )
                }
            }
        }
    }
}

@Composable
private fun ContentReviewCard(
    film: FilmController,
    review: SocialReview,
) {
    // Keyed on review.id, so a card slot reused for another review starts hidden. Plain remember
    // inside a lazy item is discarded when the card scrolls out of composition, so a revealed
    // spoiler is hidden again on return.
    var revealSpoiler by remember(review.id) { mutableStateOf(false) }
    Column(
        Modifier.fillMaxWidth()
            .clip(RoundedCornerShape(15.dp))
            .background(FilmSurface)
            .border(1.dp, FilmBorder, RoundedCornerShape(15.dp))
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(9.dp)) {
            Box(
                Modifier.size(46.dp)
                    .clip(CircleShape)
                    .clickable(enabled = review.user.id > 0) {
                        film.openUserProfile(review.user.id)
                    },
            ) {
                // When no avatar URL is usable, the user name is passed as the fallback.
                SocialAvatar(
                    review.user.avatar,
                    review.user.name,
                    size = 46.dp,
                )
            }
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        review.user.name.ifBlank { "کاربر" },
                        color = FilmText,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                    if (review.user.verified) VerifiedBadge(18.dp, Modifier.padding(start = 4.dp))
                }
                Text(
                    socialDateTime(review.createdAt),
                    color = FilmMuted,
                    fontSize = 8.sp,
                )
            }
            Text(
                "${review.rating}/۱۰",
                Modifier.clip(RoundedCornerShape(8.dp))
                    .background(FilmAccent.copy(alpha = 0.12f))
                    .padding(horizontal = 9.dp, vertical = 5.dp),
                color = FilmAccent,
                fontSize = 12.sp,
                fontWeight = FontWeight.ExtraBold,
            )
        }
        // A spoiler review stays covered until tapped. The flag is only ever set to true, so
        // revealing it cannot be undone from the card.
        if (review.spoiler && !revealSpoiler) {
            Box(
                Modifier.fillMaxWidth()
                    .clip(RoundedCornerShape(9.dp))
                    .background(FilmSurface2.copy(alpha = 0.65f))
                    .clickable { revealSpoiler = true }
                    .padding(11.dp),
                Alignment.Center,
            ) {
                // Modifier.blur takes effect only on Android 12 and later. On earlier versions the
                // body is only dimmed by its reduced-alpha colour.
                Text(
                    review.body,
                    Modifier.blur(7.dp),
                    color = FilmText.copy(alpha = 0.55f),
                    fontSize = 14.sp,
                    lineHeight = 23.sp,
                )
                // Drawn after the blurred body in the same centred Box, so the warning label sits
                // on top of the hidden text.
                Text(
                    "⚠️ این نقد اسپویل دارد • نمایش",
                    Modifier.clip(RoundedCornerShape(8.dp))
                        .background(FilmSurface.copy(alpha = 0.92f))
                        .padding(horizontal = 9.dp, vertical = 6.dp),
                    color = Color(0xFFF59E0B),
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
        } else {
            // Non-spoiler or revealed reviews show the full body at near-full opacity, with
            // slightly taller lines than the blurred preview.
            Text(
                review.body,
                color = FilmText.copy(alpha = 0.92f),
                fontSize = 14.sp,
                lineHeight = 24.sp,
            )
        }
    }
}

@Composable
private fun VerifiedBadge(size: Dp, modifier: Modifier = Modifier) =
    Icon(Icons.Rounded.Verified, "تأیید شده", modifier.size(size), tint = FilmAccent)
