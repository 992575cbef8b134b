/*
 * Runs the social features of a film screen on a shared coroutine scope. Most user actions check
 * their preconditions first, then launch work that calls the repository and writes the results
 * back into Compose-observable state. Login status and user-visible messages come from the
 * injected lambdas, so the controller shows nothing itself. Library sync and pull share one job
 * slot, and public-list search keeps its own job, so a newer request cancels the pending one. The
 * top-content and trend selectors skip reloading when the chosen value is unchanged.
 */
package com.velmefen.simbakatlin.simba.social

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.velmefen.simbakatlin.simba.data.SimbaPoster
import com.velmefen.simbakatlin.simba.data.SimbaPrefs
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class FilmSocialController(
    private val scope: CoroutineScope,
    private val socialPrefs: SocialPrefs,
    private val repo: SocialRepository,
    private val prefs: SimbaPrefs,
    private val isLoggedIn: () -> Boolean,
    private val toast: (String) -> Unit,
) {
    /**
     * Compose state, so readers recompose when it changes; it stays null until something assigns
     * it.
     */
    var accessPolicy by mutableStateOf<SocialPolicy?>(null)
    var appUpdate by mutableStateOf<SocialAppUpdate?>(null)

    /**
     * Current page of public-list search results, reset to 1 by each new search.
     */
    private var publicListPage = 1
    /**
     * Kept so that a newer query can cancel a search still in flight.
     */
    private var publicListSearchJob: Job? = null
    /**
     * One slot shared by scheduled sync and scheduled pull, so the later call cancels whichever is
     * pending.
     */
    private var syncJob: Job? = null

    fun saveProfile(
        name: String,
        birthDate: String?,
        city: String?,
        gender: String?,
        favoriteGenres: List<String>,
        favoriteCountries: List<String>,
    ) {
        // A null token stops the save before any coroutine starts.
        val token = ensureAuthorized() ?: return
        scope.launch {
            runCatching {
                // A failure from the session or the update ends in onFailure, so neither partial
                // result is applied.
                val session = ensureSession(token, true)
                repo.updateProfile(session.token, name, birthDate, city, gender, favoriteGenres, favoriteCountries)
            }.onSuccess { user ->
                myAvatar = user.avatar ?: myAvatar
                // A blank name from the server keeps the current one
                myName = user.name.takeIf { it.isNotBlank() } ?: myName
                // Patches only a profile already on view, using the submitted form values; the
                // name alone comes from the server reply.
                viewedProfile = viewedProfile?.copy(
                    name = user.name,
                    birthDate = birthDate,
                    city = city,
                    gender = gender,
                    favoriteGenres = favoriteGenres,
                    favoriteCountries = favoriteCountries,
                )
                socialPrefs.socialUser = socialPrefs.socialUser?.copy(name = user.name)
                reloadUserProfile()
                toast("\u067e\u0631\u0648\u0641\u0627\u06cc\u0644 \u0630\u062e\u06cc\u0631\u0647 \u0634\u062f.")
            }.onFailure {
                handleError(it, "\u0630\u062e\u06cc\u0631\u0647 \u067e\u0631\u0648\u0641\u0627\u06cc\u0644 \u0627\u0646\u062c\u0627\u0645 \u0646\u0634\u062f.")
            }
        }
    }

    fun saveServer() {
        // Trimming happens before the blank check, so whitespace-only input is rejected without a
        // network call.
        val value = serverInput.trim()
        if (value.isBlank()) {
            serverTestError = "\u0622\u062f\u0631\u0633 \u0633\u0631\u0648\u0631 \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f."
            return
        }
        // Set before the launch and cleared after the probe, whether it succeeded or failed.
        serverTesting = true
        serverTestError = null
        serverTestMessage = null
        scope.launch {
            runCatching { repo.setBaseAndProbe(value) }
                .onSuccess { result ->
                    health = result
                    configured = true
                    // Shows the stored base URL rather than the typed input, or an empty label
                    // when none is stored.
                    serverLabel = socialPrefs.baseUrl ?: ""
                    serverTestMessage = "\u0627\u062a\u0635\u0627\u0644 \u0628\u0631\u0642\u0631\u0627\u0631 \u0634\u062f \u2022 " +
                        result.features.aiProvider
                    statusMessage = null
                    toast("\u0633\u0631\u0648\u0631 \u0627\u062c\u062a\u0645\u0627\u0639\u06cc \u0630\u062e\u06cc\u0631\u0647 \u0634\u062f.")
                    loadHomeExtras(true)
                }
                .onFailure {
                    serverTestError = it.message
                        ?: "\u0627\u062a\u0635\u0627\u0644 \u0628\u0647 \u0633\u0631\u0648\u0631 \u0628\u0631\u0642\u0631\u0627\u0631 \u0646\u0634\u062f."
                }
            serverTesting = false
        }
    }

    // Restarts the pending sync; the newest request wins
    fun scheduleLibrarySync(delayMs: Long) {
        if (!isLoggedIn()) return
        // For example, a sync scheduled with 2000 ms followed by a pull with 500 ms runs only the
        // pull.
        syncJob?.cancel()
        syncJob = scope.launch {
            delay(delayMs)
            syncLibrary()
        }
    }

    fun schedulePull(delayMs: Long) {
        if (!isLoggedIn()) return
        syncJob?.cancel()
        syncJob = scope.launch {
            delay(delayMs)
            pullLibrary()
        }
    }

    fun searchPublicLists(query: String) {
        publicListSearchJob?.cancel()
        publicListSearchLoading = true
        publicListPage = 1
        publicListSearchJob = scope.launch {
            // Always asks for page 1, matching the page reset above.
            runCatching { repo.publicListsPage(1, query) }
                .onSuccess { page ->
                    publicListSearchResults = page.lists
                    publicListHasMore = page.hasMore
                }
                .onFailure {
                    // A cancelled search rethrows instead of clearing results, so the flag and
                    // list of the newer search are not overwritten.
                    if (it is CancellationException) throw it
                    publicListSearchResults = emptyList()
                    publicListHasMore = false
                }
            publicListSearchLoading = false
        }
    }

    fun selectActor(name: String, image: String?) {
        if (name.isBlank()) return
        scope.launch {
            // Failures are ignored, so the rankings change only after the repository call
            // succeeds.
            runCatching { repo.selectActor(name, image) }
                .onSuccess {
                    // Count the selection locally for the matching actor
                    actorRankings = actorRankings.map { rank ->
                        if (rank.term.equals(name.trim(), ignoreCase = true)) {
                            rank.copy(selections = rank.selections + 1)
                        } else {
                            rank
                        }
                    }
                }
        }
    }

    fun selectProfileTab(tab: String) {
        val tabs = listOf(
            "watched", "bestMovies", "bestSeries", "liked", "disliked", "saved", "playlists",
            "followed", "tweets", "stories", "comments",
        )
        // Unknown tabs are rejected, and reselecting the current tab does nothing while any of its
        // content lists holds items; the tab reloads only when all of them are empty.
        if (tab !in tabs ||
            profileTab == tab && profileContents.isNotEmpty() ||
            profileTab == tab && profilePlaylists.isNotEmpty() ||
            profileTab == tab && profileTweets.isNotEmpty() ||
            profileTab == tab && profileStories.isNotEmpty() ||
            profileTab == tab && profileComments.isNotEmpty()
        ) return
        profileTab = tab
        profileResetKey += 1
        // The followed tab loads followed lists and skips the activity load.
        if (tab == "followed") {
            loadFollowedLists(true)
            return
        }
        loadProfileActivity(true)
    }

    fun selectStoryPoster(poster: SimbaPoster) {
        storyCreatePoster = poster
        // Picking a poster clears any earlier story action message.
        storyActionMessage = null
    }

    fun selectTopContentKind(kind: String) {
        if (topContentAllKind == kind) return
        topContentAllKind = kind
        // Reloads with the new kind and the current period.
        loadTopContentAll(kind, topContentAllPeriod)
    }

    fun selectTopContentPeriod(period: String) {
        if (topContentAllPeriod == period) return
        topContentAllPeriod = period
        loadTopContentAll(topContentAllKind, period)
    }

    fun selectTrendAllKind(kind: String) {
        if (trendAllKind == kind) return
        // Reloads with the current scope and period.
        loadTrendAll(trendAllScope, kind, trendAllPeriod)
    }

    fun selectTrendAllPeriod(period: String) {
        if (trendAllPeriod == period) return
        loadTrendAll(trendAllScope, trendAllKind, period)
    }

    fun selectTweetPoster(poster: SimbaPoster) {
        tweetComposerPoster = poster
    }
}
