package com.velmefen.simbakatlin.simba.social

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class FilmSocialController {
    private var communityAllPage = 0
    private var commentsPage = 0
    private var commentsKind: String? = null
    private var commentsId: String? = null
    private var commentsJob: Job? = null

    fun loadActorRankings() {
        if (actorRankingsLoading) return
        actorRankingsLoading = true
        scope.launch {
            runCatching { repo.actorRankings() }
                .onSuccess { setActorRankings(it) }
                .onFailure { setActorRankings(emptyList()) }
            // Cleared after either outcome so a later call can retry.
            actorRankingsLoading = false
        }
    }

    fun loadAppUpdate() {
        scope.launch {
            runCatching { repo.appUpdate(161) }
                .getOrNull()
                ?.takeIf { it.versionCode > 161 }
                ?.let {
                    setAppUpdate(it)
                    setAppUpdateDismissed(false)
                }
        }
    }

    fun loadAvatars() {
        // Avatars load once; a non-empty list skips the request.
        if (avatarLoading || avatarOptions.isNotEmpty()) return
        avatarLoading = true
        scope.launch {
            runCatching { repo.avatars() }
                .onSuccess { avatarOptions = it }
                .onFailure { handleError(it, "دریافت عکس\u200cهای پروفایل انجام نشد.") }
            avatarLoading = false
        }
    }

    fun loadComments(reset: Boolean) {
        val kind = commentsKind ?: return
        val id = commentsId ?: return
        if (commentsLoading) return
        if (!reset && (!commentsHasMore || commentsLoadingMore)) return
        if (reset) {
            commentsJob?.cancel()
            comments = emptyList()
            commentsPage = 1
            commentsHasMore = true
            setCommentsError(null)
        }
        commentsLoading = true
        if (!reset) commentsLoadingMore = true
        commentsJob = scope.launch {
            // A failed session refresh is ignored and the comments are still requested.
            if (isLoggedIn()) runCatching { ensureSession() }
            val page = if (reset) 1 else commentsPage + 1
            runCatching { repo.comments(kind, id, page) }
                .onSuccess { data ->
                    if (commentsKind == kind && commentsId == id) {
                        comments = if (reset) data.comments else mergeComments(comments, data.comments)
                        setCommentsTotal(data.total)
                        commentsHasMore = data.hasMore
                        commentsPage = page
                        setCommentsError(null)
                    }
                }
                .onFailure {
                    if (commentsKind == kind && commentsId == id) {
                        setCommentsError(it.message ?: "دریافت نظرات انجام نشد.")
                    }
                }
            commentsLoading = false
            commentsLoadingMore = false
        }
    }

    fun loadCommunityAll(reload: Boolean) {
        if (communityAllLoading || communityAllLoadingMore) return
        if (!reload && communityAll.isNotEmpty()) return
        communityAllPage = 1
        communityAll = emptyList()
        setCommunityAllHasMore(false)
        communityAllLoading = true
        setCommunityAllError(null)
        scope.launch {
            runCatching {
                // Here a session failure is caught by runCatching and shown as the list error.
                if (isLoggedIn()) ensureSession()
                repo.homeCommunityAll(1, 30)
            }
                .onSuccess { data ->
                    communityAll = data.items.take(30)
                    // Only the first 30 items are kept, so a longer response also counts as having
                    // more.
                    setCommunityAllHasMore(data.hasMore || data.items.size > 30)
                    communityAllPage = data.page
                }
                .onFailure { setCommunityAllError(it.message ?: "دریافت پیشنهادها انجام نشد.") }
            communityAllLoading = false
        }
    }

}
