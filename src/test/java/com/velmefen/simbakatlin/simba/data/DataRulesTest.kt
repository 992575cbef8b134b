package com.velmefen.simbakatlin.simba.data

import androidx.test.core.app.ApplicationProvider
import android.content.Context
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
        assertEquals("https://a.example/", SimbaDomainResolver.normalize("\uFEFF  https://a.example\";\nrest"))
        assertEquals("", SimbaDomainResolver.normalize("no address here"))
    }

    @Test
    fun savedAndFreeUsedSurviveRoundTrip() {
        val prefs = SimbaPrefs(context)
        val poster = SimbaPoster(id = "7", title = "Film", type = "movie")
        assertTrue(prefs.toggleSaved(poster))
        val again = SimbaPrefs(context)
        assertTrue(again.isSaved("7", again.saved().single().kind))
        assertFalse(again.toggleSaved(poster))
        assertTrue(again.saved().isEmpty())

        again.markFreeUsed("movie:7")
        again.markFreeUsed("movie:7")
        assertEquals(1, SimbaPrefs(context).freeUsedCount())
    }

    @Test
    fun posterArrayReadsKeyedArraysAndRejectsErrorAnswers() {
        val api = SimbaApi()
        val list = api.posterArray("""{"data":[{"posted_id":"3","name":"X"},{"id":"4"}]}""")
        assertEquals(listOf("3"), list.map { it.id })
        assertEquals("movie", list.single().type)
        assertTrue(api.posterArray("<html>502 Bad Gateway</html>").isEmpty())
        assertTrue(api.posterArray("""{"error":"not found"}""").isEmpty())
    }
}
