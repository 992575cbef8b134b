/*
 * Two Compose screens show rankings: actors ordered by search count, and titles filtered by year,
 * kind and country. Both read all their state from the FilmController's social controller and
 * start a load in a LaunchedEffect. Each then shows a loader, an empty message or a lazy list. On
 * the content screen every year, kind and country control calls loadContentRankings with one
 * changed argument, and the chips highlight themselves by comparing against contentRankingYear,
 * contentRankingKind and contentRankingCountry. Tapping an actor row opens search, and tapping a
 * title row opens its detail page through the FilmController.
 */
package com.velmefen.simbakatlin.simba.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velmefen.simbakatlin.simba.FilmController
import com.velmefen.simbakatlin.simba.social.FilmSocialController
import com.velmefen.simbakatlin.simba.social.SocialActorRank
import com.velmefen.simbakatlin.simba.social.SocialContentRank
import com.velmefen.simbakatlin.simba.ui.PosterImage as RemoteImage
import java.util.Calendar

@Composable
fun FilmActorRankingScreen(film: FilmController) {
    val s = film.social
    // Keyed on Unit, so this runs each time the screen enters composition and refetches even if
    // rankings were already loaded.
    LaunchedEffect(Unit) { s.loadActorRankings() }
    // The loading branch is checked first, so a list that is empty while loading shows the loader,
    // not the empty message.
    Column(Modifier.fillMaxSize().background(filmBg)) { FilmTopBar("رتبه\u200cبندی بازیگران", "بر اساس بیشترین جستجو", { goBackFromActorRankings(film) }); when { s.actorRankingsLoading -> FilmLoading("در حال دریافت رتبه\u200cبندی بازیگران..."); s.actorRankings.isEmpty() -> FilmEmpty("هنوز جستجوی بازیگری ثبت نشده"); else -> LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(14.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) { populateActorRankingList(film, s, this) } } }
}

private fun goBackFromActorRankings(controller: FilmController) { controller.back() }

private fun populateActorRankingList(
    controller: FilmController,
    s: FilmSocialController,
    scope: LazyListScope,
) {
    // The list is read once here, and both the key and the item lambdas index into this same list,
    // so their indexes stay consistent.
    val actors = s.actorRankings
    scope.items(
        count = actors.size,
        key = { i -> "$i-${actorRankKey(actors[i])}" },
        contentType = { null },
    ) { i -> renderActorRatingRow(controller, actors[i]) }
}

/**
 * Keys come from the search term. The list prefixes each key with the row index, so actors with the
 * same term, or with blank terms, still get distinct keys.
 */
private fun actorRankKey(r: SocialActorRank): Any = "ar-${r.term}"

@Composable
private fun renderActorRatingRow(controller: FilmController, r: SocialActorRank) {
    // selectActor runs before openSearchWithQuery, so the actor is already selected when search
    // opens. The query sent is the actor's name, while the blank check is on the term.
    Row(Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).background(filmSurface).border(1.dp, filmBorder, RoundedCornerShape(14.dp)).clickable {
        // Actors without a search term cannot be opened in search
        if (r.term.isNotBlank()) { controller.social.selectActor(r.name, r.image); controller.openSearchWithQuery(r.name) }
    }.padding(10.dp), horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) { Text("#${r.rank}", color = filmAccent, fontSize = 16.sp, fontWeight = FontWeight.Black); RemoteImage(controller.image(r.image), r.name, Modifier.size(66.dp), 33.dp, r.name); Column(Modifier.weight(1f)) { Text(r.name, color = filmText, fontSize = 15.sp, fontWeight = FontWeight.Bold) } }
}

