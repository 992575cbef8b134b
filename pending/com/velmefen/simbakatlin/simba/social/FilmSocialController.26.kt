package com.velmefen.simbakatlin.simba.social

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// This file is an excerpt of FilmSocialController. It holds the code that posts comments,
// issue reports and reviews. The members below are declared elsewhere in the class and are used here:
//   suspend fun ensureSession(token: String, refresh: Boolean = false): SocialSession
//   fun ensureAuthorized(/* Boolean with a default */): String?
//   fun handleError(e: Throwable, message: String)
//   var commentSending: Boolean
//   var comments: List<SocialComment>
//   var commentsTotal: Int
//   var contentStats: SocialReactionSummary?
//   val commentSpoiler: Boolean
//   var replyTo: SocialComment?
//   val issueReportContentId: String?
//   val issueReportTitle: String?
//   var issueReportSaving: Boolean
//   var issueReportError: String?
//   var issueReportOpen: Boolean
//   var reviewSaving: Boolean
//   var reviewSummary (set from SocialReviewsPage.summary)
//   var reviewEditorOpen: Boolean
class FilmSocialController(
    private val toast: (String) -> Unit,
    private val scope: CoroutineScope,
    private val repo: SocialRepository
) {
    private var commentsKind: String? = null
    private var commentsId: String? = null

    // --- comments ----------------------------------------------------------
    fun submitComment(body: String, onResult: (Boolean) -> Unit) {
        // With no loaded content to attach to, this fails without a toast.
        val kind = commentsKind ?: return onResult(false)
        val id = commentsId ?: return onResult(false)
        val text = body.trim()
        if (text.isEmpty()) { toast("متن نظر خالی است."); return onResult(false) }
        val token = ensureAuthorized() ?: return onResult(false)
        commentSending = true
        scope.launch {
            runCatching {
                ensureSession(token)
                repo.createComment(kind, id, text, replyTo?.id, commentSpoiler)
            }.onSuccess { c ->
                comments = if (replyTo == null) listOf(c) + comments
                else comments.map { if (it.id == replyTo?.id) it.copy(replies = it.replies + c) else it }
                commentsTotal += 1
                // Cleared only after the list update above, which looks up the parent by replyTo's
                // id.
                replyTo = null
                // Adds one to the existing comment count, so 4 becomes 5; with no stats loaded it
                // stays null, and a null count takes commentsTotal instead.
                contentStats = contentStats?.copy(comments = contentStats?.comments?.plus(1) ?: commentsTotal)
                toast("نظر شما ثبت شد.")
                onResult(true)
            }.onFailure { e ->
                handleError(e, "ثبت نظر انجام نشد.")
                onResult(false)
            }
            // runCatching absorbs failures, so this reset runs after either branch.
            commentSending = false
        }
    }

    private var issueReportKind: String? = null
    private var issueReportImage: String? = null

    fun submitIssueReport(reason: String, details: String) {
        // Ignores repeat taps while a report is in flight.
        if (issueReportSaving) return
        if (reason.isBlank()) {
            issueReportError = "دلیل خرابی را انتخاب کن."
            return
        }
        issueReportSaving = true
        issueReportError = null
        // Copies the report fields before launching, so the request uses the values present at
        // submit time.
        val kind = issueReportKind
        val contentId = issueReportContentId
        val title = issueReportTitle
        val image = issueReportImage
        scope.launch {
            runCatching {
                repo.reportContentIssue(
                    kind = kind,
                    contentId = contentId,
                    title = title,
                    image = image,
                    reason = reason,
                    details = details.trim()
                )
            }.onSuccess {
                issueReportSaving = false
                issueReportOpen = false
                toast("گزارش خرابی ثبت شد. تیم سیمبا بررسی می‌کند.")
            }.onFailure { e ->
                issueReportSaving = false
                issueReportError = e.message ?: "ثبت گزارش انجام نشد."
            }
        }
    }

    fun submitReview(kind: String, contentId: String, title: String, image: String?, year: String?,
                     rating: Int, body: String, spoiler: Boolean, shareStory: Boolean) {
        val token = ensureAuthorized() ?: return
        // Counts the trimmed body, so "   abc     " fails the 10-character minimum.
        if (body.trim().length < 10) { toast("متن نقد باید حداقل ۱۰ کاراکتر باشد."); return }
        reviewSaving = true
        scope.launch {
            runCatching {
                val session = ensureSession(token)
                val page = repo.submitReview(session.token, kind, contentId, rating, body.trim(), spoiler, title, image, year)
                if (shareStory) {
                    // Story text uses at most the first 180 characters of the trimmed body.
                    repo.createStory(kind, contentId, title, image, "نقد من ($rating/۱۰): ${body.trim().take(180)}", "review", rating)
                }
                // Returns the review page, not the story result, so onSuccess reads the summary. A
                // createStory failure still sends the whole block to onFailure after the review
                // was saved.
                page
            }.onSuccess { page ->
                reviewSummary = page.summary
                contentStats = contentStats?.copy(count = page.summary.count, average = page.summary.average)
                reviewEditorOpen = false
                toast("نقد ثبت شد و در توییت‌ها منتشر شد.")
            }.onFailure { e -> handleError(e, "ثبت نقد انجام نشد.") }
            reviewSaving = false
        }
    }
}
