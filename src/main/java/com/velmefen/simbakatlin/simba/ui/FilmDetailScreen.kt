package com.velmefen.simbakatlin.simba.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material.icons.filled.BookmarkBorder
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velmefen.simbakatlin.simba.FilmController
import com.velmefen.simbakatlin.simba.FilmSourceAction
import com.velmefen.simbakatlin.simba.data.SimbaPoster
import com.velmefen.simbakatlin.simba.data.SimbaSource
import com.velmefen.simbakatlin.simba.social.SocialPublicList
import com.velmefen.simbakatlin.simba.social.SocialSuggestion

// صفحه جزئیات فیلم یا سریال: اطلاعات، فصل‌ها و قسمت‌ها، سورس‌ها، واکنش‌ها و پیشنهادها.
@Composable
fun FilmDetailScreen(controller: FilmController) {
    val poster = controller.detail
    val social = controller.social
    LaunchedEffect(controller.detailResetKey, poster != null) { if (poster != null) controller.applyPendingDetailScroll() }
    val more = remember { mutableStateOf(false) }
    Column(Modifier.fillMaxSize()) {
        FilmTopBar(poster?.title.orEmpty().ifBlank { "جزئیات" }, poster?.year.orEmpty(), controller::back) {
            if (poster != null) {
                IconButton(controller::shareCurrent) { Icon(Icons.Filled.Share, "اشتراک‌گذاری", tint = FilmText) }
                val saved = controller.saved.any { it.id == poster.id }
                IconButton(controller::toggleSaved) { Icon(if (saved) Icons.Filled.Bookmark else Icons.Filled.BookmarkBorder, "ذخیره", tint = if (saved) FilmAccent else FilmText) }
                IconButton({ more.value = true }) { Icon(Icons.Filled.MoreVert, "بیشتر", tint = FilmText) }
            }
        }
        val error = controller.detailError
        when {
            poster == null && error != null -> Column(Modifier.fillMaxWidth().padding(28.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                Text(error, color = FilmRed, fontSize = 12.sp)
                TextButton({ controller.detailRequestId?.let { controller.openDetail(it, "") } }, content = ComposableSingletons.retryLabel)
            }
            poster == null -> FilmLoading("در حال دریافت اطلاعات...")
            else -> LazyColumn(Modifier.fillMaxSize(), controller.detailListState, PaddingValues(bottom = 24.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                item(key = "header") { DetailHeader(controller, poster) }
                item(key = "actions") { DetailActions(controller, poster) }
                val kind = if (poster.isSeries) "serie" else "movie"
                item(key = "reactions") { Column(Modifier.padding(horizontal = 18.dp)) { FilmContentReactionBar(controller, kind, poster.id.orEmpty()) } }
                item(key = "review") { ReviewRow(controller, kind, poster.id.orEmpty()) }
                if (poster.isSeries) seriesEpisodes(controller) else {
                    val sources = controller.currentSources()
                    if (sources.isNotEmpty()) {
                        item(key = "sources-title", content = ComposableSingletons.sourcesHeader)
                        items(sources.size, DetailSourceKeyFn({ "source-${it.id}-${it.url}" }, sources), DetailSourceTypeFn(DetailSourceNoType, sources)) { item -> DetailSourceItem(sources, controller)(this, item) }
                    }
                }
                if (social.detailSuggestionsLoading && social.detailAiSuggestions.isEmpty()) {
                    item(key = "ai-title", content = ComposableSingletons.aiPreparingHeader)
                    item(key = "ai-loading", content = ComposableSingletons.aiLoadingRow)
                }
                suggestionRow(controller, "ai", ComposableSingletons.aiSuggestionsHeader, social.detailAiSuggestions)
                suggestionRow(controller, "users", ComposableSingletons.userSuggestionsHeader, social.detailUserSuggestions)
                val related = controller.related
                if (related.isNotEmpty()) {
                    item(key = "related-title", content = ComposableSingletons.similarTitlesHeader)
                    item(key = "related") {
                        LazyRow(contentPadding = PaddingValues(horizontal = 18.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                            items(related.size, DetailPosterKeyFn({ "related-${it.id}" }, related), DetailPosterTypeFn(DetailPosterNoType, related)) { item -> DetailPosterItem(related, controller)(this, item) }
                        }
                    }
                }
                val lists = social.detailLists
                if (lists.isNotEmpty()) {
                    item(key = "lists-title", content = ComposableSingletons.inListsHeader)
                    item(key = "lists") {
                        LazyRow(contentPadding = PaddingValues(horizontal = 18.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                            items(lists.size, DetailListKeyFn({ "list-${it.id}" }, lists), DetailListTypeFn(DetailListNoType, lists)) { item -> DetailListItem(lists, controller)(this, item) }
                        }
                    }
                }
            }
        }
    }
    if (poster != null && social.issueReportOpen) FilmIssueReportDialog(controller, poster, social::closeIssueReport)
    if (poster != null && more.value) MoreSheet(controller, poster) { more.value = false }
}

@Composable
private fun ReviewRow(controller: FilmController, kind: String, id: String) {
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 18.dp).clip(RoundedCornerShape(12.dp)).background(FilmSurface).padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text("نظرت درباره این اثر چیست؟", Modifier.weight(1f), color = FilmText, fontSize = 12.sp)
        FilmChip("نوشتن نقد", true) { controller.social.openReviewEditor(kind, id) }
    }
}

// «بیشتر»: استوری از این عنوان و، برای سریال، پاک کردن دیده‌شده‌ها و ادامه تماشا.
@Composable
private fun MoreSheet(controller: FilmController, poster: SimbaPoster, onDismiss: () -> Unit) {
    val social = controller.social
    FilmSheet("بیشتر", poster.title.orEmpty(), onDismiss) {
        SheetRow("استوری «در حال تماشا»") {
            onDismiss()
            social.shareWatchStory(if (poster.isSeries) "serie" else "movie", poster.id.orEmpty(), poster.title.orEmpty(), poster.image ?: poster.cover)
        }
        SheetRow("ساخت استوری از این عنوان") { onDismiss(); social.openStoryCreate(poster) }
        if (poster.isSeries) SheetRow("پاک کردن دیده‌شده‌ها و ادامه تماشا") { onDismiss(); controller.clearCurrentSeriesProgress() }
    }
}

@Composable
private fun DetailHeader(controller: FilmController, poster: SimbaPoster) {
    Column(Modifier.padding(horizontal = 18.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            PosterImage(controller.image(poster.image ?: poster.cover), poster.title, Modifier.size(110.dp, 160.dp), 14.dp, poster.title.orEmpty())
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                Text(poster.title.orEmpty(), color = FilmText, fontSize = 17.sp, fontWeight = FontWeight.ExtraBold)
                FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    listOfNotNull(
                        if (poster.isSeries) "سریال" else "فیلم",
                        poster.year,
                        poster.imdb?.takeIf { it.isNotBlank() }?.let { "IMDb $it" },
                        poster.duration,
                        poster.classification,
                    ).filter { it.isNotBlank() }.forEach { InfoChip(it) }
                    poster.genres.orEmpty().mapNotNull { it.title }.forEach { InfoChip(it) }
                }
            }
        }
        val description = poster.description.orEmpty()
        if (description.isNotBlank()) Text(
            description,
            Modifier.clickable(onClick = controller::toggleDescription),
            color = FilmMuted, fontSize = 11.sp, lineHeight = 19.sp,
            maxLines = if (controller.descriptionExpanded) Int.MAX_VALUE else 4, overflow = TextOverflow.Ellipsis,
        )
    }
}

