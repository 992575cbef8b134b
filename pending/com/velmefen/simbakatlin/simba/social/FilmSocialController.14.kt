package com.velmefen.simbakatlin.simba.social

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class FilmSocialController(
    private val isLoggedIn: () -> Boolean,
    private val requestLogin: () -> Unit,
    private val socialPrefs: SocialPrefs,
    private val repo: SocialRepository,
    private val scope: CoroutineScope,
) {
    /**
     * Starts at 0, so the first call fetches page 1.
     */
    private var communityAllPage = 0

    /**
     * Home extras: server health, own profile, access policy, home message, banners and stories,
     * then social links, home community and tweets.
     */
    fun loadHomeExtras(force: Boolean) {
        // Both flags are set together, so a second call is ignored until stories finish.
        if (bannersLoading || storiesLoading) return
        bannersLoading = true
        storiesLoading = true
        storiesError = null
        scope.launch {
            try {
                val health = repo.health(force)
                this@FilmSocialController.health = health
                configured = true
                serverLabel = socialPrefs.baseUrl ?: ""
                statusMessage = null
                val aiProvider = health.features.aiProvider
                aiProviderLabel = if (aiProvider.isBlank()) "DeepSeek 4.1" else aiProvider
            } catch (e: Exception) {
                configured = false
                statusMessage = e.message ?: "سرور اجتماعی در دسترس نیست."
                storiesError = statusMessage
                bannersLoading = false
                storiesLoading = false
                return@launch
            }
            loadAppUpdate()
            if (isLoggedIn()) {
                runCatching { repo.userProfile(myUserId()) }.onSuccess { profile ->
                    if (profile.birthdayToday) birthdayUserName = profile.name
                    myAvatar = profile.avatar ?: myAvatar
                    myName = profile.name.takeUnless { it.isBlank() } ?: myName
                }
            }
            runCatching { repo.policy() }.onSuccess { policy ->
                accessPolicy = policy
                if (policy.forceLogin && !isLoggedIn()) requestLogin()
            }
            runCatching { repo.homeMessage() }.onSuccess { homeMessage = it }
            runCatching { repo.banners() }.onSuccess { banners = it }
            bannersLoading = false
            // A failed session is ignored, and stories are still requested.
            if (isLoggedIn()) runCatching { ensureSession() }
            runCatching { repo.stories() }
                .onSuccess {
                    storyGroups = it
                    storiesError = null
                }
                .onFailure { storiesError = it.message ?: "دریافت استوری\u200cها انجام نشد." }
            storiesLoading = false
            loadSocialLinks()
            loadHomeCommunity(force)
            if (tweets.isEmpty() && !tweetsLoading) loadTweets(true)
        }
    }

    fun loadMoreComments() {
        loadComments(false)
    }

    fun loadMoreCommunityAll() {
        if (communityAllLoading || communityAllLoadingMore || !communityAllHasMore) return
        // The page number only advances on success, so a failed request retries the same page.
        val next = communityAllPage + 1
        communityAllLoadingMore = true
        scope.launch {
            runCatching {
                if (isLoggedIn()) ensureSession()
                repo.homeCommunityAll(next, 30)
            }.onSuccess { page ->
                // Append the new page, dropping duplicates by (kind, id).
                communityAll = (communityAll + page.items.take(30)).distinctBy { it.kind to it.id }
                // Only 30 items are kept from a page, so a page carrying more than 30 still counts
                // as having more, even when the server says otherwise.
                communityAllHasMore = page.hasMore || page.items.size > 30
                communityAllPage = page.page
            }
            // Cleared on failure too, so the next call can load again.
            communityAllLoadingMore = false
        }
    }

    fun loadMoreFollowedLists() {
        loadFollowedLists(false)
    }
}
