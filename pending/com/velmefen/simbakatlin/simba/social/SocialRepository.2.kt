package com.velmefen.simbakatlin.simba.social

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.net.URI
import java.util.Locale

class SocialRepository {

    // Accepts only http(s) addresses with a plausible host and strips a trailing /v1 and /index.php.
    private fun normalizeBase(raw: String?): String? {
        val trimmed = raw?.trim().orEmpty()
        if (trimmed.isBlank()) return null
        val withScheme = if (
            !trimmed.startsWith("http://", ignoreCase = true) &&
            !trimmed.startsWith("https://", ignoreCase = true)
        ) "https://$trimmed" else trimmed

        // A URISyntaxException from malformed input is caught here, so such input gives null
        // rather than throwing.
        return runCatching {
            val uri = URI(withScheme)
            val scheme = uri.scheme?.lowercase(Locale.ROOT)
            // This return leaves normalizeBase itself, not just the runCatching block, because
            // runCatching is inline.
            if (scheme != "https" && scheme != "http") return null

            // A trailing dot is dropped so that "example.com." and "example.com" give the same
            // base. The host is null when URI cannot parse it as a server name.
            val host = uri.host?.trim()?.trimEnd('.')
            // A single-label host such as "localhost" is rejected because a dot is required. Any
            // user-info part is also rejected.
            if (host == null ||
                host.isBlank() ||
                '.' !in host ||
                ".." in host ||
                host.startsWith("-") ||
                host.endsWith("-") ||
                uri.userInfo != null
            ) return null
            // URI reports -1 when no port is given, so only an explicit port is kept.
            val port = if (uri.port > 0) ":${uri.port}" else ""
            var path = uri.path.orEmpty().trimEnd('/')
            // The /v1 suffix is stripped before /index.php, so "/api/index.php/v1" reduces to
            // "/api". With "/v1/index.php", only index.php is removed and "/v1" stays.
            if (path.endsWith("/v1")) path = path.removeSuffix("/v1").trimEnd('/')
            if (path.endsWith("/index.php")) path = path.removeSuffix("/index.php").trimEnd('/')

            "$scheme://$host$port$path"
        }.getOrNull()
    }

    private fun optionalBearer(): String? = cachedSessionOrNull()?.token

    private fun parseComment(element: JsonElement): SocialComment? {
        val obj = element as? JsonObject ?: return null
        val user = obj.getAsJsonObject("user")
        val replies = obj.getAsJsonArray("replies")
        // Replies are parsed recursively, so nesting depth is bounded only by the payload.
        return SocialComment(
            id = obj.get("id")?.asLongOrNull() ?: 0L,
            parentId = obj.get("parentId")?.asLongOrNull(),
            body = string(obj, "body"),
            createdAt = stringOrNull(obj, "createdAt"),
            user = SocialCommentUser(
                id = user?.get("id")?.asLongOrNull() ?: 0L,
                name = user?.let { string(it, "name") }.orEmpty(),
                avatar = user?.let { stringOrNull(it, "avatar") },
                title = user?.let { string(it, "title") }.orEmpty(),
                level = user?.get("level")?.asIntOrNull() ?: 1,
                levelName = user?.let { string(it, "levelName") }.orEmpty(),
                verified = user?.get("verified")?.asBooleanOrNull() ?: false,
            ),
            mine = obj.get("mine")?.asBooleanOrNull() ?: false,
            likes = obj.get("likes")?.asIntOrNull() ?: 0,
            dislikes = obj.get("dislikes")?.asIntOrNull() ?: 0,
            myReaction = stringOrNull(obj, "myReaction"),
            myEmoji = stringOrNull(obj, "myEmoji"),
            emojis = parseEmojis(obj.getAsJsonArray("emojis")),
            replies = replies?.mapNotNull { parseComment(it) }.orEmpty(),
            spoiler = obj.get("spoiler")?.asBooleanOrNull() ?: false,
            hidden = obj.get("hidden")?.asBooleanOrNull() ?: false,
            moderationStatus = stringOrNull(obj, "moderationStatus"),
            moderationReason = stringOrNull(obj, "moderationReason"),
            replyCount = obj.get("replyCount")?.asIntOrNull() ?: 0,
            repliesHasMore = obj.get("repliesHasMore")?.asBooleanOrNull() ?: false,
        )
    }

    private fun parseCommunityItems(items: JsonArray?): List<SocialCommunityItem> {
        return items?.mapNotNull { element ->
            val obj = element as? JsonObject ?: return@mapNotNull null
            val id = stringOrNull(obj, "id").orEmpty()
            // Items with a missing or blank id are dropped, not kept with an empty id.
            if (id.isBlank()) return@mapNotNull null
            SocialCommunityItem(
                id = id,
                kind = string(obj, "kind", "movie"),
                title = string(obj, "title"),
                image = stringOrNull(obj, "image"),
                cover = stringOrNull(obj, "cover"),
                year = stringOrNull(obj, "year"),
                source = stringOrNull(obj, "source").orEmpty(),
                listName = stringOrNull(obj, "listName"),
                ownerName = stringOrNull(obj, "ownerName"),
                users = obj.get("users")?.asIntOrNull() ?: 0,
            )
        }.orEmpty()
    }

