/*
 * Builds the catalog home screen as one lazy column whose sections come from the controller and
 * its social sub-controller. On first composition, a one-shot effect asks the social controller to
 * load countdowns, the duel, the weekly top movies and the public lists; as those values arrive,
 * the column recomposes and their sections appear. Each section is left out when its data is null
 * or empty. Every item has a string key, and scroll positions come from controller-owned states,
 * so positions survive recomposition. An update dialog is composed after the list, so it is drawn
 * over it.
 */
package com.velmefen.simbakatlin.simba.ui

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velmefen.simbakatlin.simba.FilmController
import com.velmefen.simbakatlin.simba.data.SimbaActor
import com.velmefen.simbakatlin.simba.data.SimbaHistoryItem
import com.velmefen.simbakatlin.simba.data.SimbaPoster
import com.velmefen.simbakatlin.simba.social.FilmSocialController
import com.velmefen.simbakatlin.simba.social.SocialCountdown
import com.velmefen.simbakatlin.simba.social.SocialDuel
import com.velmefen.simbakatlin.simba.social.SocialHomeMessage
import com.velmefen.simbakatlin.simba.social.SocialTweet

// صفحه اول برنامه: ردیف‌های کاتالوگ، بنرها، ترندها و بخش‌های اجتماعی.
@Composable
fun FilmHomeScreen(controller: FilmController) {
    val social = controller.social
    // Keyed on Unit, so the loads run once each time the screen enters composition, not on every
    // recomposition; leaving and coming back runs them again.
    LaunchedEffect(Unit) {
        social.loadCountdowns()
        social.loadDuel()
        // The same "movie"/"week" pair is passed to openTopContentScreen in the top-content header
        // below; keep the two in step so the row and its full screen ask for the same scope.
        social.loadTopContent("movie", "week")
        social.loadPublicLists()
    }
    // The list state is the controller's, not remembered here, so the vertical position lives as
    // long as the controller rather than this composable.
    LazyColumn(Modifier.fillMaxSize(), state = controller.homeListState, contentPadding = PaddingValues(bottom = 12.dp)) {
        item(key = "top") { HomeTopBar(controller) }
        item(key = "stories") { FilmStoryRail(controller) }
        // A missing message, or one whose text is blank, adds no item at all rather than an empty
        // banner.
        social.homeMessage?.takeIf { it.text.isNotBlank() }?.let { message -> item(key = "message") { MessageBanner(message) } }
        item(key = "banners") { FilmBannerCarousel(controller) }
        item(key = "slider") { FilmSimbaSlider(controller) }
        // Copied to a local val so the non-null check in the next branch smart-casts it for
        // FilmError.
        val error = controller.homeError
        // The loading and error placeholders appear only while home is still null, so a reload
        // that is running or failing leaves already loaded rows in place. When both loading and
        // error are set, loading wins. Retry calls loadHome with true.
        if (controller.home == null && controller.homeLoading) item(key = "loading") { FilmLoading("در حال دریافت صفحه خانه...") }
        else if (controller.home == null && error != null) item(key = "error") { FilmError(error) { controller.loadHome(true) } }
        val history = controller.continueWatching
        if (history.isNotEmpty()) {
            item(key = "continue-title") { FilmSectionHeader("ادامه تماشا", "از همان جایی که ماندی") }
            item(key = "continue") {
                // homeRowState is looked up by a string, so each horizontal row keeps its own
                // scroll position; these strings must be unique across rows.
                LazyRow(state = controller.homeRowState("home-continue"), contentPadding = PaddingValues(horizontal = 18.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) { HistoryRow(controller, history) }
            }
        }
        val fresh = controller.freshSeries
        // homeRow adds nothing for an empty list, so each catalog row disappears, header included,
        // until its data arrives.
        homeRow(controller, "home-fresh", "تازه‌های باحال", fresh, controller::openFreshTitles) {
            val item = ItemsFirstPoster(fresh, controller)
            items(fresh.size, ItemsFirstKey({ "fresh-${it.id}" }, fresh), ItemsFirstContentType(ItemsFirstKeyDefault, fresh)) { item.invoke(this, it) }
        }
        val turkish = controller.turkishSeries
        homeRow(controller, "home-turkish", "سریال‌های ترکی", turkish, controller::openTurkishSeries) {
            val item = ItemsSecondPoster(turkish, controller)
            items(turkish.size, ItemsSecondKey({ "turkish-${it.id}" }, turkish), ItemsSecondContentType(ItemsSecondKeyDefault, turkish)) { item.invoke(this, it) }
        }
        val korean = controller.koreanSeries
        homeRow(controller, "home-korean", "سریال‌های کره‌ای", korean, controller::openKoreanSeries) {
            val item = FilmHomePosterItem(korean, controller)
            items(korean.size, ItemsThirdKey({ "korean-${it.id}" }, korean), ItemsThirdContentType(ItemsThirdKeyDefault, korean)) { item(this, it) }
        }
        // Genres with null or empty poster lists are dropped. Each remaining genre gets a row and
        // state key built from its id, so genre ids must be unique on the page.
        controller.home?.genres.orEmpty().filter { !it.posters.isNullOrEmpty() }.forEach { genre ->
            val posters = genre.posters.orEmpty()
            homeRow(controller, "home-genre-${genre.id}", genre.title.orEmpty(), posters, { controller.openBrowseGenre(genre) }) {
                val item = FilmHomePosterItem(posters, controller)
                // The index is part of the key, so a poster repeated within one genre still gets
                // distinct keys. For example, two posters with id 7 in genre 3 give "genre-3-7-0"
                // and "genre-3-7-1".
                items(posters.size, { "genre-${genre.id}-${posters[it].id}-$it" }) { item(this, it) }
            }
        }
        social.duel?.let { duel -> item(key = "duel") { HomeDuelCard(controller, duel) } }
        // A null top-content list is treated as empty, which hides both the header and the row.
        val top = social.topContent.orEmpty()
        if (top.isNotEmpty()) {
            item(key = "top-title") { FilmSectionHeader("پربازدیدهای هفته", "محبوب‌ترین‌های سیمبا") { controller.openTopContentScreen("movie", "week") } }
            item(key = "top-row") {
                LazyRow(state = controller.homeRowState("home-top"), contentPadding = PaddingValues(horizontal = 18.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    // The key joins kind and id, so two entries with the same id but different
                    // kinds do not clash.
                    items(top, key = { "${it.kind}-${it.id}" }) { item ->
                        FilmPosterCard(SimbaPoster(item.id, item.title, item.kind, image = item.image), controller.image(item.image), { controller.openDetail(item.id, item.kind, item.title) }, width = 118.dp)
                    }
                }
            }
        }
        // CountdownRow is called straight in the column scope, so it adds its items to this
        // vertical list and not inside a LazyRow.
        if (social.countdowns.isNotEmpty()) {
            item(key = "countdown-title", content = ComposableSingletonsFilmHomeScreen.countdownHeader)
            CountdownRow(controller, social.countdowns)
        }
        val publicLists = social.publicLists
        if (publicLists.isNotEmpty()) {
            item(key = "lists-title") { FilmSectionHeader("لیست‌های عمومی", "لیست‌هایی که کاربران ساخته‌اند") }
            item(key = "lists") {
                LazyRow(state = controller.homeRowState("home-lists"), contentPadding = PaddingValues(horizontal = 18.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) { PublicListsRow(controller, publicLists) }
            }
        }
        item(key = "community") { FilmCommunitySection(controller) }
        item(key = "recommended") { FilmRecommendedSection(controller) }
        // One trend section is added per scope, keyed by that scope, so the scopes in
        // homeTrendScopes must be unique.
        homeTrendScopes.forEach { info -> item(key = "trend-${info.scope}") { FilmTrendSection(controller, info) } }
        val actors = controller.home?.actors.orEmpty()
        if (actors.isNotEmpty()) {
            item(key = "stars-title", content = ComposableSingletonsFilmHomeScreen.popularStarsHeader)
            item(key = "stars") {
                // Unlike the other rows, this one takes no controller row state, so its scroll
                // position is kept only by LazyRow's own remembered state.
                LazyRow(contentPadding = PaddingValues(horizontal = 18.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) { FilmActorRow(controller, actors) }
            }
        }
        // At most five tweets are shown on the home screen; the header opens the full list.
        val tweets = social.tweets.orEmpty().take(5)
        if (tweets.isNotEmpty()) {
            item(key = "tweets-title") { FilmSectionHeader("توییت‌های کاربران", "تازه‌ترین نظرها درباره فیلم و سریال", controller::openTweets) }
            val tweet = FilmHomeTweetItem(tweets, controller)
            items(tweets.size, FilmHomeTweetKey({ "tweet-${it.id}" }, tweets), FilmHomeTweetContentType(FilmHomeTweetNoKey, tweets)) { tweet(this, it) }
        }
        item(key = "social") { SocialLinksRow(social) }
        item(key = "footer", content = ComposableSingletonsFilmHomeScreen.footer)
    }
    // Composed after the column, so the dialog sits over the list. It draws nothing when there is
    // no update or the user has dismissed it.
    AppUpdateDialog(social)
}

@Composable
private fun HomeTopBar(controller: FilmController) {
    // The weighted title fills the free width, pushing the AI entry and the icon buttons to the
    // far end.
    Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
        Text("سیمبا", Modifier.weight(1f).padding(horizontal = 10.dp), color = FilmAccent, fontSize = 20.sp, fontWeight = FontWeight.ExtraBold)
        // The AI entry is a clickable row of icon and label rather than an IconButton, so both
        // parts share one rounded touch target.
        Row(Modifier.clip(RoundedCornerShape(10.dp)).clickable { controller.social.openAi() }.padding(8.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
            ComposableSingletonsFilmHomeScreen.aiPickerIcon()
            ComposableSingletonsFilmHomeScreen.whatToWatchTitle()
        }
        // Search opens with an empty query.
        IconButton({ controller.openSearch("") }, content = ComposableSingletonsFilmHomeScreen.searchIcon)
        IconButton(controller::openSaved, content = ComposableSingletonsFilmHomeScreen.savedIcon)
        IconButton(controller::openDownloads, content = ComposableSingletonsFilmHomeScreen.downloadsIcon)
        IconButton(controller::openTweets, content = ComposableSingletonsFilmHomeScreen.tweetIcon)
        IconButton(controller::openMenu, content = ComposableSingletonsFilmHomeScreen.menuIcon)
    }
}

/**
 * Adds a header item keyed "<key>-title" and a row item keyed key, or nothing when items is empty.
 * The same key also selects the row's saved scroll state, so each caller must pass a key that is
 * unique in the column. The header subtitle is always empty here, and row supplies the row's own
 * items.
 */
private fun LazyListScope.homeRow(controller: FilmController, key: String, title: String, items: List<SimbaPoster>, onAll: () -> Unit, row: LazyListScope.() -> Unit) {
    if (items.isEmpty()) return
    item(key = "$key-title") { FilmSectionHeader(title, "", onAll) }
    item(key = key) {
        LazyRow(state = controller.homeRowState(key), contentPadding = PaddingValues(horizontal = 18.dp), horizontalArrangement = Arrangement.spacedBy(10.dp), content = row)
    }
}

@Composable
private fun MessageBanner(message: SocialHomeMessage) {
    // The context is read during composition because the click lambda below cannot read
    // composition locals.
    val context = LocalContext.current
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 18.dp, vertical = 6.dp).clip(RoundedCornerShape(14.dp)).background(FilmAccent.copy(alpha = 0.12f)).padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(message.text, Modifier.weight(1f), color = FilmText, fontSize = 11.sp)
        // Only links starting with "http" (which covers https) get a button, and a blank label
        // falls back to a default.
        if (message.link.startsWith("http")) FilmChip(message.buttonLabel.ifBlank { "مشاهده" }, true) {
            // runCatching swallows a failed launch, for example when no app can handle the link,
            // so a bad link does not crash the screen.
            runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(message.link))) }
        }
    }
}