@Composable
private fun InfoChip(text: String) {
    Text(text, Modifier.clip(RoundedCornerShape(8.dp)).background(FilmSurface2).padding(horizontal = 8.dp, vertical = 4.dp), color = FilmText, fontSize = 10.sp)
}

@Composable
private fun DetailActions(controller: FilmController, poster: SimbaPoster) {
    val social = controller.social
    val kind = if (poster.isSeries) "serie" else "movie"
    val id = poster.id.orEmpty()
    val image = controller.image(poster.image ?: poster.cover)
    Column(Modifier.padding(horizontal = 18.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(
            if (controller.preparingPlayback) "در حال آماده‌سازی..." else "پخش",
            Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(FilmAccent).clickable {
                if (poster.isSeries) controller.play(null) else controller.openSourceSheet(FilmSourceAction.Play)
            }.padding(12.dp),
            color = Color.Black, fontSize = 14.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center,
        )
        FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            FilmChip("پیش‌نمایش", false, controller::playTrailer)
            FilmChip("دانلود", false) { controller.download(null) }
            FilmChip("پخش با برنامه دیگر", false, controller::openExternalSheet)
            FilmChip("افزودن به پلی‌لیست", false, controller::showAddToPlaylist)
            FilmChip("توصیه به دیگران", false) { social.recommendContent(kind, id, poster.title.orEmpty(), image, poster.year) }
            FilmChip("نقد و بررسی", false) { controller.openContentReviews(kind, id, poster.title.orEmpty()) }
            FilmChip("تماشای گروهی", false) { social.openPartyDialog(kind, id, poster.title.orEmpty(), image) }
            FilmChip("گزارش خرابی", false) { social.openIssueReport(kind, id, poster.title.orEmpty(), image) }
        }
    }
}

