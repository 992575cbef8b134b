/*
 * Robolectric tests of the home trend and community rails and of the top-content screens, built on
 * FilmUiTest. Two titles are viewed first so the server has hits. homeShown then flips,
 * recomposing content into a Column of the banner, the last trend scope's section and the
 * community section in place of the routed screen. The trend rail's see-all leads to TrendAll, and
 * the top-content screen switches kind between movie and serie.
 */
package com.velmefen.simbakatlin.simba.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.velmefen.simbakatlin.simba.FilmScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.net.URL
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RailsAndTopContentTest : FilmUiTest() {
    // Home rails load once when first shown, so they are shown only after the test's views are logged.
    private var homeShown by mutableStateOf(false)

    /**
     * Outside Home, or before homeShown is set, the routing from FilmUiTest is drawn.
     */
    override val content: @Composable () -> Unit = {
        if (film.screen == FilmScreen.Home && homeShown) Column {
            FilmBannerCarousel(film)
            FilmTrendSection(film, homeTrendScopes.last())
            FilmCommunitySection(film)
        } else Screens(film)
    }

    private fun view(id: String, kind: String) {
        film.openDetail(id, kind)
        waitFor { film.detail?.id == id && !film.detailLoading }
    }

    @Test
    fun trendRailOpensTrendAllAndTopContentSwitchesKind() {
        view("104", "movie"); view("202", "serie")
        // The views are logged in the background; wait until the server counts both.
        waitFor { listOf("movie", "serie").all { URL(server.baseUrl() + "v1/content/top?kind=$it&period=week").readText().contains("\"hits\"") } }
        film.openHome()
        homeShown = true
        waitForText("پربازدیدترین این هفته")
        waitForText("فراتر از ستاره")
        click("مشاهده همه")
        waitFor { film.screen == FilmScreen.TrendAll && film.social.trendAllItems.isNotEmpty() }
        // Only the movie viewed, 104, is in the trend list; the series 202 shows up under the
        // serie kind below.
        assertEquals(listOf("104"), film.social.trendAllItems.map { it.id })
        film.openTopContentScreen("movie", "week")
        waitForText("پربازدیدترین")
        click("سریال")
        waitFor { film.social.topContentAllKind == "serie" && film.social.topContentAll.map { it.id } == listOf("202") }
        waitForText("قلب سئول")
    }

    @Test
    fun communitySuggestionsNeedAnAccount() {
        // This class never logs in, so the community list ends up empty.
        film.openCommunitySuggestions()
        waitForText("پیشنهاد کاربران برای تو")
        waitFor { !film.social.communityAllLoading }
        assertTrue(film.social.communityAll.isEmpty())
    }
}
