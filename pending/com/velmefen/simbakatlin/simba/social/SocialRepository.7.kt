package com.velmefen.simbakatlin.simba.social

import K3.JsonArray
import K3.JsonObject
import K3.JsonPrimitive

class SocialRepository {
    suspend fun contentLists(kind: String, contentId: String): List<SocialPublicList> {
        val response = request(
            method = "GET",
            path = "/v1/content/${pathKind(kind)}/${encodePath(contentId)}/lists",
            bearer = optionalBearer()
        )
        return response.getAsJsonArray("lists")?.mapNotNull { item ->
            val obj = (item as? JsonObject)?.asJsonObject ?: return@mapNotNull null
            val owner = obj.getAsJsonObject("owner")
            SocialPublicList(
                id = obj.string("id"),
                name = obj.string("name"),
                itemCount = obj["itemCount"]?.asIntOrNull() ?: 0,
                cover = obj.stringOrNull("cover"),
                owner = SocialPublicListOwner(
                    id = owner?.get("id")?.asLongOrNull() ?: 0L,
                    name = owner?.string("name").orEmpty(),
                    simbaId = owner?.string("simbaId").orEmpty(),
                    avatar = owner?.stringOrNull("avatar")
                )
            )
        } ?: emptyList()
    }

    suspend fun contentRankings(year: Int, country: String, kind: String, limit: Int): SocialContentRankPage {
        val query = "year=$year&country=${encode(country)}&kind=${pathKind(kind)}&limit=$limit"
        val response = request(method = "GET", path = "/v1/rankings/content", query = query)
        return SocialContentRankPage(
            year = response["year"]?.asIntOrNull() ?: year,
            years = response.getAsJsonArray("years")?.mapNotNull { (it as? JsonPrimitive)?.asInt }.orEmpty(),
            items = response.getAsJsonArray("items")?.mapNotNull { item ->
                val obj = (item as? JsonObject)?.asJsonObject ?: return@mapNotNull null
                SocialContentRank(
                    rank = obj["rank"]?.asIntOrNull() ?: 0,
                    id = obj.string("id"),
                    kind = obj.string("kind", "movie"),
                    title = obj.string("title"),
                    image = obj.stringOrNull("image"),
                    year = obj["year"]?.asIntOrNull() ?: year,
                    score = obj["score"]?.asIntOrNull() ?: 0,
                    views = obj["views"]?.asIntOrNull() ?: 0,
                    likes = obj["likes"]?.asIntOrNull() ?: 0,
                    recommendations = obj["recommendations"]?.asIntOrNull() ?: 0
                )
            }.orEmpty()
        )
    }

    suspend fun contentSocial(kind: String, contentId: String): SocialReactionSummary {
        val response = request(
            method = "GET",
            path = "/v1/content/${pathKind(kind)}/${encodePath(contentId)}/social",
            bearer = optionalBearer()
        )
        // Missing "reactions" is parsed as an empty object, so a summary is always returned.
        return parseReactionSummary(response.getAsJsonObject("reactions") ?: JsonObject())
    }

    suspend fun contentTweets(kind: String, contentId: String, page: Int, limit: Int): SocialTweetPage {
        val query = "page=$page&limit=$limit&contentId=${encodePath(contentId)}&kind=${pathKind(kind)}"
        val response = request(method = "GET", path = "/v1/tweets", query = query, bearer = optionalBearer())
        val tweets = (response.getAsJsonArray("tweets") ?: JsonArray()).mapNotNull { parseTweetElement(it) }
        return SocialTweetPage(
            tweets = tweets,
            page = response["page"]?.asIntOrNull() ?: page,
            hasMore = response["hasMore"]?.asBooleanOrNull() ?: false
        )
    }

    suspend fun countdowns(): List<SocialCountdown> {
        val response = request(method = "GET", path = "/v1/countdowns")
        return response.getAsJsonArray("items")?.mapNotNull { item ->
            val obj = (item as? JsonObject)?.asJsonObject ?: return@mapNotNull null
            SocialCountdown(
                contentId = obj.string("contentId"),
                kind = obj.string("kind", "serie"),
                title = obj.string("title"),
                image = obj.stringOrNull("image"),
                nextAt = obj.string("nextAt"),
                label = obj.string("label")
            )
        } ?: emptyList()
    }

    suspend fun createComment(
        kind: String,
        contentId: String,
        body: String,
        parentId: Long?,
        spoiler: Boolean
    ): SocialComment {
        val json = JsonObject().apply {
            addProperty("body", body)
            addProperty("spoiler", spoiler)
            // "parentId" is only added for replies; a top-level comment omits the key rather than
            // sending null.
            parentId?.let { addProperty("parentId", it) }
        }
        val response = request(
            method = "POST",
            path = "/v1/content/${pathKind(kind)}/${encodePath(contentId)}/comments",
            body = json,
            bearer = requireBearer()
        )
        // A response without a parseable "comment" object throws SocialApiException instead of
        // returning null, so callers always get a SocialComment or an exception.
        return parseComment(response.getAsJsonObject("comment")) ?: throw SocialApiException("نظر ثبت نشد.")
    }

    suspend fun createParty(
        kind: String,
        contentId: String,
        title: String,
        image: String?,
        access: String,
        maxPeople: Int
    ): SocialWatchParty {
        val body = JsonObject().apply {
            addProperty("kind", pathKind(kind))
            // contentId goes into the JSON body as is; only the URL paths run it through
            // encodePath.
            addProperty("contentId", contentId)
            addProperty("title", title)
            // A null image is sent as an empty string, so the "image" key is always present in the
            // body.
            addProperty("image", image.orEmpty())
            addProperty("access", access)
            addProperty("maxPeople", maxPeople)
        }
        val response = request(method = "POST", path = "/v1/party/create", body = body, bearer = requireBearer())
        return parseParty(response.getAsJsonObject("party"))
    }

}