@Composable
private fun HomeDuelCard(controller: FilmController, duel: SocialDuel) {
    // The card and both posters only open the duels screen; no vote is cast from the home screen.
    Column(
        Modifier.fillMaxWidth().padding(horizontal = 18.dp, vertical = 8.dp).clip(RoundedCornerShape(16.dp)).background(FilmSurface).clickable(onClick = controller::openDuelsScreen).padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text("دوئل امروز: کدام را ترجیح می‌دهی؟", color = FilmText, fontSize = 13.sp, fontWeight = FontWeight.Bold)
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
            // The index puts the "VS" label before the second poster, so it sits between the two.
            listOf(duel.a, duel.b).forEachIndexed { index, side ->
                if (index == 1) Text("VS", color = FilmAccent, fontWeight = FontWeight.ExtraBold)
                FilmPosterCard(SimbaPoster(side.id, side.title, duel.kind, image = side.image), controller.image(side.image), controller::openDuelsScreen, width = 96.dp)
            }
        }
        Text("${duel.totalVotes} رأی", color = FilmMuted, fontSize = 10.sp)
    }
}

@Composable
internal fun HomeTweetPreview(film: FilmController, tweet: SocialTweet) {
    Column(
        Modifier.fillMaxWidth().padding(horizontal = 18.dp, vertical = 4.dp).clip(RoundedCornerShape(14.dp)).background(FilmSurface).clickable(onClick = film::openTweets).padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        // A blank user name falls back to a generic label, and the body is cut to three lines with
        // an ellipsis.
        Text(tweet.user.name.ifBlank { "کاربر" }, color = FilmText, fontSize = 11.sp, fontWeight = FontWeight.Bold)
        if (tweet.title.isNotBlank()) Text(tweet.title, color = FilmAccent, fontSize = 10.sp)
        Text(tweet.body, color = FilmText, fontSize = 11.sp, maxLines = 3, overflow = TextOverflow.Ellipsis)
        Text("👍 ${tweet.likes}   💬 ${tweet.replyCount}", color = FilmMuted, fontSize = 9.sp)
    }
}