@Composable
fun FilmContentRankingScreen(film: FilmController) {
    val s = film.social
    // This loads only when the list is empty, so coming back to the screen keeps whatever year,
    // kind and country were last loaded.
    LaunchedEffect(Unit) { if (s.contentRankings.isEmpty()) s.loadContentRankings() }
    // Without known years, offer the current year and the four before it
    val years = s.contentRankingYears.ifEmpty { (0..4).map { Calendar.getInstance().get(Calendar.YEAR) - it } }
    // For example, if the current year is Y, the fallback years are Y, Y-1, Y-2, Y-3 and Y-4. The
    // fallback list is never empty, so the ?: defaults in the arrow colours below only guard
    // maxOrNull.
    Column(Modifier.fillMaxSize().background(filmBg)) {
        FilmTopBar("رتبه\u200cبندی فیلم و سریال", "۲۰ عنوان برتر هر سال", { goBackFromContentRankings(film) })
        Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            // The arrow is accent-coloured only while a newer listed year exists. It stays
            // clickable at the newest year, and loadNewerYearRanking then does nothing.
            Text("جدیدتر", Modifier.clip(RoundedCornerShape(8.dp)).clickable { loadNewerYearRanking(s, years) }.padding(horizontal = 6.dp, vertical = 8.dp), color = if (s.contentRankingYear < (years.maxOrNull() ?: s.contentRankingYear)) filmAccent else filmMuted.copy(alpha = 0.4f), fontSize = 9.sp, fontWeight = FontWeight.Bold)
            LazyRow(Modifier.weight(1f), contentPadding = PaddingValues(4.dp), horizontalArrangement = Arrangement.spacedBy(6.dp)) { populateYearChips(years, s, this) }
            // This mirrors the newer arrow: it is dimmed once contentRankingYear is at or below
            // the smallest listed year.
            Text("قدیمی\u200cتر", Modifier.clip(RoundedCornerShape(8.dp)).clickable { loadOlderYearRanking(s, years) }.padding(horizontal = 6.dp, vertical = 8.dp), color = if (s.contentRankingYear > (years.minOrNull() ?: s.contentRankingYear)) filmAccent else filmMuted.copy(alpha = 0.4f), fontSize = 9.sp, fontWeight = FontWeight.Bold)
        }
        // A kind chip is selected only when contentRankingKind equals exactly "movie" or "serie",
        // the same strings the load helpers send.
        Row(Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 4.dp), horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) { FilmChip("فیلم", s.contentRankingKind == "movie") { loadMovieRankings(s) }; FilmChip("سریال", s.contentRankingKind == "serie") { loadSerieRankings(s) } }
        LazyRow(contentPadding = PaddingValues(horizontal = 14.dp, vertical = 4.dp), horizontalArrangement = Arrangement.spacedBy(6.dp)) { populateCountryChips(s, this) }
        when { s.contentRankingsLoading -> FilmLoading("در حال محاسبه رتبه\u200cبندی..."); s.contentRankings.isEmpty() -> FilmEmpty("برای این سال و دسته\u200cبندی عنوانی پیدا نشد"); else -> LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(14.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) { populateContentRankingList(film, s, this) } }
    }
}

private fun goBackFromContentRankings(controller: FilmController) { controller.back() }

private fun populateYearChips(
    years: List<Int>,
    s: FilmSocialController,
    scope: LazyListScope,
) {
    // The years are sorted newest first, so the chip row reads from the newest year to the oldest,
    // whatever order contentRankingYears has.
    val sorted = years.sortedDescending()
    scope.items(
        count = sorted.size,
        contentType = { null },
    ) { i ->
        val y = sorted[i]
        // The highlighted chip follows contentRankingYear. If the current year is not in the list,
        // no chip is highlighted.
        FilmChip("$y", s.contentRankingYear == y) { s.loadContentRankings(y) }
    }
}

/**
 * Moves to the nearest listed year newer than the current one, stepping over any gap in the list.
 * Does nothing at the newest listed year.
 */
private fun loadNewerYearRanking(s: FilmSocialController, years: List<Int>) {
    // With years [2024, 2022, 2021] and current 2021, the filter leaves [2024, 2022] and min picks
    // 2022. This works even when the current year is missing from the list.
    val y = years.filter { it > s.contentRankingYear }.minOrNull()
    if (y != null) s.loadContentRankings(y)
}