    private fun parseDuel(obj: JsonObject): SocialDuel {
        // A missing side still yields a side with an empty id and title and zero votes.
        fun parseSide(side: JsonObject?): SocialDuelSide {
            return SocialDuelSide(
                id = side?.let { string(it, "id") }.orEmpty(),
                title = side?.let { string(it, "title") }.orEmpty(),
                image = side?.let { stringOrNull(it, "image") },
                votes = side?.get("votes")?.asIntOrNull() ?: 0,
            )
        }
        return SocialDuel(
            id = obj.get("id")?.asLongOrNull() ?: 0L,
            kind = string(obj, "kind", "movie"),
            a = parseSide(obj.getAsJsonObject("a")),
            b = parseSide(obj.getAsJsonObject("b")),
            totalVotes = obj.get("totalVotes")?.asIntOrNull() ?: 0,
            myVote = stringOrNull(obj, "myVote"),
        )
    }

    private fun parseEmojis(items: JsonArray?): List<SocialEmojiCount> {
        return items?.mapNotNull { element ->
            val obj = element as? JsonObject ?: return@mapNotNull null
            SocialEmojiCount(
                emoji = string(obj, "emoji"),
                count = obj.get("count")?.asIntOrNull() ?: 0,
            )
        }.orEmpty()
    }

    @Throws(SocialApiException::class)
    fun parseEnvelope(raw: String): JsonObject {
        // Malformed JSON and a non-object root both end up as the same SocialApiException.
        val root = runCatching { JsonParser.parseString(raw).asJsonObject }.getOrNull()
            ?: throw SocialApiException("پاسخ سرور اجتماعی معتبر نیست.")
        // Only an explicit ok:false counts as an error. A missing or non-boolean "ok" is treated
        // as success.
        if (root.get("ok")?.asBooleanOrNull() == false) {
            val error = root.getAsJsonObject("error")
            throw SocialApiException(
                message = error?.let { string(it, "message") } ?: "خطای سرور اجتماعی.",
                code = error?.let { string(it, "code") }.orEmpty(),
            )
        }
        // If "data" is missing or is not an object, the whole root is returned instead.
        val data = root.get("data") as? JsonObject
        return data ?: root
    }

    /**
     * A null or partial object leaves every flag off and the story TTL at 24 hours.
     */
    fun parseFeatures(obj: JsonObject?): SocialFeatureFlags {
        return SocialFeatureFlags(
            banners = obj?.get("banners")?.asBooleanOrNull() ?: false,
            stories = obj?.get("stories")?.asBooleanOrNull() ?: false,
            comments = obj?.get("comments")?.asBooleanOrNull() ?: false,
            reactions = obj?.get("reactions")?.asBooleanOrNull() ?: false,
            library = obj?.get("library")?.asBooleanOrNull() ?: false,
            ai = obj?.get("ai")?.asBooleanOrNull() ?: false,
            aiProvider = obj?.let { string(it, "aiProvider", "DeepSeek") } ?: "DeepSeek",
            aiModel = obj?.let { string(it, "aiModel") }.orEmpty(),
            storyTtlHours = obj?.get("storyTtlHours")?.asIntOrNull() ?: 24,
        )
    }

    private fun parseParty(obj: JsonObject?): SocialWatchParty {
        // A missing party object is an error here, unlike the other parsers, which fall back to
        // defaults.
        if (obj == null) {
            throw SocialApiException("اطلاعات پخش گروهی معتبر نیست.")
        }
        val reactions = obj.getAsJsonArray("reactions")?.mapNotNull { element ->
            val reaction = element as? JsonObject ?: return@mapNotNull null
            SocialPartyReaction(
                id = reaction.get("id")?.asLongOrNull() ?: 0L,
                emoji = string(reaction, "emoji"),
                name = string(reaction, "name"),
            )
        }.orEmpty()
        return SocialWatchParty(
            code = string(obj, "code"),
            contentId = string(obj, "contentId"),
            kind = string(obj, "kind", "movie"),
            title = string(obj, "title"),
            image = stringOrNull(obj, "image"),
            access = string(obj, "access", "invite"),
            maxPeople = obj.get("maxPeople")?.asIntOrNull() ?: 2,
            members = obj.get("members")?.asIntOrNull() ?: 1,
            isHost = obj.get("isHost")?.asBooleanOrNull() ?: false,
            position = obj.get("position")?.asLongOrNull() ?: 0L,
            playing = obj.get("playing")?.asBooleanOrNull() ?: false,
            reactions = reactions,
        )
    }
}
