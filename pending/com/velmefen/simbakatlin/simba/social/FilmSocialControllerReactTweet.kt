package com.velmefen.simbakatlin.simba.social

/**
 * Overwrites reaction fields with the server summary; other tweet fields stay.
 */
private fun SocialReactionSummary.applyReactionSummaryToTweet(tweet: SocialTweet): SocialTweet = tweet.copy(
  likes = likes,
  dislikes = dislikes,
  myReaction = myReaction,
  myEmoji = myEmoji,
  emojis = emojis,
)

private fun SocialReactionSummary.applyReactionSummaryCopy(tweet: SocialTweet): SocialTweet = tweet.copy(
  likes = likes,
  dislikes = dislikes,
  myReaction = myReaction,
  myEmoji = myEmoji,
  emojis = emojis,
)

suspend fun FilmSocialController.reactTweet(token: String?, tweet: SocialTweet, reaction: String, emoji: String) {
  runCatching {
    ensureSession(token)
    repo.reactTweet(tweet.id, reaction, emoji)
  }.onSuccess { summary ->
    tweets = updateTweet(tweets, tweet.id) { summary.applyReactionSummaryToTweet(it) }
    // The tweet may also show in profileTweets, so that copy gets the same summary.
    profileTweets = updateTweet(profileTweets, tweet.id) { summary.applyReactionSummaryCopy(it) }
  }.onFailure { handleError(it, "ثبت واکنش توییت انجام نشد.") }
}
