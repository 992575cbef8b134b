package com.velmefen.simbakatlin.simba.social

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

import com.velmefen.simbakatlin.simba.data.SimbaGateway

/**
 * Reviews, profile, account, rankings, AI, app update and avatar calls. All requests go
 * through [request]; relative image paths are resolved against [SimbaGateway.baseUrl].
 */
class SocialRepository(private val gson: Gson) {

    /**
     * Reads a JSON property as a string, returning [default] when it is missing or not a
     * primitive. This never throws on JsonNull.
     */
    private fun JsonObject.string(name: String, default: String = ""): String =
        (get(name) as? JsonPrimitive)?.asString ?: default

    /** Like [string] but returns null when the property is missing, not a primitive or blank. */
    private fun JsonObject.stringOrNull(name: String): String? =
        (get(name) as? JsonPrimitive)?.asString?.takeIf { it.isNotBlank() }

    /** Parses a review item together with its nested `user` author. */
    private fun parseReview(o: JsonObject): SocialReview {
        // When `user` is missing, the author falls back to id 0, level 1, not verified and empty
        // strings.
        val user: JsonObject? = o.getAsJsonObject("user")
        return SocialReview(
            o["id"]?.asLongOrNull() ?: 0L,
            o.string("contentId"),
            o.string("kind", "movie"),
            o["rating"]?.asIntOrNull() ?: 0,
            o.string("body"),
            o["spoiler"]?.asBooleanOrNull() ?: false,
            o["hidden"]?.asBooleanOrNull() ?: false,
            o["mine"]?.asBooleanOrNull() ?: false,
            o.stringOrNull("createdAt"),
            SocialCommentUser(
                user?.get("id")?.asLongOrNull() ?: 0L,
                user?.string("name") ?: "",
                user?.stringOrNull("avatar"),
                user?.string("title") ?: "",
                user?.get("level")?.asIntOrNull() ?: 1,
                user?.string("levelName") ?: "",
                user?.get("verified")?.asBooleanOrNull() ?: false
            )
        )
    }

    /** Parses a just-submitted review; [kind] is used when the response has no `kind`. */
    private fun parseSubmittedReview(kind: String, o: JsonObject): SocialReview {
        // Only `kind` falls back to the caller's value. Every other field defaults the same way as
        // in parseReview.
        val user: JsonObject? = o.getAsJsonObject("user")
        return SocialReview(
            id = o["id"]?.asLongOrNull() ?: 0L,
            contentId = o.string("contentId"),
            kind = o.string("kind", kind),
            rating = o["rating"]?.asIntOrNull() ?: 0,
            body = o.string("body"),
            spoiler = o["spoiler"]?.asBooleanOrNull() ?: false,
            mine = o["mine"]?.asBooleanOrNull() ?: false,
            createdAt = o.stringOrNull("createdAt"),
            user = SocialCommentUser(
                user?.get("id")?.asLongOrNull() ?: 0L,
                user?.string("name") ?: "",
                user?.stringOrNull("avatar"),
                user?.string("title") ?: "",
                user?.get("level")?.asIntOrNull() ?: 1,
                user?.string("levelName") ?: "",
                user?.get("verified")?.asBooleanOrNull() ?: false
            )
        )
    }

    /** Resolves a relative or absolute image URL to a full URL; null when blank. */
    private fun socialImage(path: String?): String? {
        // Trimming first makes a whitespace-only path count as blank and return null.
        val p = path?.trim().orEmpty()
        if (p.isEmpty()) return null
        // The scheme check ignores case. Protocol-relative paths starting with "//" are returned
        // unchanged, like absolute URLs.
        if (p.startsWith("http://", true) || p.startsWith("https://", true) || p.startsWith("//")) return p
        // Trimming the slash on both sides joins them with exactly one slash, so a base of "base/"
        // and a path of "/img/a.png" give "base/img/a.png".
        return SimbaGateway.baseUrl().trimEnd('/') + "/" + p.trimStart('/')
    }

    /** Current account status for the signed-in session. */
    suspend fun accountStatus(): SocialAccountStatus {
        // A missing `banned` flag reads as not banned.
        val o = request("GET", "/v1/account/status", bearer = optionalBearer())
        return SocialAccountStatus(
            isBanned = o["banned"]?.asBooleanOrNull() ?: false,
            message = o.stringOrNull("reason"),
            type = o.stringOrNull("type"),
            supportUrl = o.stringOrNull("supportUrl")
        )
    }

    // ---- Actor rankings ----

    /** Top actors (GET /v1/rankings/actors?limit=N → {items:[…]}). */
    suspend fun actorRankings(limit: Int): List<SocialActorRank> {
        val r = request("GET", "/v1/rankings/actors", query = "limit=$limit")
        // A response without `items` yields an empty list rather than an error.
        val arr = r.getAsJsonArray("items") ?: return emptyList<SocialActorRank>()
        val out = mutableListOf<SocialActorRank>()
        for (el in arr) {
            // Entries that are not objects are skipped, and the rest keep the server's order.
            val o = el as? JsonObject ?: continue
            out += SocialActorRank(
                rank = o["rank"]?.asIntOrNull() ?: 0,
                name = o.string("name"),
                term = o.string("term"),
                image = o.stringOrNull("image"),
                searches = o["searches"]?.asIntOrNull() ?: 0,
                selections = o["selections"]?.asIntOrNull() ?: 0
            )
        }
        return out
    }

    // ---- AI assistant ----

    /** POST /v1/ai/chat → {message:{content},model,provider}. */
    suspend fun aiChat(messages: List<SocialAiMessage>, catalog: List<SocialCatalogItem>): SocialAiReply {
        val body = JsonObject().apply {
            // Only role and content are sent for each message.
            add("messages", gson.toJsonTree(messages.map { m -> mapOf("role" to m.role, "content" to m.content) }))
            add("catalog", gson.toJsonTree(catalog))
        }
        val r = request("POST", "/v1/ai/chat", body = body, bearer = optionalBearer())
        // A reply without `message` yields empty content instead of failing.
        val content = r.getAsJsonObject("message")?.string("content") ?: ""
        return SocialAiReply(content, r.string("model"), r.string("provider"))
    }

    /** GET /v1/app/update?platform=android&versionCode=N -> SocialAppUpdate, or null when the response has no update. */
    suspend fun appUpdate(versionCode: Int): SocialAppUpdate? {
        val r = request("GET", "/v1/app/update", query = "platform=android&versionCode=$versionCode")
        // No `update` object means no update is offered.
        val u = r.getAsJsonObject("update") ?: return null
        return SocialAppUpdate(
            versionCode = u["versionCode"]?.asIntOrNull() ?: 0,
            versionName = u.string("versionName"),
            title = u.string("title"),
            notes = u.string("body"),
            downloadUrl = u.stringOrNull("downloadUrl"),
            isForced = u["force"]?.asBooleanOrNull() ?: false
        )
    }

    /** GET /v1/avatars -> the primitive entries of the `avatars` array as strings. */
    suspend fun avatars(): List<String> {
        val r = request("GET", "/v1/avatars")
        val arr = r.getAsJsonArray("avatars") ?: return emptyList<String>()
        // Entries that are objects, arrays or JsonNull are dropped. Numbers and booleans come back
        // as their string form.
        return arr.mapNotNull { (it as? JsonPrimitive)?.asString }
    }
}
