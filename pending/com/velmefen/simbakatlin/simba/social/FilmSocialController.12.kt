package com.velmefen.simbakatlin.simba.social

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// The loaders for devices, duels, follow requests and followed lists. The members below are declared
// with the rest of this class and used by these loaders:
// fun ensureAuthorized(z: Boolean = ...): String?
// suspend fun ensureSession(s: String? = ..., z: Boolean = ...): SocialSession
// fun handleError(e: Throwable, s: String)
// var devices: List<SocialDevice> (private set)
// var devicesError: String? (private set)
// var devicesLimit: Int (private set)
// var devicesLoading: Boolean (private set)
// var duel: SocialDuel? (private set)
// var duels: List<SocialDuel> (private set)
// var followRequests: List<SocialFollowRequest> (private set)
// var followRequestsLoading: Boolean (private set)
// var followedLists: List<SocialPublicList> (private set)
// var followedListsHasMore: Boolean (private set)
// var followedListsLoading: Boolean (private set)
// var followedListsLoadingMore: Boolean (private set)
class FilmSocialController(
    private val scope: CoroutineScope,
    private val repo: SocialRepository,
    private val isLoggedIn: () -> Boolean
) {

    private var profileUserId = 0L
    private var followedListsPage = 1
    private var followedListsRequest = 0
    private var followedListsUserId = 0L

    fun loadDevices() {
        if (devicesLoading) return
        // A null result stops here, before the loading flag is set.
        ensureAuthorized() ?: return
        devicesLoading = true
        devicesError = null
        scope.launch {
            try {
                ensureSession()
                val (items, limit) = repo.devices()
                devices = items
                devicesLimit = limit
            } catch (e: SocialApiException) {
                devicesError = if (e.status == 404) "مدیریت دستگاه در این نسخه سرور فعال نیست."
                else e.message ?: "دریافت دستگاه‌ها انجام نشد."
            } catch (_: Exception) {
                devicesError = "دریافت دستگاه‌ها انجام نشد."
            }
            devicesLoading = false
        }
    }

    fun loadDuel() {
        scope.launch {
            // Failures are ignored and the previous duels are kept.
            runCatching { repo.duels() }.onSuccess {
                duels = it
                duel = it.firstOrNull()
            }
        }
    }

    fun loadFollowRequests() {
        if (followRequestsLoading || !isLoggedIn()) return
        followRequestsLoading = true
        scope.launch {
            runCatching {
                ensureSession()
                repo.followRequests()
            }
                .onSuccess { followRequests = it }
                .onFailure { handleError(it, "دریافت درخواست‌ها انجام نشد.") }
            followRequestsLoading = false
        }
    }

    fun loadFollowedLists(refresh: Boolean) {
        val userId = profileUserId
        // Refresh always proceeds for a valid profile. A next-page load is skipped while any load
        // runs or no pages remain.
        if (userId <= 0L || (!refresh && (followedListsLoading || followedListsLoadingMore || !followedListsHasMore))) return
        if (refresh) {
            followedLists = emptyList()
            followedListsPage = 1
            followedListsHasMore = true
        }
        followedListsUserId = userId
        // Each call takes a new request id, so responses from older calls are ignored and cannot
        // overwrite newer results.
        val requestId = ++followedListsRequest
        val page = if (refresh) 1 else followedListsPage + 1
        val previous = followedLists.size
        followedListsLoading = refresh
        followedListsLoadingMore = !refresh
        scope.launch {
            // A failed session refresh does not stop the public lists request.
            if (isLoggedIn()) runCatching { ensureSession() }
            runCatching {
                repo.publicListsPage(
                    page = page,
                    limit = 5,
                    userId = userId
                )
            }
                .onSuccess { result ->
                    // Only the newest request for the current profile may update the state.
                    if (followedListsUserId == userId && requestId == followedListsRequest) {
                        val follows = result.following > 0L
                        // If following is zero, only lists marked isFollowing are kept from the
                        // page.
                        val pageLists = if (follows) result.lists else result.lists.filter { it.isFollowing }
                        val merged = if (refresh) pageLists else followedLists + pageLists
                        // distinctBy keeps the first copy of each id, so lists repeated across
                        // shifted pages are not duplicated.
                        followedLists = merged.distinctBy { it.id }
                        // When following is positive, paging stops once a page adds no new list
                        // ids. Otherwise pages are filtered client-side and may come back empty,
                        // so paging is capped: with page < 5, page 5 is the last one requested.
                        followedListsHasMore = result.hasMore &&
                            if (follows) followedLists.size > previous else page < 5
                        followedListsPage = page
                    }
                }
                .onFailure {
                    if (requestId == followedListsRequest) {
                        followedListsHasMore = false
                    }
                }
            // Only the newest request clears the flags. An older request that finishes late leaves
            // a newer load marked as running.
            if (requestId == followedListsRequest) {
                followedListsLoading = false
                followedListsLoadingMore = false
            }
        }
    }

}
