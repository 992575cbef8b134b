/*
 * Coordinates the social screen's actions. Each public method either resets a group of UI state
 * through setter calls, or starts a coroutine on the injected scope that calls the repository and
 * reports back through setters or the toast callback. Repository calls run inside runCatching, so
 * failures become error text rather than thrown exceptions. The create actions first take a token
 * from ensureAuthorized and return early when it is null, then call ensureSession inside the
 * coroutine before the repository call. The private fields hold the party target, cache keys and
 * access-check state shared between calls.
 */
package com.velmefen.simbakatlin.simba.social

import T3.g_2
import com.velmefen.simbakatlin.simba.data.SimbaPoster
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class FilmSocialController(
    private val toast: (String) -> Unit,
    private val socialPrefs: SocialPrefs,
    internal val repo: SocialRepository,
    private val scope: CoroutineScope,
) {
    /**
     * Target of the next createParty call; it is passed to the repository as-is, so null values go
     * through unchanged.
     */
    private var partyKind: String? = null

    private var partyContentId: String? = null

    private var partyImage: String? = null

    /**
     * Keys for the detail lists and suggestions; each is emptied in the same call that clears the
     * results it belongs to.
     */
    private var detailListsKey = ""

    private var suggestionsKey = ""

    /**
     * Last access check; clearAccessCache resets this timestamp to zero, the flag to false and
     * empties accessCache together.
     */
    private var accessVerifiedAt = 0L

    private var accessVerifiedAllowed = false

    private val accessCache = LinkedHashMap<String, g_2>()

    /**
     * Handle of the running AI request, kept so clearAi can cancel it.
     */
    private var aiJob: Job? = null

    fun clearAuthSession() {
        // The session is dropped first, then the access state, so no cached access outlives the
        // session it was checked under.
        repo.clearSession()
        clearAccessCache()
    }

    fun clearAccessCache() {
        accessVerifiedAt = 0L
        accessVerifiedAllowed = false
        accessCache.clear()
    }

    // ── account ban status ──
    fun checkAccountStatus() {
        scope.launch {
            // A failed or null status ends the coroutine without touching the ban state, so the
            // previous values stay.
            val status = runCatching { repo.accountStatus() }.getOrNull() ?: return@launch
            setAccountBanned(status.banned)
            setAccountBanReason(status.reason)
            setAccountBanType(status.type)
            // Only a value starting with "http" (which includes https) replaces the support link;
            // null or anything else leaves the old one.
            status.supportUrl?.takeIf { it.startsWith("http") }?.let(::setAccountSupportUrl)
        }
    }

    // ── server / configuration ──
    fun clearServer() {
        scope.launch {
            // The manual base is removed first; the server-dependent UI state is reset and the
            // toast is shown only after that call returns.
            repo.clearManualBase()
            setConfigured(false)
            setServerLabel("")
            setServerInput("")
            setHealth(null)
            setBanners(emptyList())
            setStoryGroups(emptyList())
            setServerTestMessage(null)
            toast("سرور اجتماعی حذف شد.")
        }
    }

    // ── AI chat ──
    fun closeAi() {
        setAiOpen(false)
    }

    fun clearAi() {
        // Cancels any in-flight request, then clears the sending flag, messages, error and the
        // history kept in socialPrefs.
        aiJob?.cancel()
        setAiSending(false)
        setAiMessages(emptyList())
        setAiError(null)
        socialPrefs.setAiHistory(null)
    }

    // ── issue reports ──
    fun closeIssueReport() {
        setIssueReportOpen(false)
        setIssueReportSaving(false)
        setIssueReportError(null)
    }

    // ── watch parties ──
    fun clearCreatedParty() {
        setCreatedParty(null)
    }

    fun closePartyDialog() {
        setPartyDialogOpen(false)
        setPartyDialogBusy(false)
        setPartyDialogError(null)
        // Unlike clearCreatedParty, closing also resets the busy flag and error.
        setCreatedParty(null)
    }

    fun createParty(access: String, maxPeople: Int) {
        // Ignores repeated taps while a request is in flight; both result branches clear the busy
        // flag.
        if (partyDialogBusy) return
        val token = ensureAuthorized() ?: return
        setPartyDialogBusy(true)
        setPartyDialogError(null)
        setCreatedParty(null)
        scope.launch {
            runCatching {
                // Only this call passes true as the second argument; createStory passes the token
                // alone.
                ensureSession(token, true)
                repo.createParty(partyKind, partyContentId, partyDialogTitle, partyImage, access, maxPeople)
            }.onSuccess { party ->
                setPartyDialogBusy(false)
                setCreatedParty(party)
            }.onFailure {
                setPartyDialogBusy(false)
                // Falls back to a fixed message when the exception has none.
                setPartyDialogError(it.message ?: "ساخت پخش گروهی انجام نشد.")
            }
        }
    }

    // ── title details ──
    fun clearDetailLists() {
        detailListsKey = ""
        setDetailLists(emptyList())
        setDetailListsLoading(false)
    }

    fun clearDetailSuggestions() {
        suggestionsKey = ""
        setDetailAiSuggestions(emptyList())
        setDetailUserSuggestions(emptyList())
        setDetailSuggestionsLoading(false)
    }

    fun closePublicList() {
        setPublicListDetail(null)
        setPublicListDetailError(null)
        setPublicListDetailLoading(false)
    }

    fun closeReviewEditor() {
        setReviewEditorOpen(false)
    }

    // ── tweets ──
    fun closeTweetComposer() {
        setTweetComposerOpen(false)
        setTweetComposerParent(null)
        setTweetError(null)
        setTweetSending(false)
    }

    // ── story viewer / composer ──
    fun closeStoryViewer() {
        setStoryViewerOpen(false)
    }

    fun closeStoryCreate() {
        setStoryCreateOpen(false)
        setStoryCreatePoster(null)
        setStoryCreateSending(false)
    }

    fun createStory(poster: SimbaPoster, caption: String) {
        val token = ensureAuthorized() ?: return
        // Series posters map to "serie", all others to "movie".
        val kind = if (poster.isSeries) "serie" else "movie"
        // A poster without an id shows a toast and aborts before any sending state is set.
        val id = poster.id ?: run {
            toast("شناسه این عنوان معتبر نیست.")
            return
        }
        setStoryCreateSending(true)
        setStoryActionMessage(null)
        scope.launch {
            runCatching {
                ensureSession(token)
                // The poster image is preferred; cover is used only when image is null.
                repo.createStory(kind, id, poster.title.orEmpty(), poster.image ?: poster.cover, caption)
            }.onSuccess {
                setStoryCreateSending(false)
                setStoryCreateOpen(false)
                setStoryCreatePoster(null)
                toast("استوری منتشر شد و ۲۴ ساعت نمایش داده می\u200cشود.")
                // Calls loadStories only after a successful publish.
                loadStories()
            }.onFailure {
                setStoryCreateSending(false)
                setStoryActionMessage(it.message ?: "انتشار استوری انجام نشد.")
            }
        }
    }
}
