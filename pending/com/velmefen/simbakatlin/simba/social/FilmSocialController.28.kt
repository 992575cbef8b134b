/*
 * Handles a film session's social actions: an access check, duel votes and tweet-poll votes, all
 * sent through SocialRepository. verifyAccess is a suspend call whose results are kept in a timed
 * cache. Each vote method first gets a token from ensureAuthorized, then launches on a main-thread
 * scope where it calls ensureSession before the repository call. Failures go to handleError with a
 * message for the user. Poll votes change the tweet locally at once, then take the server's counts
 * or roll back to the original tweet.
 */
package com.velmefen.simbakatlin.simba.social

import android.content.Context
import com.velmefen.simbakatlin.simba.data.SimbaPrefs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class FilmSocialController(
    context: Context,
    private val prefs: SimbaPrefs,
    private val isOnline: () -> Boolean,
    private val hasIdentity: () -> Boolean,
    private val username: () -> String,
    private val roomId: () -> String,
    private val deviceId: () -> String,
    private val filmHash: () -> String,
    private val isLoggedIn: () -> Boolean,
    private val onMessage: (String) -> Unit,
    private val onSessionChanged: () -> Unit = {},
    private val onDataChanged: () -> Unit = {},
) {
    private val repo = SocialRepository(context, prefs)
    // With SupervisorJob, one failed launch does not cancel the others. Dispatchers.Main runs the
    // updates after each call on the main thread.
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    // Maps a key to a pair of the time it was stored in milliseconds and the result. Nothing here
    // removes entries; a later check for the same key overwrites them.
    private val accessCache = LinkedHashMap<String, Pair<Long, SocialAccessResult>>()

    suspend fun verifyAccess(roomId: String, deviceId: String, filmIdentifier: String): SocialAccessResult {
        // For example, room "r1", device "d1" and film "f9" give the key "r1|d1|f9".
        val cacheKey = listOf(roomId, deviceId, filmIdentifier).joinToString("|")
        val now = System.currentTimeMillis()
        // Access results are reused for one minute per key.
        accessCache[cacheKey]?.takeIf { now - it.first < 60_000L }?.second?.let { return it }
        // If configured is false or null, access is granted as "local" and the result is not
        // cached.
        if (configured != true) {
            return SocialAccessResult(true, source = "local")
        }
        // The token is null when the user is not logged in or ensureSession throws, and the check
        // still runs with that null token.
        val token = if (!isLoggedIn()) null else runCatching { ensureSession().token }.getOrNull()
        // A failed check is cached like any other result, so it is returned again for up to a
        // minute.
        val access = runCatching { repo.checkAccess(token, roomId, deviceId, filmIdentifier) }.getOrElse {
            SocialAccessResult(false, "\u062a\u0623\u06cc\u06cc\u062f \u062f\u0633\u062a\u0631\u0633\u06cc \u0627\u0646\u062c\u0627\u0645 \u0646\u0634\u062f. \u0627\u062a\u0635\u0627\u0644 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u0631\u0627 \u0628\u0631\u0631\u0633\u06cc \u06a9\u0646\u06cc\u062f.")
        }
        accessCache[cacheKey] = now to access
        return access
    }

    fun voteDuel(duelId: Long, choice: String) {
        // When no token is returned, nothing is sent and no state changes.
        val token = ensureAuthorized() ?: return
        scope.launch {
            val result = runCatching {
                ensureSession(token)
                repo.voteDuel(duelId, choice)
                repo.duels()
            }
            // After a successful vote, the new duel list is stored and the voted duel is selected,
            // or the first duel if that one is missing.
            result.getOrNull()?.let { updated ->
                setDuels(updated)
                (updated.firstOrNull { it.id == duelId } ?: updated.firstOrNull())?.let { setDuel(it) }
            }
            result.onFailure { handleError(it, "\u062b\u0628\u062a \u0631\u0623\u06cc \u0627\u0646\u062c\u0627\u0645 \u0646\u0634\u062f.") }
        }
    }

    fun voteTweetPoll(tweet: SocialTweet, option: Int) {
        val token = ensureAuthorized() ?: return
        val poll = tweet.poll ?: return
        // Apply the vote locally before the server confirms it.
        val optimisticOptions = poll.options.mapIndexed { index, pollOption ->
            val delta = when {
                index == option -> 1
                poll.myVote == index -> -1
                else -> 0
            }
            pollOption.copy(votes = (pollOption.votes + delta).coerceAtLeast(0))
        }
        val optimisticTweet = tweet.copy(
            poll = poll.copy(
                options = optimisticOptions,
                myVote = option,
            ),
        )
        replaceTweet(optimisticTweet)
        scope.launch {
            runCatching {
                ensureSession(token)
                repo.voteTweetPoll(tweet.id, option)
            }.onSuccess { result ->
                val current = tweets.firstOrNull { it.id == tweet.id } ?: optimisticTweet
                val currentPoll = current.poll ?: return@onSuccess
                // Server counts replace local counts by index, and options without a server count
                // keep their current value.
                replaceTweet(
                    current.copy(
                        poll = currentPoll.copy(
                            myVote = result.myVote ?: option,
                            options = currentPoll.options.mapIndexed { index, pollOption ->
                                pollOption.copy(votes = result.counts.getOrElse(index) { pollOption.votes })
                            },
                        ),
                    ),
                )
            }.onFailure {
                // Puts back the tweet as it was before the optimistic change.
                replaceTweet(tweet)
                handleError(it, "\u062b\u0628\u062a \u0631\u0623\u06cc \u0627\u0646\u062c\u0627\u0645 \u0646\u0634\u062f.")
            }
        }
    }

}