@Composable
internal fun CountdownCard(countdown: SocialCountdown, onAction: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 18.dp, vertical = 4.dp).clip(RoundedCornerShape(14.dp)).background(FilmSurface).clickable(onClick = onAction).padding(10.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically,
    ) {
        // The poster is fixed at 54 by 76 dp, and the text column takes the remaining width.
        PosterImage(countdown.image, countdown.title, Modifier.size(54.dp, 76.dp), 10.dp, countdown.title)
        Column(Modifier.weight(1f)) {
            Text(countdown.title, color = FilmText, fontSize = 12.sp, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text(countdown.label.ifBlank { "قسمت بعدی" }, color = FilmMuted, fontSize = 10.sp)
            // socialTimeLeft turns nextAt into the remaining-time text shown in the accent color.
            Text(socialTimeLeft(countdown.nextAt), color = FilmAccent, fontSize = 10.sp)
        }
    }
}

@Composable
internal fun FilmWideCard(item: SimbaHistoryItem, imageUrl: String?, onAction: () -> Unit) {
    Column(Modifier.width(200.dp).clickable(onClick = onAction), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        PosterImage(imageUrl, item.title, Modifier.size(200.dp, 112.dp), 12.dp, item.title)
        Text(item.title, color = FilmText, fontSize = 11.sp, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
        // A positive episode number shows season and episode, for example season 2 episode 5 gives
        // "فصل 2 • قسمت 5". Otherwise the episode title is used, and a blank result hides the
        // line.
        val episode = if (item.episode > 0) "فصل ${item.season} • قسمت ${item.episode}" else item.episodeTitle.orEmpty()
        if (episode.isNotBlank()) Text(episode, color = FilmMuted, fontSize = 9.sp, maxLines = 1)
        // The bar is shown only when duration is positive, which avoids dividing by zero. The
        // fraction is clamped: position 1800 of 3600 gives 0.5, and a position past the end gives
        // 1.
        if (item.duration > 0) LinearProgressIndicator({ (item.position.toFloat() / item.duration).coerceIn(0f, 1f) }, Modifier.fillMaxWidth(), color = FilmAccent)
    }
}

@Composable
internal fun FilmActorCard(actor: SimbaActor, imageUrl: String?, onClick: () -> Unit) {
    Column(Modifier.width(76.dp).clickable(onClick = onClick), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(4.dp)) {
        // A corner radius of 34 dp on a 68 dp square makes the photo a circle, and a null name
        // becomes an empty string.
        PosterImage(imageUrl, actor.starName, Modifier.size(68.dp), 34.dp, actor.starName.orEmpty())
        Text(actor.starName.orEmpty(), color = FilmText, fontSize = 10.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}

@Composable
private fun SocialLinksRow(social: FilmSocialController) {
    Row(Modifier.fillMaxWidth().padding(horizontal = 18.dp, vertical = 10.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        // The two link chips call the social controller's openInstagram and openTelegram.
        Row(Modifier.clip(RoundedCornerShape(12.dp)).background(FilmSurface).clickable(onClick = social::openInstagram).padding(10.dp), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            ComposableSingletonsFilmHomeScreen.cameraGlyph()
            Text("اینستاگرام سیمبا", color = FilmText, fontSize = 11.sp)
        }
        Row(Modifier.clip(RoundedCornerShape(12.dp)).background(FilmSurface).clickable(onClick = social::openTelegram).padding(10.dp), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            ComposableSingletonsFilmHomeScreen.telegramIcon()
            Text("تلگرام سیمبا", color = FilmText, fontSize = 11.sp)
        }
    }
}

@Composable
private fun AppUpdateDialog(social: FilmSocialController) {
    val update = social.appUpdate ?: return
    if (social.appUpdateDismissed) return
    // For a forced update, the outside-tap dismiss does nothing and the later button is left out,
    // so only the update button can act.
    AlertDialog(
        onDismissRequest = { if (!update.force) social.dismissAppUpdate() },
        title = { Text(update.title.ifBlank { "نسخه جدید سیمبا" }) },
        text = { Text(update.body.ifBlank { "نسخه ${update.versionName} آماده نصب است." }) },
        confirmButton = { TextButton(social::openAppUpdate) { Text("به‌روزرسانی") } },
        dismissButton = { if (!update.force) TextButton(social::dismissAppUpdate) { Text("بعداً") } },
    )
}