private fun LazyListScope.seriesEpisodes(controller: FilmController) {
    val seasons = controller.seasons
    if (seasons.isEmpty()) return
    item(key = "seasons") {
        val seasonItem = remember(seasons, controller) { SeriesEpisodeItem(seasons, controller) }
        LazyRow(contentPadding = PaddingValues(horizontal = 18.dp), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            items(seasons.size, SeriesEpisodeKey({ i, s -> "season-$i-${s.id}" }, seasons), SeriesEpisodeContentType(seasons)) { seasonItem(this, it) }
        }
    }
    controller.currentEpisodes().forEachIndexed { index, episode ->
        item(key = "episode-${controller.selectedSeasonIndex}-$index-${episode.id}") {
            val selected = index == controller.selectedEpisodeIndex
            Row(
                Modifier.fillMaxWidth().padding(horizontal = 18.dp).clip(RoundedCornerShape(12.dp))
                    .background(if (selected) FilmAccent.copy(alpha = 0.14f) else FilmSurface)
                    .border(1.dp, if (selected) FilmAccent else FilmBorder, RoundedCornerShape(12.dp))
                    .clickable { controller.selectEpisode(index) }.padding(10.dp),
                verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                Text(episode.title.orEmpty().ifBlank { "قسمت ${index + 1}" }, Modifier.weight(1f), color = FilmText, fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                if (controller.isEpisodeWatched(episode)) Text("دیده شده", color = FilmGreen, fontSize = 9.sp)
                FilmChip("پخش", selected) { controller.playEpisode(episode) }
                IconButton({ controller.downloadEpisode(episode) }, Modifier.size(30.dp), content = ComposableSingletons.downloadEpisodeIcon)
            }
        }
    }
}

private fun LazyListScope.suggestionRow(controller: FilmController, key: String, title: @Composable LazyItemScope.() -> Unit, items: List<SocialSuggestion>) {
    if (items.isEmpty()) return
    item(key = "$key-title", content = title)
    item(key = key) {
        val itemContent = remember(items, controller) { FilmDetailSuggestionItem(items, controller) }
        LazyRow(contentPadding = PaddingValues(horizontal = 18.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            items(items.size, DetailSuggestionKeyFn({ "$key-${it.kind}-${it.id}" }, items), DetailSuggestionTypeFn(DetailSuggestionNoType, items)) { itemContent(this, it) }
        }
    }
}

@Composable
internal fun FilmSourceCard(source: SimbaSource, onClick: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(FilmSurface).clickable(onClick = onClick).padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(source.getLabel(), Modifier.weight(1f), color = FilmText, fontSize = 12.sp, fontWeight = FontWeight.Bold)
        Text("پخش", color = FilmAccent, fontSize = 11.sp, fontWeight = FontWeight.Bold)
    }
}

@Composable
internal fun DetailListCard(film: FilmController, list: SocialPublicList, onClick: () -> Unit) {
    Column(Modifier.size(150.dp, 150.dp).clip(RoundedCornerShape(14.dp)).background(FilmSurface).clickable(onClick = onClick)) {
        Box(Modifier.fillMaxWidth().height(90.dp)) { PosterImage(film.image(list.cover), list.name, Modifier.fillMaxSize(), 0.dp, list.name) }
        Column(Modifier.padding(8.dp)) {
            Text(list.name, color = FilmText, fontSize = 11.sp, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text("${list.itemCount} عنوان • ${list.owner.name}", color = FilmMuted, fontSize = 9.sp, maxLines = 1)
        }
    }
}
