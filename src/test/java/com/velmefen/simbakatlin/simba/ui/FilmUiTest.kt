/*
 * Base for Robolectric Compose tests that drive the app's FilmController through its screens
 * against the server held by StandInRule. The three rules nest by their order values. The host
 * rule is outermost and registers ComponentActivity with the shadow package manager, so the
 * compose rule can start that activity. StandInRule runs innermost, so its server is up during
 * start() and each test body. start() initialises SimbaGateway, builds the controller with
 * appController and sets content, which subclasses may override; Screens picks the composable for
 * film.screen, and waitFor, waitForText and click move the main looper and reach list items.
 */
package com.velmefen.simbakatlin.simba.ui

import android.app.Application
import android.content.ComponentName
import android.os.Looper
import java.time.Duration
import androidx.activity.ComponentActivity
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.velmefen.simbakatlin.StandInRule
import com.velmefen.simbakatlin.appController
import com.velmefen.simbakatlin.simba.FilmController
import com.velmefen.simbakatlin.simba.FilmScreen
import com.velmefen.simbakatlin.simba.data.SimbaGateway
import org.junit.Before
import org.junit.Rule
import org.junit.rules.TestRule
import org.robolectric.Shadows.shadowOf

/** The real FilmController, built as MainActivity builds it, against the stand-in server; screens routed as the app routes them. */
abstract class FilmUiTest {
    /**
     * Robolectric's application, used by the rules and start(), and by subclasses such as
     * MenuAndThemeTest, which reads SimbaPrefs from it.
     */
    val app: Application = ApplicationProvider.getApplicationContext()

    /**
     * Outermost rule: ComponentActivity has to be known to the shadow package manager before the
     * compose rule starts it; addActivityIfNotPresent leaves an existing entry as it is, so each
     * test can call it again.
     */
    @get:Rule(order = 0)
    val host = TestRule { base, _ ->
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
        // Returns the statement unchanged: the registration runs when the rule is applied, before
        // any rule's statement is evaluated.
        base
    }

    @get:Rule(order = 1)
    val compose = createComposeRule()

    @get:Rule(order = 2)
    val standIn = StandInRule()
    /**
     * A getter, so each read goes through standIn and names the server of the test being run.
     */
    val server get() = standIn.server
    /**
     * Set in start(); reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var film: FilmController

    @Before
    fun start() {
        // Initialised before appController is called, so the controller is built after the gateway
        // is set up.
        SimbaGateway.init(app)
        film = appController(app).filmController
        // Calls content through the property, so a subclass override is what gets drawn.
        compose.setContent { content() }
    }

    /** What the test shows: the screen the controller routes to, as the app does. */
    open val content: @Composable () -> Unit = { Screens(film) }

    // Robolectric's clock only moves when told, so each poll lets 50 ms of main-looper time (delays, debounces) pass.
    fun waitFor(ok: () -> Boolean) = compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); ok() }

    /**
     * Substring match: any node whose text contains the given text ends the wait, for example part
     * of a longer label; it times out after 60,000 ms like waitFor.
     */
    fun waitForText(text: String) = waitFor { compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

    /** Scrolls the first list that holds [text] (the whole label) to it, then taps it. */
    fun click(text: String) {
        // Tries each list that supports scroll-to-index in turn. runCatching absorbs the failure
        // of a list that lacks the label, and firstOrNull stops at the first list that succeeds.
        // Only the scroll counts, not the index returned; if no list holds the label, nothing
        // scrolls and the tap below still runs.
        compose.onAllNodes(hasScrollToIndexAction()).fetchSemanticsNodes().indices.firstOrNull {
            runCatching { compose.onAllNodes(hasScrollToIndexAction())[it].performScrollToNode(hasText(text)) }.isSuccess
        }
        // onNodeWithText matches the whole text and needs exactly one such node, so a label shown
        // twice, or not at all, fails here.
        compose.onNodeWithText(text).performClick()
    }
}

/**
 * Draws the composable for c.screen; a screen with no branch, such as Home or Detail, shows only
 * its enum name as text.
 */
@Composable
internal fun Screens(c: FilmController) {
    when (c.screen) {
        FilmScreen.Menu -> FilmMenuScreen(c)
        FilmScreen.Browse -> FilmBrowseScreen(c)
        FilmScreen.Categories -> FilmCategoriesScreen(c)
        FilmScreen.Actors -> FilmActorsScreen(c)
        FilmScreen.Collections -> FilmCollectionsScreen(c)
        FilmScreen.Live -> FilmLiveScreen(c)
        FilmScreen.Saved -> FilmSavedScreen(c)
        FilmScreen.Watched -> FilmWatchedScreen(c)
        FilmScreen.History -> FilmHistoryScreen(c)
        FilmScreen.Downloads -> FilmDownloadsScreen(c)
        FilmScreen.DownloadSettings -> FilmDownloadSettingsScreen(c)
        FilmScreen.Playlists -> FilmPlaylistsScreen(c)
        FilmScreen.PlaylistDetail -> FilmPlaylistDetailScreen(c)
        FilmScreen.TopContent -> FilmTopContentScreen(c)
        FilmScreen.TrendAll -> FilmTrendAllScreen(c)
        FilmScreen.CommunitySuggestions -> FilmCommunityAllScreen(c, false)
        else -> Text(c.screen.name)
    }
    // Both sheets are composed after the routed screen for every screen value, so they are drawn
    // over it.
    FilmDownloadModeSheet(c)
    FilmPlaylistAddSheet(c)
}
