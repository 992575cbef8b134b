/*
 * Calls SimbaRepository against a StubServer started before each test. The base URL is committed
 * to preferences before SimbaGateway.init runs. Each test uses runBlocking, so the repository's
 * suspend calls complete before the assertions run.
 */
package com.velmefen.simbakatlin.simba.data

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/** The data layer (SimbaRepository -> SimbaApi -> SimbaGateway) against the stand-in gateway. */
@RunWith(RobolectricTestRunner::class)
class GatewayCatalogueTest {
    private lateinit var server: StubServer
    private val repo = SimbaRepository()

    @Before
    fun pointAppAtServer() {
        server = StubServer.start(0)
        val context: Context = ApplicationProvider.getApplicationContext()
        context.getSharedPreferences("simba_social", Context.MODE_PRIVATE).edit()
            .putString("manual_base_url", server.baseUrl()).commit()
        SimbaGateway.init(context)
    }

    @After
    fun stop() = server.stop()

    @Test
    fun homeCatalogue() = runBlocking {
        val home = repo.home()
        assertTrue(home.posters.orEmpty().isNotEmpty())
        assertTrue(home.genres.orEmpty().isNotEmpty())
        assertTrue(home.slides.orEmpty().isNotEmpty())
    }

    @Test
    fun searchPagesInPersianAndEnglish() = runBlocking {
        val first = repo.search("کوتاه")
        // Page one holds 20 matches and reports more, and page two holds the remaining 2, so there
        // are 22 matches in total.
        assertEquals(20, first.items.size)
        assertTrue(first.hasMore)
        val second = repo.search("کوتاه", page = 2)
        assertEquals(2, second.items.size)
        assertFalse(second.hasMore)
        assertTrue(repo.search("Short Film 7", english = true).items.any { it.title == "Short Film 7" })
    }

    @Test
    fun seriesDetailWithSeasons() = runBlocking {
        // The first series is looked for in the home posters and then in the series page; first
        // throws if none has isSeries.
        val series = repo.home().posters.orEmpty().plus(repo.seriesPage().items).first { it.isSeries }
        val detail = repo.detail(series.id!!)!!
        assertEquals(series.title, detail.title)
        val seasons = repo.seasons(series.id!!)
        assertEquals(2, seasons.size)
        assertTrue(seasons.all { it.episodes.orEmpty().isNotEmpty() })
    }

    @Test
    fun unknownIdAndUnreachableServer() = runBlocking {
        assertNull(repo.detail("no-such-title"))
        assertTrue(repo.seasons("no-such-title").isEmpty())
        // With the server stopped, the repository reports the failure as SimbaApiException.
        server.stop()
        val failure = runCatching { repo.home() }.exceptionOrNull()
        assertTrue(failure is SimbaApiException)
    }
}
