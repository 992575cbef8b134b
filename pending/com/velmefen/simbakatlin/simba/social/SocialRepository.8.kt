package com.velmefen.simbakatlin.simba.social

import K3.JsonArray
import K3.JsonObject

object SocialRepository {

    @Throws(SocialApiException::class)
    suspend fun createStory(
        kind: String,
        contentId: String,
        title: String,
        image: String?,
        caption: String,
        storyType: String,
        rating: Int
    ): SocialStory {
        val body = JsonObject().apply {
            // Anything other than "serie" is sent as a movie.
            addProperty("kind", kind.takeIf { it == "serie" } ?: "movie")
            addProperty("contentId", contentId)
            addProperty("title", title)
            addProperty("image", image)
            addProperty("caption", caption)
            addProperty("storyType", storyType)
            addProperty("rating", rating)
        }
        val root = request("POST", "/v1/stories", body, bearer = requireBearer()) as JsonObject
        val item = root.getAsJsonObject("story") ?: throw SocialApiException("استوری ساخته نشد.")
        // A missing or non-numeric id becomes 0. The story came from this call, so isMine is
        // always true.
        return SocialStory(
            id = item.get("id")?.asLongOrNull() ?: 0,
            contentId = item.string("contentId"),
            kind = item.string("kind"),
            title = item.string("title"),
            image = item.stringOrNull("image"),
            caption = item.stringOrNull("caption"),
            createdAt = item.stringOrNull("createdAt"),
            expiresAt = item.stringOrNull("expiresAt"),
            isMine = true
        )
    }

    @Throws(SocialApiException::class)
    suspend fun createTweet(
        kind: String,
        contentId: String,
        title: String,
        image: String?,
        body: String,
        parentId: Long?,
        pollQuestion: String = "",
        pollOptions: List<SocialTweetPollOption> = emptyList()
    ): SocialTweet {
        val json = JsonObject().apply {
            addProperty("kind", kind.pathKind())
            addProperty("contentId", contentId)
            addProperty("title", title)
            // A null or blank image is left out of the request entirely.
            if (!image.isNullOrBlank()) addProperty("image", image)
            addProperty("body", body)
            parentId?.let { addProperty("parentId", it) }
            // A poll needs a question and at least two options; at most five options are sent.
            if (pollQuestion.isNotBlank() && pollOptions.size >= 2) {
                addProperty("pollQuestion", pollQuestion)
                val array = JsonArray()
                pollOptions.take(5).forEach { option ->
                    array.add(JsonObject().apply {
                        addProperty("text", option.text)
                        addProperty("id", option.id)
                        addProperty("kind", option.kind.pathKind())
                        // An option without an image sends an empty string, so every option has
                        // the same fields.
                        addProperty("image", option.image.orEmpty())
                        addProperty("type", option.type)
                    })
                }
                add("pollOptions", array)
            }
        }
        val root = request("POST", "/v1/tweets", json, bearer = requireBearer()) as JsonObject
        // A missing "tweet" object or one that cannot be parsed ends in SocialApiException, not a
        // null result.
        return root.getAsJsonObject("tweet").parseTweet()
            ?: throw SocialApiException("توییت ثبت نشد.")
    }

    suspend fun deleteComment(commentId: Long) {
        request("DELETE", "/v1/comments/$commentId", bearer = requireBearer())
    }

    suspend fun deleteStory(storyId: Long) {
        request("DELETE", "/v1/stories/$storyId", bearer = requireBearer())
    }

    suspend fun deleteTweet(tweetId: Long) {
        request("DELETE", "/v1/tweets/$tweetId", bearer = requireBearer())
    }

    suspend fun detailSuggestions(
        contentId: String,
        kind: String,
        limit: Int
    ): SocialSuggestions {
        // contentId and kind are URL-encoded because they are free text; limit is an Int and needs
        // no encoding.
        val query = "contentId=${contentId.encode()}&kind=${kind.encode()}&limit=$limit"
        val data = request("GET", "/v1/recommendations", query = query, bearer = optionalBearer()) as JsonObject
        return SocialSuggestions(
            ai = data.getAsJsonArray("ai").parse(),
            users = data.getAsJsonArray("users").parse()
        )
    }

    suspend fun devices(): Pair<List<SocialDevice>, Int> {
        val root = request("GET", "/v1/devices", bearer = requireBearer()) as JsonObject
        // A missing "devices" array yields an empty list; non-object entries are skipped.
        val devices = root.getAsJsonArray("devices")?.mapNotNull { element ->
            val item = element as? JsonObject ?: return@mapNotNull null
            SocialDevice(
                id = item.get("id")?.asLongOrNull() ?: 0,
                name = item.string("name"),
                platform = item.string("platform"),
                appVersion = item.string("appVersion"),
                lastSeenAt = item.get("lastSeenAt")?.asLongOrNull() ?: 0,
                current = item.get("current")?.asBooleanOrNull() == true
            )
        }.orEmpty()
        // The server may omit the limit; four devices are assumed then.
        return Pair(devices, root.get("maxDevices")?.asIntOrNull() ?: 4)
    }

    suspend fun duels(): List<SocialDuel> {
        val root = request("GET", "/v1/duels", bearer = optionalBearer()) as JsonObject
        // A list under "items" wins over a single "duel"; entries that are not objects or fail to
        // parse are dropped.
        val multiple = root.getAsJsonArray("items")
        if (multiple != null) {
            return multiple.mapNotNull { dueElement ->
                (dueElement as? JsonObject)?.parseDuel()
            }
        }
        // With neither "items" nor "duel" present, the result is an empty list rather than an
        // error.
        val single = root.getAsJsonObject("duel") ?: return emptyList()
        return listOfNotNull(single.parseDuel())
    }

}
