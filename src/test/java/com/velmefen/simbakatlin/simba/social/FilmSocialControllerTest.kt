/*
 * Runs FilmSocialController end to end under Robolectric against a StubServer started for each
 * test, whose base URL is saved in the "simba_social" preferences before any controller is built.
 * Each test builds a controller from lambdas that read the loggedIn flag and record login requests
 * and toast messages. It then starts an action and uses await to spin the main looper until a
 * callback, a loading flag or a list shows the server's answer. The tests cover tweets, comments
 * with replies and reactions, follow requests to a private profile, duel votes, library push and
 * pull, public list search, the logged-out path and base URL fallback.
 */
package com.velmefen.simbakatlin.simba.social

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.velmefen.simbakatlin.simba.auth.SimbaIdentityToken
import com.velmefen.simbakatlin.simba.data.SimbaDeviceInfo
import com.velmefen.simbakatlin.simba.data.SimbaPoster
import com.velmefen.simbakatlin.simba.data.SimbaPrefs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** FilmSocialController against the stand-in social server, built with FilmController's arguments. */
@RunWith(RobolectricTestRunner::class)
class FilmSocialControllerTest {
    private lateinit var server: StubServer
    private lateinit var context: Context
    /**
     * Every message a controller sends to its toast lambda lands here, and tests count them to
     * know when a call without a callback has finished.
     */
    private val toasts = mutableListOf<String>()
    /**
     * Read each time a lambda runs, so changing it mid-test changes what an already built
     * controller sees on its next action.
     */
    private var loggedIn = true
    private var loginRequests = 0
    /**
     * Its id "101" is the contentId the feed assertions look for.
     */
    private val poster = SimbaPoster(id = "101", title = "شب\u200cهای تهران", type = "movie", image = "/media/poster-101.png")

    @Before
    fun pointAppAtServer() {
        // Port 0 lets the OS pick a free port.
        server = StubServer.start(0)
        context = ApplicationProvider.getApplicationContext()
        SimbaDeviceInfo.init(context)
        // commit writes synchronously, so the URL is stored before the controller first reads
        // these preferences.
        socialPrefs().edit().putString("manual_base_url", server.baseUrl()).commit()
    }

    @After
    fun stop() = server.stop()

    private fun socialPrefs() = context.getSharedPreferences("simba_social", Context.MODE_PRIVATE)

    // The lambdas stand in for the auth controller that FilmController forwards.
    private fun controller(userId: String = "1") = FilmSocialController(
        context, SimbaPrefs(context), { if (loggedIn) SimbaIdentityToken.build(userId) else null },
        { if (loggedIn) userId else null }, { "" }, { null }, { false to null }, { loggedIn },
        { loginRequests++ }, { toasts += it },
    )

    /**
     * Polls done, idling the main looper each round so that results posted back to it run, and
     * sleeping 10 ms so background work can move on. After 60 s it fails and prints the toasts
     * collected so far.
     */
    private fun await(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 60_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what; toasts: $toasts" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun postedTweetShowsInTheFeed() {
        val social = controller()
        var posted: Boolean? = null
        // The callback receives whether the post succeeded, so null here means the server has not
        // answered yet.
        social.createTweet(poster, "یک فیلم دیدنی", "", emptyList()) { posted = it }
        await("tweet") { posted != null }
        assertEquals(true, posted)
        social.loadTweets(true)
        await("feed") { !social.tweetsLoading }
        assertTrue(social.tweets.any { it.body == "یک فیلم دیدنی" && it.contentId == "101" })
    }

    @Test
    fun commentReplyAndReaction() {
        val social = controller()
        social.openComments("movie", "101")
        await("comments") { !social.commentsLoading }
        var sent: Boolean? = null
        social.submitComment("نظر اول درباره فیلم") { sent = it }
        await("comment") { sent != null }
        // single() also checks that exactly one top-level comment exists at this point.
        val comment = social.comments.single()
        // Makes the next submitComment a reply to this comment rather than a new top-level one.
        social.updateReplyTo(comment)
        // Reset so that the next await waits for the reply's own callback.
        sent = null
        social.submitComment("پاسخ به نظر") { sent = it }
        await("reply") { sent != null }
        // The reply is nested under the comment, and the list still holds a single top-level
        // entry.
        assertEquals(listOf("پاسخ به نظر"), social.comments.single().replies.map { it.body })
        social.reactComment(comment.id, "like", null)
        // The reaction is applied asynchronously, so this waits for the like count to reach 1.
        await("reaction") { social.comments.single().likes == 1 }
        assertEquals("like", social.comments.single().myReaction)
    }

