package com.velmefen.simbakatlin.simba.social

suspend fun FilmSocialController.loadMoreReplies(comment: SocialComment) {
  runCatching {
    // Pages are assumed to hold 10 replies, so 25 loaded replies request page 3.
    val nextPage = (comment.replies.size / 10) + 1
    // A failed session refresh is ignored; replies are still requested.
    if (isLoggedIn()) runCatching { ensureSession() }
    repo.commentReplies(comment.id, nextPage)
  }.onSuccess { pageResult ->
    comments = comments.map { existing ->
      if (existing.id == comment.id) {
        // distinctBy keeps the reply already loaded when a page repeats it.
        val merged = (existing.replies + pageResult.comments).distinctBy { it.id }
        existing.copy(
          replies = merged,
          replyCount = maxOf(existing.replyCount, existing.replies.size + pageResult.comments.size),
          hasMore = pageResult.hasMore,
        )
      } else existing
    }
  }.onFailure { handleError(it, "دریافت پاسخ‌ها انجام نشد.") }
}
