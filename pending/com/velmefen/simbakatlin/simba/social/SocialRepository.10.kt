package com.velmefen.simbakatlin.simba.social

import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import java.util.Locale

class SocialRepository {

  suspend fun health(force: Boolean): SocialHealth {
    val json = request("GET", "/v1/health", fresh = force) as JsonObject
    val features = json.getAsJsonObject("features")
    return SocialHealth(
        version = json.string("version"),
        features = parseFeatures(features)
    )
  }

  suspend fun homeCommunity(
          page: Int,
          limit: Int,
          seed: Int
  ): SocialCommunity {
    val query = "page=$page&limit=$limit&seed=$seed"
    val json = request("GET", "/v1/home/community", query = query, bearer = optionalBearer()) as JsonObject
    return SocialCommunity(
        items = parseCommunityItems(json.getAsJsonArray("items")),
        recommended = parseCommunityItems(json.getAsJsonArray("recommended")),
        hasMoreItems = json.get("hasMoreItems")?.asBooleanOrNull() ?: false,
        hasMoreRecommended = json.get("hasMoreRecommended")?.asBooleanOrNull() ?: false,
        page = json.get("page")?.asIntOrNull() ?: page
    )
  }

  suspend fun homeRecommendedAll(page: Int, limit: Int): SocialCommunityPage {
    val json =
        request(
            "GET",
            "/v1/home/recommended",
            query = "page=$page&limit=$limit"
        ) as JsonObject
    return SocialCommunityPage(
        items = parseCommunityItems(json.getAsJsonArray("items")),
        hasMore = json.get("hasMore")?.asBooleanOrNull() ?: false,
        page = json.get("page")?.asIntOrNull() ?: page
    )
  }

  suspend fun homeCommunityAll(page: Int, limit: Int): SocialCommunityPage {
    val json = request("GET", "/v1/home/community/all", query = "page=$page&limit=$limit", bearer = requireBearer()) as JsonObject
    return SocialCommunityPage(
        items = parseCommunityItems(json.getAsJsonArray("items")),
        hasMore = json.get("hasMore")?.asBooleanOrNull() ?: false,
        page = json.get("page")?.asIntOrNull() ?: page
    )
  }

  suspend fun homeMessage(): SocialHomeMessage? {
    val json = request("GET", "/v1/app/message") as JsonObject
    val message = json.getAsJsonObject("message") ?: return null
    val text = message.string("text")
    // Only text decides whether a message exists; link and buttonLabel may be empty.
    return if (text.isBlank()) null
    else SocialHomeMessage(text, message.string("link"), message.string("buttonLabel"))
  }

  suspend fun hotSearches(limit: Int): List<String> {
    // The limit is clamped to 1..30, so 0 becomes 1 and 50 becomes 30.
    val json = request("GET", "/v1/search/hot", query = "limit=${limit.coerceIn(1, 30)}", bearer = optionalBearer()) as JsonObject
    // Non-string and blank terms are dropped; a missing array yields an empty list.
    return json.getAsJsonArray("terms")?.mapNotNull { (it as? JsonPrimitive)?.asString?.takeIf(String::isNotBlank) }
        ?: emptyList()
  }

  suspend fun logSearch(query: String) {
    val cleanQuery = query.trim()
    // Queries under two characters after trimming are not logged, so " a " is skipped.
    if (cleanQuery.length < 2) return
    request(
        "POST",
        "/v1/search/log",
        body = JsonObject().apply { addProperty("query", cleanQuery) },
        bearer = optionalBearer()
    )
  }

  suspend fun logContentView(
      kind: String,
      id: String,
      title: String,
      image: String?,
      genre: String?,
      country: String
  ) {
    // A blank id would leave an empty path segment, so no view is logged.
    if (id.isBlank()) return
    val safeKind = pathKind(kind)
    request(
        "POST",
        "/v1/content/${encode(safeKind)}/${encode(id)}/view",
        body =
            JsonObject().apply {
              addProperty("title", title)
              // A null image is sent as an empty string, while a null genre is sent as JSON null.
              addProperty("image", image.orEmpty())
              addProperty("genre", genre)
              addProperty("country", country)
              addProperty("deviceId", deviceId())
            },
        bearer = optionalBearer()
    )
  }

  suspend fun mediaTicket(
          bearer: String,
          url: String,
          contentId: String,
          kind: String,
          episodeId: String?,
          purpose: String,
          deviceId: String
  ): String {
    val result =
        request(
            "POST",
            "/v1/media/ticket",
            body =
                JsonObject().apply {
                  addProperty("url", url)
                  addProperty("contentId", contentId)
                  addProperty("kind", pathKind(kind))
                  // A null episodeId is sent as an empty string.
                  addProperty("episodeId", episodeId ?: "")
                  addProperty("purpose", purpose)
                  addProperty("deviceId", deviceId)
                },
            bearer = bearer
        ) as JsonObject
    val ticketUrl = result.stringOrNull("url") ?: throw SocialApiException("لینک امن رسانه دریافت نشد.")
    return ticketUrl
  }

  suspend fun joinParty(code: String): SocialWatchParty {
    val json =
        request(
            "POST",
            "/v1/party/join",
            body = JsonObject().apply { addProperty("code", code.trim().uppercase(Locale.ROOT)) },
            bearer = requireBearer()
        ) as JsonObject
    return parseParty(json.getAsJsonObject("party"))
  }

  suspend fun leaveParty(code: String) {
    // Leaving is best effort; any failure is ignored.
    runCatching {
      val safeCode = encode(code)
      request(
          "POST",
          "/v1/party/$safeCode/leave",
          body = JsonObject(),
          bearer = requireBearer()
      ) as JsonObject
    }
  }

}
