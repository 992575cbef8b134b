package com.velmefen.simbakatlin.simba.social

import com.google.gson.JsonArray
import com.google.gson.JsonObject

class SocialRepository {

    /** Stories grouped by author. The bearer is optional. */
    suspend fun stories(): List<SocialStoryGroup> {
        // The visitor id is sent whether or not a bearer is attached.
        val query = "visitor_id=" + encode(visitorId)
        val res = request("GET", "/v1/stories", queryString = query, bearer = optionalBearer())
        // No groups array means no stories, not an error.
        val groups = res.getAsJsonArray("groups") ?: return emptyList()
        return groups.mapNotNull { el ->
            val g = (el as? JsonObject)?.asJsonObject ?: return@mapNotNull null
            val userObj = g.getAsJsonObject("user")
            val items = g.getAsJsonArray("items")?.mapNotNull { (it as? JsonObject)?.asJsonObject?.let(::parseStory) }
                ?: emptyList()
            // A group without a user object still appears, with id 0, level 1 and empty strings.
            SocialStoryGroup(
                user = SocialCommentUser(
                    id = userObj?.get("id")?.asLongOrNull() ?: 0L,
                    name = userObj?.string("name") ?: "",
                    avatar = userObj?.stringOrNull("avatar"),
                    title = userObj?.string("title") ?: "",
                    level = userObj?.get("level")?.asIntOrNull() ?: 1,
                    levelName = userObj?.string("levelName") ?: "",
                    verified = userObj?.get("verified")?.asBooleanOrNull() ?: false,
                ),
                mine = g.get("mine")?.asBooleanOrNull() ?: false,
                items = items,
            )
        }
    }

    /** Submits the caller's review of a content item and returns it with the updated summary. */
    suspend fun submitReview(
        bearer: String, kind: String, contentId: String,
        rating: Int, body: String, spoiler: Boolean,
        title: String, image: String? = null, year: String? = null,
    ): SocialReviewsPage {
        val path = "/v1/content/${pathKind(kind)}/${encodePath(contentId)}/reviews"
        // Inside this initializer `body` still resolves to the String parameter, because the local
        // is not in scope until its declaration ends; below this line `body` is the JSON object.
        val body = JsonObject().apply {
            addProperty("rating", rating); addProperty("body", body); addProperty("spoiler", spoiler); addProperty("title", title)
            // Blank or null image and year are left out of the payload instead of being sent as
            // empty strings.
            image?.takeIf { it.isNotBlank() }?.let { addProperty("image", it) }
            year?.takeIf { it.isNotBlank() }?.let { addProperty("year", it) }
        }
        val res = request("POST", path, body = body, bearer = bearer)
        val summary = res.getAsJsonObject("summary")
        val mine = summary?.getAsJsonObject("mine")
        // Items holds at most one entry, the review from the response, or none if it is absent.
        return SocialReviewsPage(
            items = listOfNotNull(res.getAsJsonObject("review")?.let { parseReview(kind, it) }),
            summary = SocialReviewSummary(
                count = summary?.get("count")?.asIntOrNull() ?: 0,
                average = summary?.get("average")?.asDoubleOrNull() ?: 0.0,
                mine = mine?.let { parseReview(kind, it) },
            ),
        )
    }

    /** Toggles following a user. Token required. */
    suspend fun toggleFollow(id: Long): SocialFollowResult {
        // Fields missing from the response default to not following, not requested and zero
        // followers.
        val res = request("POST", "/v1/users/$id/follow", bearer = requireBearer())
        return SocialFollowResult(
            following = res.get("following")?.asBooleanOrNull() ?: false,
            requested = res.get("requested")?.asBooleanOrNull() ?: false,
            followers = res.get("followers")?.asIntOrNull() ?: 0,
        )
    }

    /** Top content for a media kind over a period. */
    suspend fun topContent(kind: String, period: String, limit: Int): List<SocialTopContent> {
        val query = "kind=${pathKind(kind)}&period=${encode(period)}&limit=$limit"
        val res = request("GET", "/v1/content/top", queryString = query)
        return res.getAsJsonArray("items")?.mapNotNull { el ->
            val o = (el as? JsonObject)?.asJsonObject ?: return@mapNotNull null
            SocialTopContent(
                id = o.string("id"),
                kind = o.string("kind", pathKind(kind)),
                title = o.string("title"),
                image = o.stringOrNull("image"),
                hits = o.get("hits")?.asIntOrNull() ?: 0,
            )
        } ?: emptyList()
    }

    /** Trending content for a scope, media kind and period. */
    suspend fun trends(scope: String, kind: String, period: String, limit: Int): List<SocialTopContent> {
        val query = "scope=${encode(scope)}&kind=${pathKind(kind)}&period=${encode(period)}&limit=$limit"
        val res = request("GET", "/v1/content/trends", queryString = query)
        return res.getAsJsonArray("items")?.mapNotNull { el ->
            val o = (el as? JsonObject)?.asJsonObject ?: return@mapNotNull null
            SocialTopContent(
                id = o.string("id"),
                kind = o.string("kind", pathKind(kind)),
                title = o.string("title"),
                image = o.stringOrNull("image"),
                hits = o.get("hits")?.asIntOrNull() ?: 0,
            )
        } ?: emptyList()
    }

    /** One page of tweets. The bearer is optional. */
    suspend fun tweets(page: Int, limit: Int): SocialTweetPage {
        val res = request(
            "GET", "/v1/tweets",
            queryString = "page=$page&limit=$limit",
            bearer = optionalBearer(),
        )
        val arr = res.getAsJsonArray("tweets") ?: JsonArray()
        // Tweets that parseTweetElement rejects are skipped.
        val items = arr.mapNotNull { el -> parseTweetElement(el) }
        return SocialTweetPage(
            items = items,
            page = res.get("page")?.asIntOrNull() ?: page,
            hasMore = res.get("hasMore")?.asBooleanOrNull() ?: false,
        )
    }

}
