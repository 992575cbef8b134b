package com.velmefen.simbakatlin.simba.social

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class FilmSocialController(
    private val repo: SocialRepository,
    private val scope: CoroutineScope,
    private val isLoggedIn: () -> Boolean,
    private val toast: (String) -> Unit
) {
    private var publicListCurrentId: String = ""

    fun reportTweet(tweet: SocialTweet) {
        // A null token stops here before any coroutine is launched.
        val token = ensureAuthorized() ?: return
        scope.launch {
            runCatching {
                ensureSession(token)
                repo.report("tweet", tweet.id, "inappropriate")
            }.onSuccess {
                toast("گزارش توییت ثبت شد.")
            }.onFailure { handleError(it, "ثبت گزارش انجام نشد.") }
        }
    }

    fun reportWatch(contentId: String, kind: String, episodeId: String?, seconds: Int) {
        // Watch progress is only sent for signed-in users after at least 5 seconds.
        if (!isLoggedIn() || seconds < 5) return
        scope.launch {
            // Failures are swallowed here, so a lost watch ping shows no toast.
            runCatching {
                val session = ensureSession()
                repo.watchPing(session.token, contentId, kind, episodeId, seconds)
            }
        }
    }

    fun resolveFollowRequest(id: Long, approve: Boolean) {
        val token = ensureAuthorized() ?: return
        scope.launch {
            runCatching {
                ensureSession(token)
                repo.resolveFollowRequest(id, approve)
            }.onSuccess {
                followRequests = followRequests.filterNot { it.id == id }
                if (approve) {
                    // Bumps the follower count locally instead of reloading; a missing count
                    // counts as 0, and a null profile stays null.
                    viewedProfile = viewedProfile?.copy(followers = (viewedProfile?.followers ?: 0) + 1)
                }
                toast(if (approve) "فالو تأیید شد." else "درخواست رد شد.")
            }.onFailure { handleError(it, "پردازش درخواست انجام نشد.") }
        }
    }

    fun retryPublicList() {
        val id = publicListCurrentId
        // A blank id means no public list was opened yet, so there is nothing to retry.
        if (!id.isBlank()) openPublicList(id)
    }

    fun revokeDevice(id: Long) {
        // Ignores calls while devices are loading and ids that are zero or negative.
        if (devicesLoading || id <= 0) return
        scope.launch {
            try {
                repo.revokeDevice(id)
                loadDevices()
            } catch (e: Exception) {
                setDevicesError(e.message ?: "حذف دستگاه انجام نشد.")
            }
        }
    }
}
