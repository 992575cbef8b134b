/*
 * Acts as the single state holder between the film screens and the backend. It seeds one immutable
 * State from stored preferences and the download list, exposes it read-only as a StateFlow, and
 * replaces it with copies as user actions and coroutine results arrive. Network calls run in the
 * injected scope through the repository, and detail results are applied only while their id still
 * matches the active request. Social features go to a FilmSocialController that writes to the same
 * mutable state. Host actions such as toasts, opening the profile and pausing music come in as
 * lambdas, and onCreate migrates playlists before the first home load.
 */
package com.velmefen.simbakatlin.simba

import android.content.Context
import android.content.Intent
import com.velmefen.simbakatlin.simba.data.SimbaApi
import com.velmefen.simbakatlin.simba.data.SimbaChannel
import com.velmefen.simbakatlin.simba.data.SimbaCuratedLink
import com.velmefen.simbakatlin.simba.data.SimbaDownloadItem
import com.velmefen.simbakatlin.simba.data.SimbaEpisode
import com.velmefen.simbakatlin.simba.data.SimbaHistoryItem
import com.velmefen.simbakatlin.simba.data.SimbaPlaylist
import com.velmefen.simbakatlin.simba.data.SimbaPlaylistItem
import com.velmefen.simbakatlin.simba.data.SimbaPoster
import com.velmefen.simbakatlin.simba.data.SimbaPrefs
import com.velmefen.simbakatlin.simba.data.SimbaRepository
import com.velmefen.simbakatlin.simba.data.SimbaSavedItem
import com.velmefen.simbakatlin.simba.data.SimbaSource
import com.velmefen.simbakatlin.simba.download.FilmDownloadManager
import com.velmefen.simbakatlin.simba.player.FilmPlayerActivity
import com.velmefen.simbakatlin.simba.social.FilmSocialController
import com.google.gson.Gson
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The provider lambdas are read when they are called, so endpointProvider is read once, when the
 * initial state is built, and later endpoint changes do not reach state.endpoint on their own.
 */
