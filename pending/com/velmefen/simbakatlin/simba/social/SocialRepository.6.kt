package com.velmefen.simbakatlin.simba.social

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class SocialRepository internal constructor(
    private val simbaIdentity: () -> String?,
    private val prefs: SocialPrefs
) {
    suspend fun banners(): List<SocialBanner> {
        val json = request("GET", "/v1/banners", bearer = optionalBearer())
        val arr = json.getAsJsonArray("banners") ?: return emptyList()
        // Non-object entries in the array are dropped.
        return arr.mapNotNull { it as? JsonObject }.map {
            SocialBanner(
                id = it["id"]?.let { v -> asLongOrNull(v) } ?: 0L,
                title = string(it, "title"),
                subtitle = stringOrNull(it, "subtitle"),
                image = socialImage(stringOrNull(it, "image")),
                actionType = string(it, "actionType", "none"),
                actionValue = stringOrNull(it, "actionValue")
            )
        }
    }

    fun cachedSessionOrNull(): SocialSession? {
        val token = prefs.socialToken ?: return null
        val exp = prefs.socialTokenExpiry
        val user = prefs.socialUser ?: return null
        // Treat tokens expiring within the next 30 seconds as already expired.
        if (exp <= System.currentTimeMillis() + 30 * 1000L) return null
        // A cached session is only valid for the Simba identity it was bound to.
        val current = simbaIdentity().orEmpty().trim()
        val bound = prefs.boundSimbaId.orEmpty()
        // A blank identity on either side counts as a mismatch. The stored session is then wiped,
        // not just skipped, so later calls also return null.
        if (current.isBlank() || bound.isBlank() || current != bound) {
            prefs.clearSession()
            return null
        }
        return SocialSession(token, exp, user)
    }

    suspend fun checkAccess(
        bearer: String?,
        contentId: String,
        contentKind: String,
        purpose: String
    ): SocialAccessResult {
        return try {
            val json = request(
                "POST",
                "/v1/access/check",
                body = JsonObject().apply {
                    addProperty("contentId", contentId)
                    addProperty("kind", pathKind(contentKind))
                    addProperty("purpose", purpose)
                },
                bearer = bearer
            )
            SocialAccessResult(
                allowed = json["allowed"]?.let { asBooleanOrNull(it) } ?: false,
                message = stringOrNull(json, "message"),
                loginRequired = json["loginRequired"]?.let { asBooleanOrNull(it) } ?: false,
                subscriptionRequired = json["subscriptionRequired"]?.let { asBooleanOrNull(it) }
                    ?: false,
                accessMode = stringOrNull(json, "mode").orEmpty()
            )
        } catch (e: SocialApiException) {
            // Only SocialApiException becomes a denied result carrying the server's flags. Any
            // other failure still reaches the caller.
            SocialAccessResult(
                allowed = false,
                message = e.message,
                loginRequired = e.loginRequired,
                subscriptionRequired = e.subscriptionRequired,
                accessMode = e.accessMode
            )
        }
    }

    suspend fun clearManualBase() {
        // Held under the resolver lock so the base fields, the session and the probe time are all
        // reset together. The session is dropped along with the base.
        resolverMutex.withLock {
            prefs.manualBaseUrl = null
            prefs.baseUrl = null
            prefs.baseUrlSavedAt = 0L
            prefs.baseUrlSource = null
            prefs.clearSession()
            cachedBase = null
            lastProbeAt = 0L
        }
    }

    fun clearSession() = prefs.clearSession()

    suspend fun commentReplies(
        commentId: Long,
        page: Int,
        limit: Int
    ): SocialCommentsPage {
        val path = "/v1/comments/$commentId/replies"
        val query = "page=$page&limit=$limit&visitor_id=${encode(visitorId)}"
        val json = request("GET", path, query = query, bearer = optionalBearer())
        val comments = (json.getAsJsonArray("comments") ?: JsonArray()).mapNotNull {
            parseComment(it)
        }
        return SocialCommentsPage(
            comments = comments,
            page = json["page"]?.let { asIntOrNull(it) } ?: page,
            hasMore = json["hasMore"]?.let { asBooleanOrNull(it) } ?: false,
            total = json["total"]?.let { asIntOrNull(it) } ?: 0
        )
    }

    suspend fun comments(
        contentKind: String,
        contentId: String,
        page: Int,
        limit: Int
    ): SocialCommentsPage {
        // contentId is path-encoded because it forms a single URL segment.
        val path = "/v1/content/${pathKind(contentKind)}/${encodePath(contentId)}/comments"
        val query = "page=$page&limit=$limit&visitor_id=${encode(visitorId)}"
        val json = request("GET", path, query = query, bearer = optionalBearer())
        val comments = (json.getAsJsonArray("comments") ?: JsonArray()).mapNotNull {
            parseComment(it)
        }
        return SocialCommentsPage(
            comments = comments,
            page = json["page"]?.let { asIntOrNull(it) } ?: page,
            hasMore = json["hasMore"]?.let { asBooleanOrNull(it) } ?: false,
            total = json["total"]?.let { asIntOrNull(it) } ?: 0
        )
    }

    suspend fun configEmojis(): List<String> {
        // Any failure yields an empty list, and non-primitive entries in the array are skipped.
        return runCatching {
            request("GET", "/v1/config").getAsJsonArray("allowedEmojis")
                ?.mapNotNull { (it as? JsonPrimitive)?.asString }.orEmpty()
        }.getOrDefault(emptyList())
    }

    /**
     * Resolver failures come back as null, never as an exception.
     */
    suspend fun configuredBase(): String? = runCatching { resolveBase(false) }.getOrNull()

    private val resolverMutex = Mutex()
    @Volatile private var cachedBase: String? = null
    @Volatile private var lastProbeAt: Long = 0L
}
