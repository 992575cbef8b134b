/*
 * Renders single film screens with createComposeRule under Robolectric on a fixed phone-sized
 * configuration, using the app controller built by appController and logged in as a seeded user. A
 * second seeded user acts through a separately built FilmSocialController against the same
 * backend. That lets the signed-in controller find that user's comments, tweets and follows.
 * waitFor advances the main looper and the compose frames together until a condition holds. step
 * moves the compose clock by hand once a test turns automatic advancing off. The tests cover
 * comment paging and replies, tweets with polls, profile edits and follows, stories, emoji
 * reactions, the watch leaderboard and public lists.
 */
package com.velmefen.simbakatlin.simba.ui

import android.app.Application
import android.content.ComponentName
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.velmefen.simbakatlin.StandInRule
import com.velmefen.simbakatlin.appController
import com.velmefen.simbakatlin.simba.FilmController
import com.velmefen.simbakatlin.simba.auth.SimbaIdentityToken
import com.velmefen.simbakatlin.simba.data.SimbaGateway
import com.velmefen.simbakatlin.simba.data.SimbaPoster
import com.velmefen.simbakatlin.simba.data.SimbaPrefs
import com.velmefen.simbakatlin.simba.social.FilmSocialController
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class CommentsTweetsProfileTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    // The host activity of createComposeRule is not in the app manifest; register it first.
    @get:Rule(order = 0)
    val host = TestRule { base, _ ->
        Shadows.shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
        // The registration runs when the rule is applied, and the test statement is returned
        // unwrapped.
        base
    }

    /**
     * Order 1 puts the compose rule inside the host rule, so the activity is registered before
     * this rule starts it.
     */
    @get:Rule(order = 1)
    val compose = createComposeRule()

    @get:Rule(order = 2)
    val standIn = StandInRule()
    /**
     * Set in start() from the logged-in app controller, so every test sees the signed-in user's
     * state.
     */
    private lateinit var film: FilmController
    private val poster = SimbaPoster(id = "101", title = "شب\u200cهای تهران", type = "movie", image = "/media/poster-101.png")

    @Before
    fun start() {
        // SimbaGateway is initialised before appController builds anything that may use it.
        SimbaGateway.init(app)
        // Built as MainActivity builds it, signed in as the seeded user سارا.
        val controller = appController(app)
        // The test fails right here if the seeded login is refused.
        assertTrue(runBlocking { controller.authController.login("09120000001", "sara1234") })
        film = controller.filmController
    }

    /**
     * Collects only the second user's toasts, because the signed-in controller's toasts go through
     * ShadowToast instead.
     */
    private val aliToasts = mutableListOf<String>()

    // علی, the second seeded user, acting through his own social controller.
    private fun ali() = FilmSocialController(
        app, SimbaPrefs(app), { SimbaIdentityToken.build("2") }, { "2" }, { "علی" }, { null }, { false to null },
        { true }, {}, { aliToasts += it },
    )

    // Runs the main looper (the controllers' scope) and the compose frames until [ok].
    private fun waitFor(ok: () -> Boolean) {
        // Waits at most 60 s, then fails with the most recent toast text.
        val end = System.currentTimeMillis() + 60_000
        while (!ok()) {
            check(System.currentTimeMillis() < end) { "timed out; last toast: ${toast()}" }
            Shadows.shadowOf(Looper.getMainLooper()).idle()
            // Also lets compose finish recomposing, so UI-driven loads such as paging are
            // triggered between polls.
            compose.waitForIdle()
            Thread.sleep(10)
        }
    }

    /**
     * Matches any node whose text contains the given text.
     */
    private fun waitForText(text: String) = waitFor { compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Advances the compose clock by 200 ms, for tests that have turned autoAdvance off.
     */
    private fun step() {
        Shadows.shadowOf(Looper.getMainLooper()).idle()
        compose.mainClock.advanceTimeBy(200)
        compose.waitForIdle()
    }

    private fun toast() = ShadowToast.getTextOfLatestToast()

    @Test
    fun commentOnATitle() {
        val ali = ali()
        ali.openComments("movie", "101")
        // Posts 21 comments, one more than a page. Each send is awaited so they arrive one after
        // another.
        repeat(21) { i ->
            var sent = false
            ali.submitComment("نظر شماره ${i + 1}") { sent = true }
            waitFor { sent }
        }
        film.openDetail("101", "movie")
        waitFor { film.detail != null }
        film.openComments()
        // Only the comments screen is composed, driven by the same film controller.
        compose.setContent { FilmCommentsScreen(film) }
        val social = film.social
        // The first page holds 20 of the 21; the list may already be asking for the next one.
        waitFor { social.comments.size >= 20 && social.commentsTotal == 21 }

        compose.onNode(hasSetTextAction()).performTextInput("نظر من درباره فیلم")
        compose.onNodeWithContentDescription("ارسال نظر").performClick()
        waitFor { social.comments.any { it.body == "نظر من درباره فیلم" } }
        assertEquals("نظر شما ثبت شد.", toast())

        // The newest comment comes first.
        assertEquals("نظر من درباره فیلم", social.comments.first().body)
        compose.onNode(hasScrollToIndexAction()).performScrollToIndex(0)
        // The first reply button belongs to the signed-in user's newest comment.
        compose.onAllNodesWithContentDescription("پاسخ")[0].performClick()
        waitForText("پاسخ به سارا")
        compose.onNode(hasSetTextAction()).performTextInput("پاسخ به نظر خودم")
        compose.onNodeWithContentDescription("ارسال نظر").performClick()
        waitFor { social.comments.first().replies.any { it.body == "پاسخ به نظر خودم" } }

        // The first "👍 0" chip is the like button of that same first comment.
        compose.onAllNodesWithText("👍 0")[0].performClick()
        waitFor { social.comments.first().likes == 1 }
        compose.onAllNodesWithContentDescription("گزارش")[0].performClick()
        waitFor { toast() == "گزارش شما ثبت شد." }

        // Scrolling to the end makes the list load the rest. 22 is the 21 seeded comments plus the
        // user's own, with no further page.
        compose.onNode(hasScrollToIndexAction()).performScrollToIndex(social.comments.size)
        waitFor { social.comments.size == 22 && !social.commentsHasMore }
    }

    @Test
    fun tweetWithAPollInTheFeed() {
        val ali = ali()
        var posted = false
        ali.createTweet(poster, "توییت علی درباره فیلم", "", emptyList()) { posted = true }
        waitFor { posted }
        film.openTweets()
        compose.setContent {
            Box {
                FilmTweetsScreen(film)
                // The composer sheet sits over the feed inside a Box, so both are live at once.
                FilmTweetComposerSheet(film)
            }
        }
        waitFor { film.social.tweets.isNotEmpty() }

        compose.onNodeWithContentDescription("توییت جدید").performClick()
        // Publishing with an empty body shows a validation message and leaves the composer open.
        compose.onNodeWithText("انتشار توییت").performClick()
        waitForText("متن توییت را بنویس.")
        assertTrue(film.social.tweetComposerOpen)

        compose.onNode(hasSetTextAction() and hasText("متن توییت")).performTextInput("کدام بهتر است؟")
        // The screen has one toggleable node, the poll switch.
        compose.onNode(isToggleable()).performClick()
        compose.onNode(hasSetTextAction() and hasText("متن نظرسنجی")).performTextInput("انتخاب شما")
        compose.onNode(hasSetTextAction() and hasText("جستجوی گزینه")).performTextInput("ها")
        // The two posters found by the search become the poll's options.
        waitFor { film.pickerPosters.size >= 2 }
        // onLast picks the last node carrying the title when it appears in more than one place.
        film.pickerPosters.take(2).forEach { compose.onAllNodesWithText(it.title!!).onLast().performClick() }
        compose.onNodeWithText("انتشار توییت").performClick()
        waitFor { !film.social.tweetComposerOpen }
        assertEquals("توییت منتشر شد.", toast())
        val mine = film.social.tweets.first()
        assertEquals("کدام بهتر است؟", mine.body)
        assertEquals(2, mine.poll!!.options.size)

        compose.onAllNodesWithText(mine.poll!!.options[0].text)[0].performClick()
        waitFor { film.social.tweets.first().poll?.myVote == 0 }
        compose.onAllNodesWithText("👍 0")[0].performClick()
        waitFor { film.social.tweets.first().likes == 1 }
        // Index 1 is the second tweet, the one the other user posted, because the user's own tweet
        // is now first.
        compose.onAllNodesWithText("💬 0")[1].performClick()
        waitForText("پاسخ به علی")
        compose.onNode(hasSetTextAction() and hasText("متن توییت")).performTextInput("موافقم")
        compose.onNodeWithText("ارسال پاسخ").performClick()
        waitFor { toast() == "پاسخ ثبت شد." }
        assertEquals(listOf("موافقم"), film.social.tweets[1].replies.map { it.body })
    }

    @Test
    fun myProfileAndAnother() {
        film.openMyProfile()
        compose.setContent { FilmProfileScreen(film) }
        val social = film.social
        waitFor { social.viewedProfile?.isMe == true }
        val saraId = social.viewedProfile!!.id

        // The only toggleable node here is the privacy switch.
        compose.onNode(isToggleable()).performClick()
        waitFor { social.viewedProfile?.isPrivate == true }

        compose.onNode(hasClickAction() and hasContentDescription("سارا")).performClick()
        waitFor { social.avatarOptions.isNotEmpty() }
        // Picks the second avatar. The check below compares only the file name after the last '/'.
        compose.onAllNodes(hasClickAction() and hasContentDescription("آواتار"))[1].performClick()
        waitFor { social.viewedProfile?.avatar?.contains(social.avatarOptions[1].substringAfterLast('/')) == true }
        // An AlertDialog holding a text field never lets Robolectric go idle, so the dialog is opened and its
        // Save is made the way the dialog makes it.
        compose.onNodeWithText("ویرایش پروفایل").assertExists()
        social.saveProfile("سارا جان", "2000-03-20", "تهران", "female", listOf("درام"), emptyList())
        waitFor { social.viewedProfile?.name == "سارا جان" }
        waitForText("سارا جان")
        assertEquals("پروفایل ذخیره شد.", toast())

        compose.onNodeWithText("توییت\u200cها").performClick()
        // Switching tabs sets profileTab, and the test waits for that tab's activity to finish
        // loading.
        waitFor { social.profileTab == "tweets" && !social.profileActivityLoading }

        // علی asks to follow the now private profile; the request is approved here.
        val ali = ali()
        // Because the profile is now private, this sends a follow request instead of following at
        // once.
        ali.toggleFollow(saraId)
        waitFor { aliToasts.isNotEmpty() }
        val aliId = ali.myUserId()
        // Reloads the profile so that the pending request appears with its approve button.
        social.reloadUserProfile()
        waitForText("تأیید")
        compose.onNodeWithText("تأیید").performClick()
        waitFor { social.followRequests.isEmpty() }

        film.openUserProfile(aliId)
        waitFor { social.viewedProfile?.name == "علی" }
        // The other user's profile was never made private, so following takes effect immediately.
        compose.onNodeWithText("دنبال کردن").performClick()
        waitFor { social.viewedProfile?.isFollowing == true }
        waitForText("دنبال می\u200cکنی")
    }

    @Test
    fun storyFromAPosterThenViewedAndReacted() {
        // The picker is opened through the controller before the content is set.
        film.social.openStoryCreatePicker()
        compose.setContent {
            Column {
                FilmStoryRail(film)
                Box {
                    FilmStoryCreateSheet(film)
                    FilmStoryViewer(film)
                }
            }
        }
        // The search text has to match at least one poster title before one can be picked.
        compose.onNode(hasSetTextAction() and hasText("جستجوی فیلم و سریال")).performTextInput("شب")
        waitFor { film.pickerPosters.isNotEmpty() }
        compose.onNodeWithText(film.pickerPosters.first().title!!).performClick()
        compose.onNode(hasSetTextAction() and hasText("متن استوری")).performTextInput("حتما ببینید")
        compose.onNodeWithText("انتشار استوری").performClick()
        waitFor { !film.social.storyCreateOpen }
        // Reloads the story rail so that the new story forms a group.
        film.social.loadStories()
        waitFor { film.social.storyGroups.isNotEmpty() }

        // From here the compose clock moves only when step advances it, 200 ms at a time.
        compose.mainClock.autoAdvance = false
        step()
        compose.onNodeWithText("استوری من").performClick()
        step()
        val emoji = film.social.emojiOptions.first()
        compose.onNodeWithText(emoji).performClick()
        step()
        waitFor { film.social.currentStory()?.myEmoji == emoji }
    }

    @Test
    fun tweetGetsItsFirstEmoji() {
        val ali = ali()
        var posted = false
        ali.createTweet(poster, "توییت بی‌واکنش", "", emptyList()) { posted = true }
        waitFor { posted }
        film.openTweets()
        compose.setContent { FilmTweetsScreen(film) }
        waitFor { film.social.tweets.isNotEmpty() }
        // A newly posted tweet starts without any emoji reactions.
        assertTrue(film.social.tweets.first().emojis.isEmpty())
        val emoji = film.social.emojiOptions.first()
        // The "+😊" chip on the first tweet opens the emoji choices.
        compose.onAllNodesWithText("+😊")[0].performClick()
        compose.onNodeWithText(emoji).performClick()
        waitFor { film.social.tweets.first().myEmoji == emoji }
        // After one reaction, that emoji's count is exactly 1.
        assertEquals(1, film.social.tweets.first().emojis.single { it.emoji == emoji }.count)
    }

    @Test
    fun watchLeaderboardDialogFromTheProfile() {
        // 600 is expected to show in the leaderboard as 10 minutes (600 / 60).
        film.social.reportWatch("101", "movie", null, 600)
        film.openMyProfile()
        compose.setContent { FilmProfileScreen(film) }
        waitFor { film.social.viewedProfile?.isMe == true }
        compose.onNodeWithText("رتبه\u200cبندی تماشا").performClick()
        waitFor { compose.onAllNodesWithText("10 دقیقه").fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun publicListsDialogFromTheProfile() {
        val prefs = SimbaPrefs(app)
        val list = prefs.createPlaylist("شب‌های معمایی")!!
        listOf("101", "102", "103", "104", "105").forEach { prefs.addToPlaylist(list.id, SimbaPoster(it, "عنوان $it", "movie", image = "/media/poster-$it.png")) }
        film.social.pushLibraryNow(manual = true)
        // lastSyncAt above zero shows that a push has completed.
        waitFor { film.social.lastSyncAt > 0 && !film.social.syncing }
        film.openMyProfile()
        compose.setContent { FilmProfileScreen(film) }
        waitFor { film.social.viewedProfile?.isMe == true }
        compose.onNodeWithText("لیست\u200cهای عمومی").performClick()
        // The row shows the item count, 5, together with the owner's name.
        waitForText("5 عنوان • سارا")
        compose.onNodeWithText("شب‌های معمایی").performClick()
        // Opening the list shows its items, including the last one added, 105.
        waitForText("عنوان 105")
    }
}
