/*
 * Builds SocialTweet objects from r_2 records and sends requests against a base URL kept both in
 * memory and in prefs. rawRequest resolves a base and runs executeOnce. On a failure that is
 * neither an API nor an auth error, it retries once against a base from resolveBase(true). tryBase
 * probes candidate bases on the IO dispatcher and hands a reachable one to remember, which stores
 * it. requireBearer and requiredIdentity throw SocialAuthRequiredException when there is no
 * session token or no usable identity.
 */
package com.velmefen.simbakatlin.simba.social

import K3.o_2
import K3.r_2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import q4.p_2

internal class SocialRepository(
    private val simbaIdentity: () -> String?,
    private val prefs: SocialPrefs,
) {

    /**
     * Volatile so a base written by remember on an IO thread is seen by other threads; remember is
     * its only writer shown.
     */
    @Volatile
    private var cachedBase: String? = null

    /**
     * Holds the timestamp last passed to remember, and stays 0 until the first call.
     */
    @Volatile
    private var lastProbeAt: Long = 0

    // -- tweets -----------------------------------------------------------------------------------

    private fun parseTweet(r: r_2?): SocialTweet? {
        // A null record yields null, so mapNotNull callers simply drop it.
        r ?: return null
        // The user object may be absent; each user field then falls back: id 0, name "", level 1,
        // verified false.
        val user = r.n("user")
        return SocialTweet(
            id = r.l("id")?.asLongOrNull() ?: 0L,
            parentId = r.l("parentId")?.asLongOrNull(),
            contentId = r.string("contentId"),
            kind = r.string("kind", "movie"),
            title = r.string("title"),
            image = r.stringOrNull("image"),
            body = r.string("body"),
            createdAt = r.stringOrNull("createdAt"),
            user = SocialCommentUser(
                id = user?.l("id")?.asLongOrNull() ?: 0L,
                name = user?.string("name") ?: "",
                avatar = user?.stringOrNull("avatar"),
                title = user?.string("title") ?: "",
                level = user?.l("level")?.asIntOrNull() ?: 1,
                levelName = user?.string("levelName") ?: "",
                verified = user?.l("verified")?.asBooleanOrNull() ?: false,
            ),
            mine = r.l("mine")?.asBooleanOrNull() ?: false,
            likes = r.l("likes")?.asIntOrNull() ?: 0,
            dislikes = r.l("dislikes")?.asIntOrNull() ?: 0,
            replyCount = r.l("replyCount")?.asIntOrNull() ?: 0,
            myReaction = r.stringOrNull("myReaction"),
            myEmoji = r.stringOrNull("myEmoji"),
            emojis = parseEmojis(r.m("emojis")),
            replies = r.m("replies")?.mapNotNull { parseTweetElement(it) } ?: emptyList(),
            hit = r.l("hit")?.asBooleanOrNull() ?: false,
            poll = r.l("poll")?.takeIf { it is r_2 }?.let { element ->
                val p = element.e()
                // A poll is built only when the "poll" value is an r_2, otherwise poll stays null.
                SocialTweetPoll(
                    question = p.string("question"),
                    options = p.m("options")?.mapNotNull { o ->
                        val m = (o.takeIf { it is r_2 } ?: return@mapNotNull null).e()
                        SocialTweetPollOption(
                            text = m.string("text"), votes = m.l("votes")?.asIntOrNull() ?: 0,
                            id = m.string("id"), kind = m.string("kind", "movie"),
                            image = m.stringOrNull("image"), type = m.string("type", "content"),
                        )
                    } ?: emptyList(),
                    myVote = p.l("myVote")?.asIntOrNull(),
                )
            },
        )
    }

    /**
     * Lets replies skip any element that is not an r_2 instead of failing the whole tweet.
     */
    private fun parseTweetElement(o: o_2): SocialTweet? = if (o !is r_2) null else parseTweet(o.e())

    /**
     * Any exception from probeBase propagates to the caller, which tryBase turns into null.
     */
    private suspend fun probe(base: String) = withContext(Dispatchers.IO) { probeBase(base, this@SocialRepository) }

    /**
     * Only "serie" and "series" map to "serie"; every other kind, empty included, maps to "movie".
     */
    private fun pathKind(kind: String) = if (p_2.M(kind, "serie") || p_2.M(kind, "series")) "serie" else "movie"

    private suspend fun rawRequest(method: String, path: String, body: r_2? = null, query: String? = null,
        bearer: String? = null, allowRetry: Boolean = true, baseForced: Boolean = false,
        headers: Map<String, String> = emptyMap()): r_2 = withContext(Dispatchers.IO) {
        // Resolved once before the first attempt; the retry may replace it.
        val base = resolveBase(baseForced)
        try {
            executeOnce(base, method, path, body, query, bearer, headers)
        } catch (e: Exception) {
            // Don't retry API errors or auth failures.
            if (!allowRetry || e is SocialApiException || e is SocialAuthRequiredException) throw e
            // Retry once against a freshly probed base; keep the old one if resolving fails.
            val fresh = runCatching { resolveBase(true) }.getOrElse { base }
            // This second attempt is not guarded, so its failure reaches the caller; there is at
            // most one retry.
            executeOnce(fresh, method, path, body, query, bearer, headers)
        }
    }

    /**
     * The same as rawRequest with retry always allowed.
     */
    private suspend fun request(method: String, path: String, body: r_2? = null, query: String? = null,
        bearer: String? = null, baseForced: Boolean = false, headers: Map<String, String> = emptyMap()): r_2 =
        rawRequest(method, path, body, query, bearer, baseForced = baseForced, headers = headers)

    // -- plumbing ---------------------------------------------------------------------------------

    private fun requireBearer(): String = cachedSessionOrNull()?.token ?: throw SocialAuthRequiredException()

    /**
     * The identity is trimmed; null, empty or whitespace-only values throw instead of returning.
     */
    private fun requiredIdentity(): String = simbaIdentity()?.trim()?.takeIf { it.isNotBlank() }
        ?: throw SocialAuthRequiredException()

    // Stores the chosen base both in prefs and in memory, stamped with the given probe time.
    private fun remember(now: Long, base: String, source: String): String {
        // Prefs are written before the in-memory fields, and both get the same now value.
        prefs.baseUrl = base; prefs.baseUrlSavedAt = now; prefs.baseUrlSource = source
        cachedBase = base; lastProbeAt = now
        return base
    }

    // Probes a candidate base once; returns it when reachable, null when invalid, already tried or failing.
    private suspend fun tryBase(seen: MutableSet<String>, now: Long, value: String?, source: String): String? {
        val base = normalizeBase(value) ?: return null
        // add returns false for a repeat, so two inputs that normalize to the same base trigger
        // only one probe per seen set.
        if (!seen.add(base)) return null
        // remember runs only after probe returns; any exception yields null and leaves the stored
        // base unchanged.
        return try {
            probe(base); remember(now, base, source)
        } catch (e: Exception) { null }
    }
}
