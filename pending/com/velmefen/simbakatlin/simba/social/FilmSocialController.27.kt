package com.velmefen.simbakatlin.simba.social

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class FilmSocialController(
    private val scope: CoroutineScope,
    private val repo: SocialRepository,
    private val isLoggedIn: () -> Boolean,
    private val identityToken: () -> String?,
    private val currentSubscriptionProvider: () -> Pair<Boolean, String?>,
    private val toast: (String) -> Unit,
) {

    fun syncProfile(silent: Boolean) {
        if (!isLoggedIn()) return
        // A blank token counts as no token, so nothing is launched and no error is shown.
        val token = identityToken()?.takeUnless { it.isBlank() } ?: return
        scope.launch {
            // The subscription is read when the coroutine runs, not when syncProfile is called.
            val subscription = currentSubscriptionProvider()
            runCatching {
                repo.ensureSession(
                    token,
                    currentUserName(),
                    currentUserAvatar(),
                    subscription.first,
                    subscription.second,
                    true,
                )
            }
                .onSuccess { session ->
                    val user = session.user
                    // A null avatar or blank name from the server keeps the value already shown
                    // instead of clearing it.
                    myAvatar = user.avatar ?: myAvatar
                    myName = user.name.takeUnless { it.isBlank() } ?: myName
                    // Only the user's own profile page mirrors the refreshed name and avatar.
                    viewedProfile = viewedProfile?.let { profile ->
                        if (profile.isMe) profile.copy(name = user.name, avatar = user.avatar) else profile
                    }
                }
                .onFailure { if (!silent) toast(it.message ?: "همگام\u200cسازی پروفایل انجام نشد.") }
        }
    }

    fun testServer() {
        // The trimmed text is both checked and probed, so an input of only spaces never reaches
        // the server.
        val input = serverInput.trim()
        if (input.isBlank()) {
            serverTestError = "آدرس سرور را وارد کنید."
            return
        }
        serverTesting = true
        serverTestError = null
        serverTestMessage = null
        scope.launch {
            // The also step clears serverTesting after both success and failure.
            runCatching { repo.probeBase(input) }
                .onSuccess { serverTestMessage = "اتصال برقرار است • ${it.features.aiProvider}" }
                .onFailure { serverTestError = it.message ?: "اتصال برقرار نشد." }
                .also { serverTesting = false }
        }
    }

    fun toggleCommentSpoiler(value: Boolean) {
        commentSpoiler = value
    }

    fun toggleFollow(userId: Long) {
        val token = ensureAuthorized() ?: return
        scope.launch {
            runCatching {
                ensureSession(token)
                repo.toggleFollow(userId)
            }
                .onSuccess { desired ->
                    viewedProfile = viewedProfile?.let { profile ->
                        if (profile.id != userId) {
                            profile
                        } else {
                            profile.copy(
                                followers = desired.followers,
                                following = desired.following,
                                requested = desired.requested,
                            )
                        }
                    }
                    toast(
                        when {
                            desired.following -> "فالو شد."
                            desired.requested -> "درخواست فالو ارسال شد."
                            else -> "از فالو خارج شد."
                        },
                    )
                    // The home community view is refreshed so it reflects the new follow state.
                    loadHomeCommunity(true)
                }
                .onFailure { handleError(it, "تغییر فالو انجام نشد.") }
        }
    }

    /**
     * For example, trendKey("a", "b", "c") gives "a|b|c".
     */
    fun trendKey(scope: String, kind: String, period: String): String = "$scope|$kind|$period"

    fun updatePublicListsQuery(value: String) {
        publicListsQuery = value.take(60)
    }

    fun updateReplyTo(comment: SocialComment?) {
        replyTo = comment
    }

    fun updateServerInput(value: String) {
        // Editing the address drops the previous result so it is not shown against a different
        // address.
        serverInput = value.take(400)
        serverTestMessage = null
        serverTestError = null
    }

    fun uploadAvatar(bytes: ByteArray, filename: String, mime: String) {
        // Only one upload runs at a time; the flag is cleared after either outcome.
        if (avatarSaving) return
        val token = ensureAuthorized()
        if (token == null) return
        avatarSaving = true
        scope.launch {
            runCatching {
                ensureSession(token)
                repo.uploadAvatar(bytes, filename, mime)
            }
                .onSuccess {
                    myAvatar = it.avatar ?: myAvatar
                    viewedProfile = viewedProfile?.copy(avatar = it.avatar)
                    toast("عکس پروفایل آپلود شد.")
                }
                .onFailure { handleError(it, "آپلود عکس پروفایل انجام نشد.") }
            avatarSaving = false
        }
    }

}
