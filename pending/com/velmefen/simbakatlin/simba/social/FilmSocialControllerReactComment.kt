package com.velmefen.simbakatlin.simba.social

/**
 * Reaction fields are overwritten from the server summary; other comment fields stay.
 */
private fun applyReactionSummary(summary: SocialReactionSummary, comment: SocialComment): SocialComment = comment.copy(
  likes = summary.likes,
  dislikes = summary.dislikes,
  myReaction = summary.myReaction,
  myEmoji = summary.myEmoji,
  emojis = summary.emojis,
)

suspend fun FilmSocialController.reactComment(token: String?, commentId: Long, reaction: String, emoji: String) {
  runCatching {
    // A session failure skips the reaction request.
    ensureSession(token)
    repo.reactComment(commentId, reaction, emoji)
  }.onSuccess { summary ->
    comments = updateComment(comments, commentId) { applyReactionSummary(summary, it) }
  }.onFailure { handleError(it, "ثبت واکنش انجام نشد.") }
}