    @Test
    fun followingAPrivateProfileWaitsForTheOwner() {
        val owner = controller("1")
        owner.setProfilePrivate(true)
        // The first toast is the only sign that setProfilePrivate has finished.
        await("private") { toasts.isNotEmpty() }
        val ownerId = owner.myUserId()
        // Both controllers talk to the same server but sign their requests as different user ids,
        // "1" and "2".
        val fan = controller("2")
        fan.toggleFollow(ownerId)
        // Both controllers append to the same toasts list, so 2 means the owner's privacy toast
        // plus the fan's follow toast.
        await("request") { toasts.size == 2 }
        assertEquals("درخواست فالو ارسال شد.", toasts.last())
        owner.loadFollowRequests()
        await("requests") { owner.followRequests.isNotEmpty() }
        // Approving the only pending request should remove it from the owner's list and make the
        // fan a follower.
        owner.resolveFollowRequest(owner.followRequests.single().id, true)
        await("approve") { owner.followRequests.isEmpty() }
        fan.openUserProfile(ownerId)
        await("profile") { fan.viewedProfile != null }
        assertTrue(fan.viewedProfile!!.isFollowing)
    }

    @Test
    fun duelVoteMovesTheCounts() {
        val social = controller()
        social.loadDuel()
        await("duel") { social.duel != null }
        val before = social.duel!!
        social.voteDuel(before.id, "b")
        await("vote") { social.duel?.myVote == "b" }
        // Exactly one vote is added, both to side b and to the total.
        assertEquals(before.b.votes + 1, social.duel!!.b.votes)
        assertEquals(before.totalVotes + 1, social.duel!!.totalVotes)
    }

    @Test
    fun libraryPushedThenPulledBack() {
        val prefs = SimbaPrefs(context)
        // Robolectric starts each test with empty app data, so this toggle saves the poster.
        prefs.toggleSaved(poster)
        val social = controller()
        social.pushLibraryNow(manual = true)
        await("push") { !social.syncing }
        assertEquals(null, social.syncError)
        // Clears the local copy so that only the pull can bring the title back.
        prefs.clearSaved()
        social.pullLibraryNow(manual = true)
        await("pull") { !social.syncing }
        assertTrue(prefs.isSaved("101", "movie"))
    }

    @Test
    fun publicListIsFoundBySearch() {
        val prefs = SimbaPrefs(context)
        val list = prefs.createPlaylist("شب\u200cهای سینما")!!
        (101..105).forEach { prefs.addToPlaylist(list.id, SimbaPoster(id = "$it", title = "عنوان $it", type = "movie", image = "/media/poster-$it.png")) }
        val social = controller()
        social.pushLibraryNow(manual = true)
        await("push") { !social.syncing }
        // The query is only part of the list's name, so the search has to match a substring.
        social.searchPublicLists("سینما")
        await("search") { !social.publicListSearchLoading }
        assertEquals(listOf("شب\u200cهای سینما"), social.publicListSearchResults.map { it.name })
        assertEquals(5, social.publicListSearchResults.single().itemCount)
    }

    @Test
    fun loggedOutActionAsksForLoginAndSendsNothing() {
        loggedIn = false
        val social = controller()
        var posted: Boolean? = null
        social.createTweet(poster, "بدون ورود", "", emptyList()) { posted = it }
        // There is no await here because createTweet answers false at once when no user is signed
        // in.
        assertEquals(false, posted)
        assertEquals(1, loginRequests)
        // Signs back in only to read the feed and show that nothing was sent.
        loggedIn = true
        social.loadTweets(true)
        await("feed") { !social.tweetsLoading }
        assertFalse(social.tweets.any { it.body == "بدون ورود" })
    }

    @Test
    fun baseThatFailsTheHealthProbeFallsBackToTheSavedOne() {
        // Nothing listens on port 1, so the health probe against the manual URL fails, while
        // base_url holds the server's real address.
        socialPrefs().edit().putString("manual_base_url", "http://127.0.0.1:1/")
            .putString("base_url", server.baseUrl()).commit()
        val social = controller()
        social.loadHomeExtras()
        await("health") { social.configured != null }
        assertEquals(true, social.configured)
        // The source is recorded as "saved", because the fallback took the base_url entry.
        assertEquals("saved", socialPrefs().getString("base_url_source", null))
    }
}
