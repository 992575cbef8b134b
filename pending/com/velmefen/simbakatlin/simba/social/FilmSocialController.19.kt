/*
 * Drives social features: it sets up a session after login, refreshes policy, profile and library
 * on resume or tab selection, steps through stories, switches comment threads and opens external
 * links. Login state, identity token, subscription and toast come from constructor lambdas that
 * are read at each call. Coroutines run on one main-thread scope, and each request is wrapped in
 * runCatching, so a failure does nothing. Delayed library pulls share the syncJob slot, so a newer
 * schedule cancels a pending one.
 */
package com.velmefen.simbakatlin.simba.social

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.velmefen.simbakatlin.simba.data.SimbaDeviceInfo
import com.velmefen.simbakatlin.simba.data.SimbaPrefs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class FilmSocialController internal constructor(
    private val appContext: Context,
    private val identityToken: () -> String?,
    private val currentSubscriptionProvider: () -> Pair<Boolean, String?>,
    private val isLoggedIn: () -> Boolean,
    private val toast: (String) -> Unit,
) {
    private val prefs = SimbaPrefs(appContext)
    val repo = SocialRepository()
    /**
     * Main.immediate starts launched blocks at once when already on the main thread; SupervisorJob
     * keeps one failed coroutine from cancelling the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private val socialPrefs = SocialPrefs(appContext)
    private var syncJob: Job? = null

    /**
     * These record which thread's comments are loaded, so reopening the same kind and id keeps the
     * pages already fetched.
     */
    private var commentsKind: String? = null
    private var commentsId: String? = null
    private var commentsPage = 1

    /**
     * Yields 0 when no social user is stored, so callers never get null.
     */
    fun myUserId(): Long = socialPrefs.socialUser?.id ?: 0L

    /**
     * Returns null when logged out or when getting the session or the ticket throws; otherwise it
     * returns the repository's URL.
     */
    suspend fun mediaUrl(filename: String?, kind: String?, size: String?, type: String?, quality: String?): String? {
        if (!isLoggedIn()) return null
        return runCatching {
            val session = ensureSession()
            repo.mediaTicket(session.token, filename, kind, size, type, quality, SimbaDeviceInfo.deviceId())
        }.getOrNull()
    }

    fun nextStory() {
        // With no current group the viewer closes. For a group of 3 items with item 2 active, 3 <
        // 3 fails, so it moves to item 0 of the next group or closes after the last group.
        val group = currentStoryGroup() ?: return closeStoryViewer()
        when {
            activeStoryItem + 1 < group.items.size -> {
                setActiveStoryItem(activeStoryItem + 1)
                markStoryViewed()
            }
            activeStoryGroup + 1 < storyGroups.size -> {
                setActiveStoryGroup(activeStoryGroup + 1)
                setActiveStoryItem(0)
                markStoryViewed()
            }
            else -> {
                closeStoryViewer()
            }
        }
    }

    fun onLoginCompleted() {
        // This runs before the login check, so it happens even when no one is logged in.
        clearAccessCache()
        if (!isLoggedIn()) return
        val token = identityToken()
        if (!token.isNullOrBlank()) {
            // The session refresh is asynchronous, so the steps below run without waiting for it.
            scope.launch {
                val sub = currentSubscriptionProvider()
                runCatching {
                    repo.ensureSession(token, currentUserName(), currentUserAvatar(), sub.first, sub.second, true)
                }.onSuccess { session ->
                    setMyAvatar(session.user.avatar ?: myAvatar)
                    setMyName(session.user.name.ifBlank { myName })
                }
            }
        }
        if (configured == null) loadHomeExtras()
        // Both branches wait 800 ms: a sync when a local library exists, otherwise a pull.
        if (prefs.hasLocalLibrary()) scheduleLibrarySync(800L) else schedulePull(800L)
    }

    fun onResume() {
        checkAccountStatus()
        if (configured == true) {
            scope.launch {
                runCatching { repo.policy() }.onSuccess { setAccessPolicy(it) }
            }
            loadAppUpdate()
            if (isLoggedIn()) {
                scope.launch {
                    runCatching { repo.userProfile(myUserId()) }
                        .onSuccess { profile ->
                        setBirthdayUserName(profile.name.takeIf { profile.birthdayToday })
                        setMyAvatar(profile.avatar ?: myAvatar)
                        setMyName(profile.name.ifBlank { myName })
                    }
                }
            }
        }
        // When logged out, the repository session is dropped and no pull is scheduled.
        if (!isLoggedIn()) {
            repo.clearSession()
            return
        }
        if (configured == false) {
            loadHomeExtras()
            return
        }
        // Cancelling first means several resumes within 1.2 s lead to a single pull.
        syncJob?.cancel()
        syncJob = scope.launch {
            delay(1_200)
            pullLibraryNow(background = true, clearHome = true)
        }
    }

    fun onTabSelected() {
        if (configured == null) loadHomeExtras()
        if (isLoggedIn()) {
            syncJob?.cancel()
            syncJob = scope.launch {
                delay(900)
                pullLibraryNow(background = true, clearHome = true)
            }
        } else {
            repo.clearSession()
        }
    }

    fun openAi() {
        setAiOpen(true)
        setAiError(null)
        if (configured == null) loadHomeExtras()
    }

    fun openAppUpdate() {
        val url = appUpdate?.downloadUrl.orEmpty()
        // Only http and https links pass; a missing downloadUrl becomes an empty string and is
        // rejected with a toast.
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            toast("لینک بروزرسانی معتبر نیست.")
            return
        }
        runCatching {
            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
            // application context rather than an Activity.
            appContext.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }.onFailure { toast("مرورگر باز نشد.") }
    }

    fun openComments(kind: String, id: String) {
        // Only a new kind or id clears the list, total, page, reply target and spoiler flag and
        // reloads page one; stats reload every time.
        if (commentsKind != kind || commentsId != id) {
            commentsKind = kind
            commentsId = id
            setComments(emptyList())
            setCommentsTotal(0)
            commentsPage = 1
            setReplyTo(null)
            setCommentSpoiler(false)
            loadComments(true)
        }
        loadContentStats(kind, id)
    }

    fun openInstagram() {
        val handle = instagramHandle.orEmpty()
        // A blank handle returns without any message.
        if (handle.isBlank()) return
        openSocialApp(
            "com.instagram.android",
            "https://instagram.com/$handle",
            "https://instagram.com/$handle",
        )
    }
}
