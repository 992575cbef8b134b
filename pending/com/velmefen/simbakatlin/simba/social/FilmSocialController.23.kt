/*
 * Drives social actions for films and profiles by launching coroutines on the supplied scope and
 * routing results to callbacks. Each action wraps its repository calls in runCatching, so a
 * failure becomes a toast or an error-state update rather than an escaped exception. Profile sync
 * and reporting first need an identity token, and a missing one short-circuits the action. Server
 * refresh shares the serverTesting flag to keep one test running at a time.
 */
package com.velmefen.simbakatlin.simba.social

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Every collaborator is injected as a lambda or object, so this class holds no UI references
 * itself.
 */
class FilmSocialController(
    private val identityToken: () -> String?,
    // first: subscription flag, second: subscription tier
    private val currentSubscriptionProvider: () -> Pair<Boolean, String>,
    private val requestLogin: () -> Unit,
    private val toast: (String) -> Unit,
    private val onProfileRefresh: () -> Unit,
    private val socialPrefs: SocialPrefs,
    private val repo: SocialRepository,
    private val scope: CoroutineScope
) {
    /**
     * Zero or below means no profile is targeted, which makes reloadUserProfile a no-op.
     */
    private var profileUserId: Long = 0

    fun refreshProfile() {
        val token = identityToken()
        // A null or blank token triggers the login prompt and returns before any coroutine is
        // launched.
        if (token.isNullOrBlank()) {
            requestLogin()
            return
        }
        scope.launch {
            val result = runCatching {
                val subscription = currentSubscriptionProvider()
                // force = true pushes the current name, avatar and subscription pair even if a
                // session already exists.
                repo.ensureSession(
                    identityToken = token,
                    userName = currentUserName(),
                    avatar = currentUserAvatar(),
                    isSubscribed = subscription.first,
                    subscriptionTier = subscription.second,
                    force = true
                )
            }
            result.onSuccess {
                toast("پروفایل با حساب سیمبا همگام شد.")
                onProfileRefresh()
            }.onFailure { toast(it.message ?: "به\u200cروزرسانی پروفایل انجام نشد.") }
        }
    }

    fun refreshServer() {
        // Taps made while a test is still running are ignored; the flag is cleared only after the
        // coroutine's result has been handled.
        if (serverTesting) return
        serverTesting = true
        setServerTestMessage(null)
        setServerTestError(null)
        scope.launch {
            val result = runCatching {
                // The base address is resolved before the health check, so health queries the
                // newly chosen server.
                repo.resolveBase(force = true)
                repo.health(force = true)
            }
            result.onSuccess {
                setHealth(it)
                setConfigured(true)
                setServerLabel(socialPrefs.getBaseUrl().orEmpty())
                setServerTestMessage("آخرین سرور دریافت شد.")
                loadHomeExtras(refresh = true)
                toast("سرور اجتماعی به\u200cروزرسانی شد.")
            }.onFailure {
                setConfigured(false)
                setServerTestError(it.message ?: "سرور در دسترس نیست.")
            }
            serverTesting = false
        }
    }

    fun reloadUserProfile() {
        val targetId = profileUserId
        if (targetId <= 0) return
        loadUserProfile(targetId, refresh = true)
    }

    fun reportComment(commentId: Long) {
        // When ensureAuthorized yields null, nothing is launched or reported.
        val token = ensureAuthorized() ?: return
        scope.launch {
            val result = runCatching {
                // The session is established before the report, inside runCatching, so its failure
                // also reaches handleError.
                ensureSession(token)
                repo.report(targetType = "comment", targetId = commentId, reason = "inappropriate")
            }
            result.onSuccess { toast("گزارش شما ثبت شد.") }
            result.onFailure { handleError(it, "ثبت گزارش انجام نشد.") }
        }
    }

    fun reportStory(story: SocialStory) {
        val token = ensureAuthorized() ?: return
        scope.launch {
            val result = runCatching {
                ensureSession(token)
                repo.report(targetType = "story", targetId = story.id, reason = "inappropriate")
            }
            result.onSuccess { toast("گزارش استوری ثبت شد.") }
            result.onFailure { handleError(it, "ثبت گزارش انجام نشد.") }
        }
    }

}