class FilmController(
    private val context: Context,
    private val api: SimbaApi,
    private val repo: SimbaRepository,
    private val prefs: SimbaPrefs,
    private val gson: Gson,
    private val scope: CoroutineScope,
    private val endpointProvider: () -> String,
    private val defaultEndpointProvider: () -> String,
    private val currentDownloads: () -> List<SimbaDownloadItem>,
    private val sharedTextProvider: () -> String?,
    private val openMyProfile: () -> Unit,
    private val refreshUserProfile: () -> Unit,
    private val clearAppImageCache: () -> Unit,
    private val exportUserData: () -> Unit,
    private val importUserData: () -> Unit,
    private val pauseMusic: () -> Unit,
    private val toast: (String) -> Unit
) {
    /**
     * Immutable snapshot of everything the screens render; every change makes a new copy, so
     * collectors see a distinct value. detailRequestId tags the detail load in flight, and
     * collectionsResetKey only grows, which lets a list notice that a new collection replaced the
     * old one.
     */
    data class State(
        val activeTab: String = "home",
        val guestMode: Boolean = false,
        val loggedIn: Boolean = false,
        val displayName: String = "",
        val account: UserMeResponse? = null,
        val entitlement: EntitlementResponse? = null,
        val exchange: ExchangeResponse? = null,
        val loading: Boolean = false,
        val searchQuery: String = "",
        val searching: Boolean = false,
        val searchTab: String = "all",
        val searchHistory: List<String> = emptyList(),
        val categoriesTab: Int = 0,
        val selectedCategory: String = "movie",
        val selectedGenre: String? = null,
        val selectedCountry: String? = null,
        val sort: String = "newest",
        val rating: Int = 0,
        val years: List<String> = emptyList(),
        val browseItems: List<SimbaPoster> = emptyList(),
        val collectionLinks: List<SimbaCuratedLink> = emptyList(),
        val selectedCollection: SimbaCuratedLink? = null,
        val collectionItems: List<SimbaPoster> = emptyList(),
        val collectionsLoading: Boolean = false,
        val collectionsHasMore: Boolean = true,
        val collectionsError: String? = null,
        val collectionsResetKey: Int = 0,
        val sliders: List<HomeSlider> = emptyList(),
        val channels: List<SimbaChannel> = emptyList(),
        val history: List<SimbaHistoryItem> = emptyList(),
        val continueWatching: List<SimbaHistoryItem> = emptyList(),
        val watched: List<SimbaWatchedItem> = emptyList(),
        val playlists: List<SimbaPlaylist> = emptyList(),
        val saved: List<SimbaSavedItem> = emptyList(),
        val downloads: List<SimbaDownloadItem> = emptyList(),
        val selectedPlaylist: SimbaPlaylist? = null,
        val detail: SimbaPoster? = null,
        val detailRequestId: String? = null,
        val detailError: String? = null,
        val similar: List<SimbaPoster> = emptyList(),
        val apiComments: List<SimbaApiComment> = emptyList(),
        val contentReviews: List<SimbaContentReview> = emptyList(),
        val contentTweets: List<SocialTweet> = emptyList(),
        val contentReviewsTab: String = "tweets",
        val contentReviewsSummary: SimbaContentReviewsSummary? = null,
        val ownContentReview: SimbaContentReview? = null,
        val contentReviewsLoading: Boolean = false,
        val contentTweetsLoading: Boolean = false,
        val profileTasteDone: Boolean = false,
        val profileEditRequested: Boolean = false,
        val developerMode: Boolean = false,
        val endpoint: String = "",
        val customText: String = "",
        val selectedSeasonIndex: Int = 0,
        val selectedEpisodeIndex: Int = 0,
        val activeSourceIndex: Int = 0
    )

    /**
     * The initial history hides an entry when "<id>|<episodeId>" is in the hidden keys, with a
     * null episode written as empty: movie "m1" with no episode checks "m1|". Continue-watching
     * keeps the visible entries with position above 5000 and takes the first 8.
     */
    private val _state = MutableStateFlow(
        State(
            guestMode = prefs.guestMode(),
            loggedIn = prefs.isLoggedIn(),
            displayName = prefs.userDisplay(),
            developerMode = prefs.developerMode(),
            endpoint = endpointProvider(),
            customText = prefs.customText(),
            history = prefs.history().filter { !prefs.hiddenHistoryKeys().contains(it.id + "|" + (it.episodeId ?: "")) },
            continueWatching = prefs.history().filter { !prefs.hiddenHistoryKeys().contains(it.id + "|" + (it.episodeId ?: "")) && it.position > 5000 }.take(8),
            watched = prefs.watched(),
            playlists = prefs.playlists(),
            saved = prefs.saved(),
            profileTasteDone = prefs.profileTasteDone(),
            downloads = FilmDownloadManager.items
        )
    )
    /**
     * Read-only view for the UI; only this controller and the social controller, which gets _state
     * itself, can write.
     */
    val state: StateFlow<State> = _state.asStateFlow()

    /**
     * The social controller gets the mutable flow, so its writes and this class's writes replace
     * the same snapshot in whatever order they run.
     */
    val social = FilmSocialController(
        repo = repo,
        prefs = prefs,
        gson = gson,
        scope = scope,
        toast = toast,
        state = _state,
    )

    private var searchJob: Job? = null
    /**
     * Holds the running detail load; openDetail, loadDetail and backFromDetail cancel it before
     * they start or leave, so an older load does not keep running.
     */
    private var detailJob: Job? = null
    private var channelsJob: Job? = null
    private var collectionReloadJob: Job? = null
    /**
     * Page counter for collection content; selectCollection resets it to 1 before it reloads.
     */
    private var collectionPage = 1
    private var collectionLoadToken = 0
    /**
     * Episode chosen in playEpisode, kept for the player sheet that is shown right after it is
     * set.
     */
    private var episodePlayerTarget: SimbaEpisode? = null
    /**
     * Visible item counts per public list id; an id with no entry counts as 30.
     */
    private val publicListVisibleCounts: MutableMap<String, Int> = mutableMapOf()

    /**
     * These getters read the snapshot at call time, so a value read before a suspension point can
     * be stale after it.
     */
    val activeTab: String get() = _state.value.activeTab
    val loggedIn: Boolean get() = _state.value.loggedIn
    val detail: SimbaPoster? get() = _state.value.detail
    val detailRequestId: String? get() = _state.value.detailRequestId
    val history: List<SimbaHistoryItem> get() = _state.value.history
    val saved: List<SimbaSavedItem> get() = _state.value.saved
    val contentTweets: List<SocialTweet> get() = _state.value.contentTweets
    val contentTweetsLoading: Boolean get() = _state.value.contentTweetsLoading
    /**
     * A null value from the social flag counts as not refreshing.
     */
    val serverRefreshing: Boolean get() = social.serverRefreshing.value ?: false

    val selectedPlaylist: SimbaPlaylist?
        get() = _state.value.selectedPlaylist

    fun setActiveTab(value: String) = _state.set0 { it.copy(activeTab = value) }
    /**
     * The inline search is refreshed right after the tab is stored, so its results follow the new
     * tab.
     */
    fun selectSearchTab(value: String) {
        _state.set0 { it.copy(searchTab = value) }
        refreshInlineSearch()
    }
    /**
     * Clearing detailRequestId as well as detail makes any load still finishing fail its id check
     * and drop its result.
     */
    fun backFromDetail() {
        detailJob?.cancel()
        _state.set0 { it.copy(detail = null, detailRequestId = null, detailError = null, contentTweets = emptyList(), contentTweetsLoading = false) }
    }
    /**
     * The episode index goes back to 0, since the old index may be past the end of the new
     * season's list.
     */
    fun selectSeason(index: Int) = _state.set0 { it.copy(selectedSeasonIndex = index, selectedEpisodeIndex = 0) }
    fun setSelectedEpisodeIndex(index: Int) = _state.set0 { it.copy(selectedEpisodeIndex = index) }
    fun setSelectedSourceIndex(index: Int) = _state.set0 { it.copy(activeSourceIndex = index) }

    /**
     * Playlists are migrated before the home load starts.
     */
    fun onCreate() {
        prefs.migratePlaylists()
        loadHome(false)
    }

    /**
     * The guest flag is stored before the state update, and account and entitlement are cleared so
     * no signed-in data stays on screen.
     */
    fun enterGuestMode() {
        prefs.setGuestMode(true)
        prefs.setLoggedIn(false)
        _state.set0 { it.copy(guestMode = true, loggedIn = false, account = null, entitlement = null) }
    }

    /**
     * The display name uses the user email, then the profile display name, then the top-level
     * email, then a fixed default label; the token and name are stored before the account refresh
     * and social calls that follow.
     */
    fun onLoggedIn(response: AuthResponse) {
        prefs.setGuestMode(false)
        val display = response.user?.email ?: response.profile?.display_name ?: response.email ?: "کاربر سیمبا"
        prefs.setLoggedIn(true)
        prefs.authToken = response.token
        prefs.setUserDisplay(display)
        _state.set0 { it.copy(loggedIn = true, guestMode = false, displayName = display) }
        refreshAccountState()
        social.scheduleLibrarySync()
        social.archiveAccountData(response)
        social.restoreDataFromServer(response, merge = true, quiet = true)
        loadHome(false)
        social.syncEpisodePositions()
        social.pushOfflineActivityQueue()
        social.ensureFollowedUsersLoaded(force = true)
    }

    /**
     * The stored login is cleared first, then the state drops the library lists, account data and
     * selected playlist and moves to the profile tab.
     */
    fun logout() {
        prefs.setLoggedIn(false)
        prefs.authToken = null
        prefs.setUserDisplay("")
        prefs.setGuestMode(false)
        _state.set0 {
            it.copy(
                loggedIn = false,
                guestMode = false,
                displayName = "",
                saved = emptyList(),
                history = emptyList(),
                continueWatching = emptyList(),
                watched = emptyList(),
                playlists = emptyList(),
                selectedPlaylist = null,
                account = null,
                entitlement = null,
                exchange = null,
                activeTab = "profile"
            )
        }
        // Remote social state is reset before the shared realtime connection restarts.
        social.resetRemoteState()
        social.connectSharedRealtime(restart = true)
        prefs.lastPasswordResetEmail = null
        // Local lists are read again from prefs, so whatever stays stored on the device shows once
        // more after the state was emptied.
        refreshLocal()
    }

    /**
     * Sliders and home items are fetched at the same time inside coroutineScope, so both finish
     * before state changes. A failed Result from either becomes an empty list, so the failure
     * toast shows only when a call throws.
     */
    fun loadHome(force: Boolean) {
        _state.set0 { it.copy(loading = true) }
        scope.launch {
            runCatching {
                coroutineScope {
                    val sliders = async { repo.sliders() }
                    val home = async { repo.home() }
                    sliders.await().getOrDefault(emptyList()) to home.await().getOrDefault(emptyList())
                }
            }.onSuccess { (sliders, home) ->
                _state.set0 { it.copy(sliders = sliders, browseItems = home, loading = false) }
                // Follow-up social loads run only after the home list is in state, and the
                // subscription refresh gets that same list.
                social.loadActivityTimeline(reset = false)
                social.refreshPostFilmSubscriptions(home)
                social.loadSuggestedFollowUsers(force = true)
            }.onFailure {
                _state.set0 { current ->
                    current.copy(loading = false)
                }
                toast("سرور سیمبا در دسترس نیست. اندپوینت API را بررسی کن.")
            }
            // The account refresh runs after either branch.
            refreshAccountState()
        }
    }

    /**
     * The passed poster shows at once, while the lists, reviews and season, episode and source
     * indices from the previous title are reset and the full detail is loaded.
     */
    fun openDetail(poster: SimbaPoster) {
        detailJob?.cancel()
        _state.set0 {
            it.copy(
                detail = poster,
                similar = emptyList(),
                apiComments = poster.comments.orEmpty(),
                contentReviews = emptyList(),
                contentTweets = emptyList(),
                contentReviewsSummary = null,
                ownContentReview = null,
                detailRequestId = null,
                detailError = null,
                contentTweetsLoading = false,
                selectedSeasonIndex = 0,
                selectedEpisodeIndex = 0,
                activeSourceIndex = 0
            )
        }
        detailJob = scope.launch {
            // Setting detailRequestId here marks this poster as the active request that the check
            // below compares against.
            _state.set0 { it.copy(detailRequestId = poster.id, detailError = null, contentTweetsLoading = true) }
            repo.content(poster.id)
            val result = repo.detail(poster.id)
            // Drops the result if the active request changed during the fetch: open "A", go back
            // so the id becomes null, and A's late result compares null with "A" and returns.
            if (_state.value.detailRequestId != poster.id) return@launch
            result.onSuccess { detail ->
                _state.set0 {
                    it.copy(
                        detail = detail,
                        apiComments = detail.comments.orEmpty(),
                        selectedSeasonIndex = 0,
                        selectedEpisodeIndex = 0,
                        activeSourceIndex = 0,
                        detailError = null,
                        detailRequestId = poster.id
                    )
                }
                // These follow-up loads start only after the full detail is stored, and the
                // timeline query uses the detail's title.
                loadSimilar(poster.id)
                loadApiComments(poster.id)
                loadContentReviews(poster.id)
                loadContentTweets(force = true)
                social.loadActivityTimeline(reset = true, query = detail.title)
            }.onFailure {
                // On failure the passed poster stays on screen with an error message; similar
                // titles are not loaded, but comments, reviews, tweets and the timeline still are.
                _state.set0 {
                    it.copy(
                        detail = poster,
                        detailError = "جزئیات کامل از سرور بارگذاری نشد.",
                        detailRequestId = poster.id,
                        contentTweetsLoading = false
                    )
                }
                loadApiComments(poster.id)
                loadContentReviews(poster.id)
                loadContentTweets(force = true)
                social.loadActivityTimeline(reset = true, query = poster.title)
            }
        }
    }

    /**
     * Does nothing once detailRequestId is null, for example after backFromDetail.
     */
    fun retryDetail() {
        val id = detailRequestId ?: return
        loadDetail(id)
    }

    /**
     * Unlike openDetail, this clears detail to null first, so nothing is shown until it succeeds;
     * on failure detail stays null and only the error is set.
     */
    private fun loadDetail(id: String) {
        detailJob?.cancel()
        _state.set0 { it.copy(detail = null, detailError = null, detailRequestId = id, contentTweetsLoading = true) }
        detailJob = scope.launch {
            repo.content(id)
            val result = repo.detail(id)
            if (_state.value.detailRequestId != id) return@launch
            result.onSuccess { detail ->
                _state.set0 {
                    it.copy(
                        detail = detail,
                        apiComments = detail.comments.orEmpty(),
                        selectedSeasonIndex = 0,
                        selectedEpisodeIndex = 0,
                        activeSourceIndex = 0
                    )
                }
                loadSimilar(id)
                loadApiComments(id)
                loadContentReviews(id)
                loadContentTweets(force = true)
                social.loadActivityTimeline(reset = true, query = detail.title)
            }.onFailure {
                _state.set0 { it.copy(detailError = "جزئیات کامل از سرور بارگذاری نشد.", contentTweetsLoading = false) }
            }
        }
    }

    /**
     * When the call fails or returns nothing, up to 20 home items other than this id are shown
     * instead.
     */
    private fun loadSimilar(id: String) {
        scope.launch {
            val similar = repo.similar(id).getOrDefault(emptyList())
            _state.set0 { it.copy(similar = similar.ifEmpty { it.browseItems.filter { poster -> poster.id != id }.take(20) }) }
        }
    }

    /**
     * An empty or failed comment result falls back to the current detail's commentsFor(id), and to
     * an empty list when there is no detail.
     */
    private fun loadApiComments(id: String) {
        scope.launch {
            val comments = repo.socialComments(id, "api").getOrDefault(emptyList())
            _state.set0 { it.copy(apiComments = comments.ifEmpty { it.detail?.commentsFor(id) ?: emptyList() }) }
        }
    }

    /**
     * Fetches the summary and the top 3 reviews sorted by "helpful", one after the other. A null
     * summary keeps the previous one, and an empty review list keeps the previous reviews only
     * while logged in.
     */
    fun loadContentReviews(id: String) {
        scope.launch {
            val summary = repo.contentReviewsSummary(id).getOrNull()
            val reviews = repo.contentReviews(id, sort = "helpful", limit = 3).getOrDefault(emptyList())
            val previousSummary = _state.value.contentReviewsSummary
            val previousReviews = _state.value.contentReviews
            _state.set0 { current -> current.copy(contentReviewsSummary = summary ?: previousSummary, contentReviews = reviews.ifEmpty { if (loggedIn) previousReviews else emptyList() }) }
        }
    }

    /**
     * Only "tweets" and "reviews" are accepted; any other value is ignored. Switching to tweets
     * loads them only when the list is empty and no load is running.
     */
    fun selectContentReviewsTab(tab: String) {
        if (tab == "tweets" || tab == "reviews") {
            _state.set0 { it.copy(contentReviewsTab = tab) }
            if (tab == "tweets" && contentTweets.isEmpty() && !contentTweetsLoading) loadContentTweets(force = true)
        }
    }

    /**
     * Without force, tweets already present are reused. The detail is captured before launch, so
     * the tweets are loaded for that title.
     */
    fun loadContentTweets(force: Boolean = false) {
        val detail = detail ?: return
        if (!force && contentTweets.isNotEmpty()) return
        _state.set0 { it.copy(contentTweetsLoading = true) }
        scope.launch {
            val tweets = loadFilmTweets(detail)
            _state.set0 { it.copy(contentTweets = tweets, contentTweetsLoading = false) }
        }
    }

    fun toggleContentTweetReaction(tweet: SocialTweet, key: String) {
        // The social controller gets the current tweets and hands back the updated list, which
        // replaces contentTweets.
        social.toggleContentTweetReaction(tweet, key, contentTweets) { updated -> _state.set0 { it.copy(contentTweets = updated) } }
    }

    /**
     * Builds an editable review from the tweet. The content id falls back to the open detail's id,
     * then to empty; the title falls back to a default label and the rating to 0. The reviews tab
     * is selected so the form shows.
     */
    fun editOwnContentReview(tweet: SocialTweet) {
        val active = detail
        _state.set0 {
            it.copy(
                ownContentReview = SimbaContentReview(
                    id = tweet.id,
                    contentId = tweet.contentId ?: active?.id.orEmpty(),
                    contentTitle = tweet.contentTitle ?: active?.title ?: "",
                    title = tweet.reviewTitle ?: "نظر من",
                    text = tweet.body.orEmpty(),
                    rating = tweet.rating ?: 0,
                    likesCount = tweet.likesCount,
                    dislikesCount = tweet.dislikesCount,
                    reportsCount = tweet.reportsCount,
                    status = tweet.status,
                    mine = true,
                    createdAt = tweet.createdAt
                ),
                contentReviewsTab = "reviews"
            )
        }
    }

    fun submitContentReview(title: String, text: String, rating: Int, contentId: String?) {
        // Passes the id of the own review currently held, or null when there is none, and stores
        // the review the callback returns.
        social.submitContentReview(title, text, rating, contentId, state.value.ownContentReview?.id) { ownReview ->
            _state.set0 { it.copy(ownContentReview = ownReview) }
        }
    }

    /**
     * Without a token, non-blank text becomes a local comment added at the top and is not sent.
     * Blank text, with or without a token, reaches the empty-text toast instead.
     */
    fun submitComment(text: String, poster: SimbaPoster) {
        scope.launch {
            if (prefs.authToken.isNullOrBlank() && text.isNotBlank()) {
                toast("برای ثبت کامنت باید وارد حساب شوی. کامنت محلی ثبت شد.")
                val comment = SimbaApiComment(
                    id = UUID.randomUUID().toString(),
                    text = text,
                    profile = SimbaProfile(user_id = "local", email = "user@local.example", display_name = "کاربر", team = null),
                    media = emptyList(),
                    replies = emptyList(),
                    likes = 0,
                    mine = true,
                    createdAt = null
                )
                _state.set0 { it.copy(apiComments = listOf(comment) + it.apiComments) }
                return@launch
            }
            if (text.isBlank()) {
                toast("متن کامنت خالی است.")
                return@launch
            }
            // On success, subscriptions are refreshed and comments are loaded again so the new
            // comment comes from the server.
            repo.commentContent(poster.id, text, poster.content_type, null)
                .onSuccess {
                social.refreshPostFilmSubscriptions()
                    loadApiComments(poster.id)
                    toast("کامنت ثبت شد.")
                }
                .onFailure { toast(it.message ?: "ثبت کامنت انجام نشد.") }
        }
    }

    /**
     * Blank text is rejected before any coroutine starts. Exceptions thrown by the post call are
     * caught and shown by message, with a fixed text when there is none.
     */
    fun submitTvCommentFromContent(item: SimbaTvContentItem, text: String) {
        if (text.isBlank()) {
            toast("متن کامنت خالی است.")
            return
        }
        scope.launch {
            val result = runCatching {
                repo.postSocialComment(
                    targetType = "tv_content",
                    targetId = item.id,
                    comment = text,
                    parentCommentId = null,
                    metadata = mapOf("source" to "tv_open_app")
                )
            }
            when {
                result.isSuccess -> toast("کامنت ثبت شد.")
                else -> toast(result.exceptionOrNull()?.message ?: "ثبت نظر انجام نشد.")
            }
        }
    }

    /**
     * The trimmed link is stored and shown before the access check. Once a source resolves, it
     * plays as the only entry in the source list.
     */
    fun submitCustom(url: String) {
        val value = url.trim()
        if (value.isEmpty()) {
            toast("لینک معتبر وارد کن.")
            return
        }
        prefs.setCustomText(value)
        _state.set0 { it.copy(customText = value) }
        val poster = customPoster(value)
        requestAccess(poster, "play", object : DownloadSourceCallback {
            override fun onDownloadSourceResolved(controller: FilmController, poster: SimbaPoster, source: SimbaSource, list: List<SimbaSource>) {
                play2(poster, source, listOf(source))
            }
        })
    }

    /**
     * The trimmed query needs at least 2 characters; " a " trims to "a" and clears the results.
     * Results come from page 1, capped at 20, and the loading flag is cleared whether or not the
     * search threw.
     */
    fun pickerSearchContent(query: String) {
        val clean = query.trim()
        if (clean.length < 2) {
            setPickerPosters(emptyList())
            return
        }
        setPickerSearchLoading(true)
        scope.launch {
            runCatching { repo.search(clean, false, 1) }
                .onSuccess { page -> setPickerPosters(page.items.take(20)) }
            setPickerSearchLoading(false)
        }
    }

    /**
     * A series with a resolvable current episode goes to playEpisode. Otherwise playback needs at
     * least one source, and access is checked before the chosen source, which may be null, is
     * played with the full list.
     */
    fun play(source: SimbaSource?) {
        val detail = detail ?: return
        if (detail.isSeries) {
            val episode = currentEpisode()
            if (episode != null) {
                playEpisode(episode)
                return
            }
        }
        val sources = currentSources()
        if (sources.isEmpty()) {
            toast("برای این عنوان سورس پخشی ثبت نشده است.")
            return
        }
        requestAccess(detail, "play") { play2(detail, source, sources) }
    }

    /**
     * Only completed downloads play. A missing file marks the item failed, and a file found at a
     * new location has its uri stored before the player starts at position 0 with empty source and
     * subtitle lists.
     */
    fun playDownloaded(item: SimbaDownloadItem) {
        if (item.status != "completed") {
            toast("این فایل هنوز کامل دانلود نشده است.")
            return
        }
        scope.launch {
            // Locate the stored file off the main thread; it may have moved since the download finished.
            val uri = withContext(Dispatchers.IO) { FilmDownloadManager.resolveFileUri(context, item) }
            if (uri.isNullOrBlank()) {
                toast("فایل ذخیره\u200cشده این دانلود پیدا نشد. یک\u200cبار دیگر دانلود کن.")
                FilmDownloadManager.update(item.copy(status = "failed", error = "فایل ذخیره\u200cشده پیدا نشد."))
                return@launch
            }
            if (uri != item.fileUri) {
                FilmDownloadManager.update(item.copy(fileUri = uri, error = null))
            }
            val intent = Intent(context, FilmPlayerActivity::class.java).apply {
                // Starting an activity from a Context that is not an Activity needs
                // FLAG_ACTIVITY_NEW_TASK.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                putExtra("url", uri)
                putExtra("title", item.title)
                putExtra("subtitle", item.episodeTitle)
                putExtra("image", item.image)
                putExtra("kind", item.kind)
                // The player id prefers the content id and falls back to the download's own id.
                putExtra("id", item.contentId ?: item.id)
                putExtra("episodeId", item.episodeId)
                putExtra("episodeTitle", item.episodeTitle)
                putExtra("startPosition", 0L)
                putExtra("sources", "[]")
                putExtra("subtitles", "[]")
            }
            context.startActivity(intent)
        }
    }

    /**
     * The selected episode index is updated even when the episode then turns out to have no
     * sources and only the toast shows.
     */
    fun playEpisode(episode: SimbaEpisode) {
        if (detail == null) return
        val index = currentEpisodes().indexOfFirst { it.id == episode.id }
        if (index >= 0) {
            setSelectedEpisodeIndex(index)
        }
        if (episode.sources.orEmpty().isEmpty()) {
            toast("برای این قسمت سورس پخشی ثبت نشده است.")
            return
        }
        episodePlayerTarget = episode
        setEpisodePlayerSheetVisible(true)
    }

    /**
     * Channels without sources do nothing. The player gets the first source's url, every source as
     * JSON, and an id prefixed with "live-"; music is paused before the launch.
     */
    fun playLive(channel: SimbaChannel) {
        val source = channel.sources?.firstOrNull() ?: return
        val intent = Intent(context, FilmPlayerActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            putExtra("url", source.url)
            putExtra("title", channel.title)
            putExtra("image", api.resolveImage(channel.image))
            putExtra("kind", "channel")
            putExtra("id", "live-" + channel.id)
            putExtra("isLive", true)
            putExtra("sources", gson.toJson(channel.sources.orEmpty()))
            putExtra("subtitles", "[]")
        }
        pauseMusic()
        context.startActivity(intent)
    }

    fun playTrailer() {
        val detail = detail ?: return
        // Prefer the dedicated trailer, otherwise fall back to the first playable teaser source.
        val trailer = detail.trailer?.takeIf { !it.url.isNullOrBlank() }
            ?: currentSources().firstOrNull { it.isTeaser && !it.url.isNullOrBlank() }
        if (trailer == null) {
            toast("پیش\u200cنمایشی برای این عنوان ثبت نشده است.")
            return
        }
        val url = trailer.url ?: return
        val intent = Intent(context, FilmPlayerActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            putExtra("url", url)
            putExtra("title", detail.title)
            putExtra("subtitle", "پیش\u200cنمایش")
            putExtra("image", api.resolveImage(detail.cover ?: detail.image))
            putExtra("startPosition", 0L)
            putExtra("sources", "[]")
            putExtra("subtitles", "[]")
        }
        pauseMusic()
        context.startActivity(intent)
    }

    /**
     * Lists with no stored count show 30 items.
     */
    fun publicListVisibleCount(id: String): Int = publicListVisibleCounts[id] ?: 30

    /**
     * Reloads saved items, history, watched items and playlists from prefs, in that order, after
     * local changes or logout.
     */
    fun refreshLocal() {
        setSaved(prefs.saved())
        // Hidden history entries are keyed as "<id>|<episodeId>".
        val hiddenKeys = prefs.hiddenHistoryKeys()
        setHistory(prefs.history().filter { !hiddenKeys.contains(it.id + "|" + (it.episodeId ?: "")) })
        setWatched(prefs.watched())
        setPlaylists(prefs.playlists())
        // The selected playlist is read again by id, which picks up removed items, and becomes
        // null if prefs no longer has it.
        setSelectedPlaylist(selectedPlaylist?.let { prefs.playlist(it.id) })
        // Only entries watched past five seconds count as "continue watching".
        setContinueWatching(history.filter { it.position > 5000L }.take(8))
    }

    /**
     * The flag blocks overlapping refreshes and is cleared in finally, even when the social
     * refresh throws. loadHome only launches its own coroutine, so its failures are handled there
     * and not here.
     */
    fun refreshServer() {
        if (serverRefreshing) return
        setServerRefreshing(true)
        scope.launch {
            try {
                social.refreshServer()
                loadHome(true)
                toast("آدرس سرور به\u200cروزرسانی شد.")
            } catch (e: Exception) {
                toast("اتصال به سرور برقرار نشد؛ دوباره تلاش کن.")
            } finally {
                setServerRefreshing(false)
            }
        }
    }

    /**
     * Signed-out users only get a toast; the profile refresh runs only while logged in.
     */
    fun refreshSubscriptionStatus() {
        if (!loggedIn) {
            toast("برای بروزرسانی وضعیت اشتراک وارد حساب شو.")
            return
        }
        refreshUserProfile()
        toast("وضعیت اشتراک در حال بروزرسانی است.")
    }

    fun removeDownload(item: SimbaDownloadItem) {
        FilmDownloadManager.remove(context, item.id)
        social.scheduleLibrarySync()
    }

    /**
     * History is hidden by id and episode id rather than deleted, and refreshLocal then filters it
     * out.
     */
    fun removeHistory(item: SimbaHistoryItem) {
        prefs.hideHistory(item.id, item.episodeId)
        refreshLocal()
    }

    /**
     * Needs a selected playlist. After removal, the local lists are reloaded and the selected
     * playlist is read again so its items match the store.
     */
    fun removePlaylistItem(item: SimbaPlaylistItem) {
        val playlist = selectedPlaylist ?: return
        prefs.removeFromPlaylist(playlist.id, item.id, item.kind)
        refreshLocal()
        social.scheduleLibrarySync()
        setSelectedPlaylist(prefs.playlist(playlist.id))
    }

    /**
     * Only the saved list is reloaded; the other lists are not touched.
     */
    fun removeSaved(item: SimbaSavedItem) {
        prefs.removeSaved(item.id, item.kind)
        setSaved(prefs.saved())
        social.scheduleLibrarySync()
    }

    /**
     * The edit request flag is set before the profile opens, so the profile screen can read it
     * when it shows.
     */
    fun requestProfileEdit() {
        setProfileEditRequested(true)
        openMyProfile()
    }

    fun resumeDownload(item: SimbaDownloadItem) {
        FilmDownloadManager.resume(context, item)
    }

    /**
     * Does nothing when no detail is open.
     */
    fun retryApiComments() {
        val id = detail?.id ?: return
        loadApiComments(id)
    }

    fun retryDownload(item: SimbaDownloadItem) {
        FilmDownloadManager.retry(context, item)
    }

    /**
     * The tastes and the done flag are stored before the state update.
     */
    fun saveProfileTaste(genres: Set<String>, countries: Set<String>) {
        prefs.setFavoriteGenres(genres)
        prefs.setFavoriteCountries(countries)
        prefs.setProfileTasteDone(true)
        setProfileTasteDone(true)
    }

    /**
     * Clamps to the two tabs: 5 becomes 1 and -1 becomes 0.
     */
    fun selectCategoriesTab(index: Int) {
        setCategoriesTab(index.coerceIn(0, 1))
    }

    /**
     * Empties the items, resets the page to 1, sets hasMore to true and raises the reset key
     * before loading, so no items from the previous collection stay.
     */
    fun selectCollection(link: SimbaCuratedLink) {
        setSelectedCollection(link)
        setCollectionItems(emptyList())
        collectionPage = 1
        setCollectionsHasMore(true)
        setCollectionsResetKey(collectionsResetKey + 1)
        loadCollectionContent(true)
    }
}
