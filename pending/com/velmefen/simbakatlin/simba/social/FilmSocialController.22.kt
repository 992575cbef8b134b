package com.velmefen.simbakatlin.simba.social

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Reaction and recommendation actions send the request and then update the stored lists and stats.
class FilmSocialController(
    private val scope: CoroutineScope,
    private val toast: (String) -> Unit
) {
    private val repo = SocialRepository()

    fun reactPublicList(listId: String, reaction: String) {
        // A blank id returns before authorization, so no request is sent.
        if (listId.isBlank()) return
        val token = ensureAuthorized() ?: return
        scope.launch {
            runCatching {
                // A failed session lands in onFailure like a failed request, so the lists are left
                // unchanged.
                ensureSession(token)
                repo.reactPublicList(listId, reaction)
            }.onSuccess { summary ->
                publicLists = publicLists.map {
                    if (it.id == listId) it.copy(
                        likes = summary.likes,
                        dislikes = summary.dislikes,
                        myReaction = summary.myReaction
                    ) else it
                }
                // The same summary goes into every copy of the list so that search, the feed and
                // the detail view all show the same counts.
                publicListSearchResults = publicListSearchResults.map {
                    if (it.id == listId) it.copy(
                        likes = summary.likes,
                        dislikes = summary.dislikes,
                        myReaction = summary.myReaction
                    ) else it
                }
                // The detail is only updated when it shows this list; a null detail stays null.
                publicListDetail = publicListDetail?.let {
                    if (it.id == listId) it.copy(
                        likes = summary.likes,
                        dislikes = summary.dislikes,
                        myReaction = summary.myReaction
                    ) else it
                }
            }.onFailure { error ->
                handleError(error, "ثبت واکنش انجام نشد.")
            }
        }
    }

    fun reactStory(story: SocialStory, emoji: String) {
        val token = ensureAuthorized() ?: return
        // Choosing the emoji that is already set removes the reaction.
        val toggledOff = story.myEmoji == emoji
        // The toggle is decided from the story passed in, not from the stored lists, so a stale
        // copy can send "none" or an emoji that no longer matches.
        scope.launch {
            runCatching {
                ensureSession(token)
                repo.reactStory(story.id, if (toggledOff) "none" else emoji)
            }.onSuccess { summary ->
                storyGroups = storyGroups.map { group ->
                    group.copy(items = group.items.map { item ->
                        if (item.id == story.id) item.copy(
                            likes = summary.likes,
                            myLike = summary.myLike,
                            emojis = summary.emojis,
                            myEmoji = summary.myEmoji
                        ) else item
                    })
                }
                // Profile stories get the same update as the story groups, since the same story
                // can appear in both.
                profileStories = profileStories.map { item ->
                    if (item.id == story.id) item.copy(
                        likes = summary.likes,
                        myLike = summary.myLike,
                        emojis = summary.emojis,
                        myEmoji = summary.myEmoji
                    ) else item
                }
            }.onFailure { error ->
                handleError(error, "ثبت واکنش انجام نشد.")
            }
        }
    }

    fun reactTweet(tweet: SocialTweet, reaction: String, extra: String?) {
        val token = ensureAuthorized() ?: return
        scope.launch {
            reactTweetAction(this@FilmSocialController, token, tweet, reaction, extra)
        }
    }

    fun recommendContent(kind: String, contentId: String, title: String, image: String?, year: String?) {
        val token = ensureAuthorized() ?: return
        scope.launch {
            runCatching {
                val session = ensureSession(token)
                repo.recommendContent(session.token, kind, contentId, title, image, year)
            }.onSuccess { summary ->
                contentStats = contentStats?.copy(recommendations = summary.recommendations, recommended = summary.recommended)
                toast(if (summary.recommended) "توصیه ثبت شد." else "توصیه حذف شد.")
            }.onFailure { error ->
                handleError(error, "ثبت توصیه انجام نشد.")
            }
        }
    }

}