private fun populateCountryChips(
    s: FilmSocialController,
    scope: LazyListScope,
) {
    // The first value of each pair is compared with contentRankingCountry and sent to the loader,
    // and the second is the label shown. Values must stay distinct because they form the item
    // keys.
    val countries = listOf(
        "all" to "کل",
        "turkey" to "ترکی",
        "korea" to "کره\u200cای",
        "usa" to "امریکایی",
        "china" to "چینی",
        "japan" to "ژاپنی",
        "animation" to "انیمیشن",
        "india" to "هندی",
        "spain" to "اسپانیا",
        "france" to "فرانسه",
        "russia" to "روسیه",
        "uk" to "انگلیس",
    )
    for ((v, l) in countries) {
        // Each item is added separately with a fixed key, so the chip order follows the list
        // above.
        scope.item(key = "country-$v") { renderContentRankingChip(l, s, v) }
    }
}

@Composable
private fun renderContentRankingChip(
    label: String,
    s: FilmSocialController,
    country: String,
) { FilmChip(label, s.contentRankingCountry == country) { loadCountryRankings(s, country) } }

private fun loadCountryRankings(s: FilmSocialController, country: String) {
    // Only the country is passed by name, and the other arguments are left to their defaults in
    // loadContentRankings.
    s.loadContentRankings(country = country)
}

private fun loadSerieRankings(s: FilmSocialController) { s.loadContentRankings(kind = "serie") }

private fun loadMovieRankings(s: FilmSocialController) { s.loadContentRankings(kind = "movie") }

/**
 * Moves to the nearest listed year older than the current one, like the newer arrow. It stops at
 * the oldest listed year.
 */
private fun loadOlderYearRanking(s: FilmSocialController, years: List<Int>) {
    // With years [2024, 2022, 2021] and current 2024, the filter leaves [2022, 2021] and max picks
    // 2022. With current 2021 nothing is left, so no load happens.
    val y = years.filter { it < s.contentRankingYear }.maxOrNull()
    if (y != null) s.loadContentRankings(y)
}

private fun populateContentRankingList(
    controller: FilmController,
    s: FilmSocialController,
    scope: LazyListScope,
) {
    val ranks = s.contentRankings
    scope.items(
        count = ranks.size,
        key = { i -> contentRankKey(ranks[i]) },
        contentType = { null },
    ) { i -> renderRankingMovieRow(controller, ranks, i) }
}

/**
 * Compose lazy lists reject duplicate keys, so the rankings list must not hold two entries with
 * the same kind and id. Including kind keeps equal ids of different kinds apart.
 */
private fun contentRankKey(r: SocialContentRank): Any = "cr-${r.kind}-${r.id}"

@Composable
private fun renderRankingMovieRow(
    controller: FilmController,
    ranks: List<SocialContentRank>,
    i: Int,
) {
    val rank = ranks[i]
    // The counts are scaled by ten, and likes and recommendations have a floor of 30: likes 2
    // gives 20, which shows as 30, while likes 5 shows as 50. Views have no floor, so 0 views
    // shows 0. The tap passes id, kind and title to openDetail.
    Row(Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).background(filmSurface).border(1.dp, filmBorder, RoundedCornerShape(14.dp)).clickable { controller.openDetail(rank.id, rank.kind, rank.title) }.padding(9.dp), horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) { Text("#${rank.rank}", color = filmAccent, fontSize = 16.sp, fontWeight = FontWeight.Black); RemoteImage(controller.image(rank.image), rank.title, Modifier.width(72.dp).height(104.dp), 9.dp, rank.title); Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(3.dp)) { Text(rank.title, color = filmText, fontSize = 15.sp, fontWeight = FontWeight.Bold, overflow = TextOverflow.Ellipsis, maxLines = 1); Text("${rank.year} • امتیاز ${rank.score}", color = filmMuted, fontSize = 11.sp); Text("${rank.views * 10} بازدید • ${maxOf(rank.likes * 10, 30)} لایک • ${maxOf(rank.recommendations * 10, 30)} توصیه", color = filmMuted, fontSize = 10.sp) } }
}
