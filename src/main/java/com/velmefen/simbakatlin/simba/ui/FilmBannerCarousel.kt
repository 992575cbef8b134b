/*
 * Renders a swipeable banner strip for a film screen and advances it on a timer.
 * FilmBannerCarousel takes slides from the controller's social banners, leaving out any whose
 * action type is "ai", and uses one built-in slide when none remain. toSlide turns each remote
 * banner into a BannerSlide, fills in blank text and routes clicks back to
 * FilmController.onBannerAction. The pager state is shared by the auto-advance loop and the dot
 * indicator, so the dots follow both timed and manual page changes.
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
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velmefen.simbakatlin.simba.FilmController
import com.velmefen.simbakatlin.simba.social.SocialBanner
import kotlinx.coroutines.delay
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.LocalMovies
import androidx.compose.material.icons.filled.Verified
import app.theme.ThemeStates

/**
 * Reads film.social on each recomposition, so new banners or a new avatar appear the next time the
 * caller recomposes. The pager, the timer and the dots all index into the same slides list.
 */
@Composable
fun FilmBannerCarousel(film: FilmController) {
    // The comparison ignores case, so "AI", "Ai" and "ai" banners are all left out.
    val remoteBanners = film.social.banners.filter { !it.actionType.equals("ai", ignoreCase = true) }
    // Keyed on subscription, accent and theme, so the built-in slide is rebuilt only when its
    // subtitle or gradient would change. The click lambda reads film.loggedIn when it runs, so a
    // login change needs no rebuild.
    val defaultSlides = remember(film.subscribed, FilmAccent, ThemeStates.isLightTheme()) {
        buildList {
            add(
                BannerSlide(
                    title = "\u0628\u0632\u0631\u06af\u062a\u0631\u06cc\u0646 \u0622\u0631\u0634\u06cc\u0648 \u0641\u06cc\u0644\u0645 \u0648 \u0633\u0631\u06cc\u0627\u0644 \u0627\u06cc\u0631\u0627\u0646",
                    subtitle = if (film.subscribed) {
                        "\u062f\u0627\u0646\u0644\u0648\u062f \u0646\u0627\u0645\u062d\u062f\u0648\u062f \u0628\u0627 \u0627\u0634\u062a\u0631\u0627\u06a9 \u0641\u0639\u0627\u0644 \u2022 \u0628\u062f\u0648\u0646 \u062a\u0628\u0644\u06cc\u063a"
                    } else {
                        "\u062a\u0645\u0627\u0634\u0627\u06cc \u0622\u0646\u0644\u0627\u06cc\u0646 \u0631\u0627\u06cc\u06af\u0627\u0646 \u2022 \u062f\u0627\u0646\u0644\u0648\u062f \u0628\u0627 \u0627\u0634\u062a\u0631\u0627\u06a9"
                    },
                    icon = Icons.Filled.Verified,
                    colors = if (ThemeStates.isLightTheme()) {
                        // The light theme uses fixed dark green stops instead of the accent, which
                        // keeps the white text readable.
                        listOf(Color(0xFF14532D), Color(0xFF166534), Color(0xFF07130D))
                    } else {
                        // The dark theme fades the accent from 0.42 to 0.16 alpha into a
                        // near-black end stop.
                        listOf(
                            FilmAccent.copy(alpha = 0.42f),
                            FilmAccent.copy(alpha = 0.16f),
                            Color(0xFF0C0C11),
                        )
                    },
                    showAvatar = true,
                    onClick = {
                        if (film.loggedIn) {
                            // Logged-in users go to their profile, and everyone else goes to the
                            // paywall subscription flow.
                            film.openMyProfile()
                        } else {
                            film.subscribeFromPaywall()
                        }
                    },
                ),
            )
        }
    }
    // Fetched once per composition and shared by every slide that asks for an avatar.
    val avatar = film.social.currentUserAvatar()
    // Remote banners replace the built-in slide entirely. The built-in slide appears only when
    // filtering leaves no remote banner.
    val slides = if (remoteBanners.isNotEmpty()) remoteBanners.map { it.toSlide(film) } else defaultSlides
    // This guard runs before the pager state is created, so the pager never gets a zero page
    // count.
    if (slides.isEmpty()) return

    // pageCount is a lambda, so the pager reads the current list size after the slides change.
    val pagerState = rememberPagerState(pageCount = { slides.size })

    // Auto-advance every 5.5 s, skipping a tick while the user is scrolling.
    LaunchedEffect(slides.size) {
        // A single slide has nothing to rotate, so the effect ends before the loop starts. Because
        // the effect is keyed on slides.size, it restarts when the count changes.
        if (slides.size <= 1) return@LaunchedEffect
        while (true) {
            delay(5500)
            if (!pagerState.isScrollInProgress) {
                // The modulo wraps the last page back to the first: with 3 slides on page 2, (2 +
                // 1) % 3 = 0.
                pagerState.animateScrollToPage((pagerState.currentPage + 1) % slides.size)
            }
        }
    }

    Column(modifier = Modifier.fillMaxWidth().padding(top = 4.dp)) {
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.fillMaxWidth().height(132.dp),
            contentPadding = PaddingValues(horizontal = 16.dp),
            pageSpacing = 10.dp,
        ) { page ->
            val slide = slides[page]
            // The slide's click handler covers the whole card, and the clip keeps every layer
            // below inside the 18 dp corners.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .clip(RoundedCornerShape(18.dp))
                    .clickable(onClick = slide.onClick),
            ) {
                // A gradient needs at least two stops, so a slide with zero or one color falls
                // back to a fixed accent-to-dark list.
                val colors = if (slide.colors.size >= 2) {
                    slide.colors
                } else {
                    listOf(
                        FilmAccent.copy(alpha = 0.3f),
                        FilmAccent.copy(alpha = 0.12f),
                        Color(0xFF0C0C11),
                    )
                }
                // This Box draws its children in order, so the base gradient sits under the
                // poster, the scrim, the glow and the text row.
                Box(Modifier.fillMaxSize().background(Brush.horizontalGradient(colors)))

                // A null or blank image skips both the poster and its scrim, and the gradient
                // stays visible.
                if (!slide.image.isNullOrBlank()) {
                    PosterImage(slide.image, slide.title, Modifier.fillMaxSize(), 18.dp, slide.title)
                    // The scrim darkens from 0.76 alpha at the top to 0.18 at the bottom, so the
                    // white text stays legible over any poster.
                    Box(
                        Modifier
                            .fillMaxSize()
                            .background(
                                Brush.verticalGradient(
                                    listOf(Color.Black.copy(alpha = 0.76f), Color.Black.copy(alpha = 0.18f)),
                                ),
                            ),
                    )
                }

                // A soft accent glow anchored to the end edge, drawn above the poster and below
                // the text.
                Box(
                    Modifier
                        .size(180.dp)
                        .align(Alignment.CenterEnd)
                        .background(
                            Brush.radialGradient(listOf(FilmAccent.copy(alpha = 0.11f), Color.Transparent)),
                        ),
                )

                Row(
                    modifier = Modifier.fillMaxSize().padding(14.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The avatar is used only when the slide asks for it and the avatar is not
                    // blank. Otherwise the icon tile is shown, so the built-in slide falls back to
                    // its Verified icon when no avatar is available.
                    if (slide.showAvatar && !avatar.isNullOrBlank()) {
                        Box(
                            Modifier
                                .size(58.dp)
                                .clip(CircleShape)
                                .border(1.5.dp, FilmAccent.copy(alpha = 0.65f), CircleShape),
                        ) {
                            // The 29 dp corner value is half of the 58 dp box, which matches the
                            // circular clip.
                            PosterImage(
                                avatar,
                                "\u0639\u06a9\u0633 \u067e\u0631\u0648\u0641\u0627\u06cc\u0644",
                                Modifier.fillMaxSize(),
                                29.dp,
                            )
                        }
                    } else {
                        Box(
                            Modifier
                                .size(42.dp)
                                .clip(RoundedCornerShape(13.dp))
                                .background(FilmAccent.copy(alpha = 0.16f)),
                            contentAlignment = Alignment.Center,
                        ) {
                            // A null contentDescription marks the icon as decorative, and the
                            // title text carries the meaning.
                            Icon(
                                imageVector = slide.icon,
                                contentDescription = null,
                                modifier = Modifier.size(23.dp),
                                tint = FilmAccent,
                            )
                        }
                    }

                    // weight(1f) gives the text column whatever width the avatar or icon leaves.
                    // Long titles are then cut with an ellipsis and do not push the row wider.
                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.spacedBy(4.dp),
                    ) {
                        // The title is limited to one line, and the subtitle below it gets two.
                        Text(
                            text = slide.title,
                            color = Color.White,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.Black,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                        )
                        Text(
                            text = slide.subtitle,
                            color = Color.White.copy(alpha = 0.72f),
                            fontSize = 10.sp,
                            lineHeight = 17.sp,
                            maxLines = 2,
                            overflow = TextOverflow.Ellipsis,
                        )
                        // A fixed call-to-action label with no click handler of its own, so a tap
                        // on it reaches the card's handler.
                        Text(
                            text = "\u0645\u0634\u0627\u0647\u062f\u0647",
                            color = FilmAccent,
                            fontSize = 10.sp,
                            fontWeight = FontWeight.Bold,
                        )
                    }
                }
            }
        }

        // Page dots, at most eight; the active dot wraps with the page index.
        Row(
            modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
            horizontalArrangement = Arrangement.Center,
        ) {
            // The indicator stops at eight dots, so with 10 slides only eight dots are drawn.
            for (index in 0 until minOf(slides.size, 8)) {
                // Page 9 of 10 gives 9 % 8 = 1, which highlights the second dot. The selected dot
                // widens from 5 to 16 dp.
                val selected = index == pagerState.currentPage % 8
                Box(
                    Modifier
                        .padding(horizontal = 3.dp)
                        .size(width = if (selected) 16.dp else 5.dp, height = 5.dp)
                        .clip(CircleShape)
                        .background(if (selected) FilmAccent else Color.White.copy(alpha = 0.2f)),
                )
            }
        }
    }
}

/**
 * The receiver banner itself is passed to onBannerAction, so the controller gets the full banner
 * and not only the slide fields.
 */
private fun SocialBanner.toSlide(film: FilmController): BannerSlide {
    // Matching is exact and case-sensitive. Any other action type, including a differently cased
    // one, gets the movie icon.
    val icon = when (actionType) {
        "downloads" -> Icons.Filled.Download
        "subscribe" -> Icons.Filled.Verified
        "ai" -> Icons.Filled.AutoAwesome
        else -> Icons.Filled.LocalMovies
    }
    // A blank title, or a null or blank subtitle, is replaced with fixed text, so both text lines
    // are always filled. The image passes through film.image before it is shown.
    return BannerSlide(
        title = title.ifBlank { "\u0633\u06cc\u0645\u0628\u0627" },
        subtitle = subtitle.orEmpty().ifBlank {
            "\u067e\u06cc\u0634\u0646\u0647\u0627\u062f \u0648\u06cc\u0698\u0647 \u062a\u0645\u0627\u0634\u0627"
        },
        image = film.image(image),
        icon = icon,
        onClick = { film.onBannerAction(this@toSlide) },
    )
}
