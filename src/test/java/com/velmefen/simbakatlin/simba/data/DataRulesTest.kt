/*
 * Checks data rules that need no server. These cover domain validation and normalization, and
 * saved titles and free-use marks in SimbaPrefs surviving new instances. They also cover SimbaApi
 * poster parsing, the merge of remote history and JalaliDate conversion.
 */
package com.velmefen.simbakatlin.simba.data

import androidx.test.core.app.ApplicationProvider
import android.content.Context
import com.velmefen.simbakatlin.simba.ui.JalaliDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataRulesTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun domainIsValidOnlyWithSchemeAndTrailingSlash() {
        assertTrue(SimbaDomainResolver.isValid("http://127.0.0.1:8080/"))
        assertFalse(SimbaDomainResolver.isValid("   "))
        assertFalse(SimbaDomainResolver.isValid("http://127.0.0.1:8080"))
        // normalize drops a leading BOM and spaces, cuts the address at the quote and adds the
        // trailing slash. Text that holds no address normalizes to the empty string.
        assertEquals("https://a.example/", SimbaDomainResolver.normalize("\uFEFF  https://a.example\";\nrest"))
        assertEquals("", SimbaDomainResolver.normalize("no address here"))
    }

    @Test
    fun savedAndFreeUsedSurviveRoundTrip() {
        val prefs = SimbaPrefs(context)
        val poster = SimbaPoster(id = "7", title = "Film", type = "movie")
        assertTrue(prefs.toggleSaved(poster))
        val again = SimbaPrefs(context)
        // isSaved is keyed by both id and kind, so the stored kind is read back for the check.
        assertTrue(again.isSaved("7", again.saved().single().kind))
        assertFalse(again.toggleSaved(poster))
        assertTrue(again.saved().isEmpty())

        again.markFreeUsed("movie:7")
        again.markFreeUsed("movie:7")
        // Marking the same key twice counts only once.
        assertEquals(1, SimbaPrefs(context).freeUsedCount())
    }

    @Test
    fun posterArrayReadsKeyedArraysAndRejectsErrorAnswers() {
        val api = SimbaApi()
        val list = api.posterArray("""{"data":[{"posted_id":"3","name":"X"},{"id":"4"}]}""")
        // The first entry's id comes from posted_id. The second entry has an id but no name and is
        // dropped. A missing type defaults to movie.
        assertEquals(listOf("3"), list.map { it.id })
        assertEquals("movie", list.single().type)
        // An HTML error page and an error object both give an empty list, not an exception.
        assertTrue(api.posterArray("<html>502 Bad Gateway</html>").isEmpty())
        assertTrue(api.posterArray("""{"error":"not found"}""").isEmpty())
    }

    @Test
    fun aFinishedRemoteEntryReplacesAnOlderLocalResumePoint() {
        val prefs = SimbaPrefs(context)
        prefs.saveHistory(SimbaHistoryItem("9", "movie", "Film", position = 600_000, duration = 3_600_000))
        val finished = SimbaHistoryItem("9", "movie", "Film", position = 3_590_000, duration = 3_600_000, updatedAt = System.currentTimeMillis() + 60_000)
        // The local resume point is at 600 s of 3600 s. The remote entry is a minute newer and at
        // 3590 s, so it wins the merge (count 1) and is stored as finished, with position 0.
        assertEquals(1, prefs.mergeRemoteHistory(listOf(finished)))
        assertEquals(0L, prefs.history().single().position)
    }

    @Test
    fun jalaliDatesAndEsfandLengthFollowTheCalendar() {
        val jalali = JalaliDate.INSTANCE
        assertEquals("1403/01/01", jalali.formatJalali("2024-03-20"))
        assertEquals("1403/09/27", jalali.formatJalali("2024-12-17"))
        assertEquals("2024-03-20", jalali.formatIso(1403, 1, 1))
        // Month 12 has 30 days in 1403 and 29 days in 1407.
        assertEquals(30, jalali.monthLength(1403, 12))
        assertEquals(29, jalali.monthLength(1407, 12))
    }
}
