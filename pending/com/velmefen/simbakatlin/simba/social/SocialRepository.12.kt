package com.velmefen.simbakatlin.simba.social

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonObject
import okhttp3.OkHttpClient

class SocialRepository private constructor(
    context: Context,
    private val base: String,
    private val http: OkHttpClient,
    private val gson: Gson,
) {
    // ── Public lists ───────────────────────────────────────────────────

    // Returns only the lists of a single page.
    suspend fun publicLists(
        page: Int = 1, search: String = "", minItems: Int = 5,
    ): List<SocialPublicList> = publicListsPage(page, search, minItems).lists

    // Returns one page of public lists together with its paging fields.
    suspend fun publicListsPage(
        page: Int, search: String, minItems: Int, followingToken: Long = 0L,
    ): SocialPublicListPage {
        // A blank or whitespace-only search leaves q out entirely.
        val q = if (search.isBlank()) "" else "&q=${encode(search)}"
        // The following token is only sent when it is set.
        val follow = if (followingToken > 0) "&following=$followingToken" else ""
        // A minItems below 1 is sent as 1, so 0 or -3 both become minItems=1.
        val effectiveMin = if (minItems < 1) 1 else minItems
        val query = "page=$page&limit=30&minItems=$effectiveMin$q$follow"
        val r = request("GET", "/v1/lists", query = query, optionalBearer = optionalBearer())
        val lists = (r.getAsJsonArray("lists")
            ?.mapNotNull { it as? JsonObject }
            ?.map {
                // Owner may be absent. Its fields then fall back to 0L and empty strings.
                val owner = it.getAsJsonObject("owner")
                SocialPublicList(
                    id = it.string("id"),
                    name = it.string("name"),
                    itemCount = it.get("itemCount")?.asIntOrNull() ?: 0,
                    cover = it.stringOrNull("cover"),
                    createdAt = it.get("createdAt")?.asLongOrNull() ?: 0L,
                    likes = it.get("likes")?.asIntOrNull() ?: 0,
                    dislikes = it.get("dislikes")?.asIntOrNull() ?: 0,
                    myReaction = it.stringOrNull("myReaction"),
                    isFollowing = it.get("isFollowing")?.asBooleanOrNull() ?: false,
                    followers = it.get("followers")?.asIntOrNull() ?: 0,
                    owner = SocialPublicListOwner(
                        id = owner?.get("id")?.asLongOrNull() ?: 0L,
                        name = owner?.string("name") ?: "",
                        simbaId = owner?.string("simbaId") ?: "",
                        avatar = owner?.stringOrNull("avatar"),
                    ),
                )
            }
            ?: emptyList())
            // Keep only lists with a cover and more than four items.
            .filter { !it.cover.isNullOrBlank() && it.itemCount > 4 }
        // The filter runs after the server's page of up to 30, so a page can hold fewer lists,
        // even none, while hasMore is still true. Page on hasMore, not on the list size.
        return SocialPublicListPage(
            lists = lists,
            hasMore = r.get("hasMore")?.asBooleanOrNull() ?: false,
            page = r.get("page")?.asIntOrNull() ?: page,
            followingToken = r.get("following")?.asLongOrNull() ?: 0L,
        )
    }

    suspend fun publicParties(search: String = ""): List<SocialPartySummary> {
        val r = request(
            method = "GET",
            path = "/v1/party/list",
            query = "q=${encode(search)}",
            optionalBearer = optionalBearer(),
        )
        val arr = r.getAsJsonArray("parties") ?: return emptyList()
        return arr.mapNotNull { it as? JsonObject }.map {
            val host = it.getAsJsonObject("host")
            // Missing counts default to 1 member and 2 max people, and a missing kind to "movie".
            SocialPartySummary(
                code = it.string("code"),
                title = it.string("title"),
                image = it.stringOrNull("image"),
                kind = it.string("kind", "movie"),
                members = it.get("members")?.asIntOrNull() ?: 1,
                maxPeople = it.get("maxPeople")?.asIntOrNull() ?: 2,
                mine = it.get("mine")?.asBooleanOrNull() ?: false,
                hostName = host?.string("name") ?: "",
                hostAvatar = host?.stringOrNull("avatar"),
            )
        }
    }

    // ── Library ─────────────────────────────────────────────────────────
    suspend fun pullLibrary(): SocialLibrarySnapshot {
        val r = request("GET", "/v1/library", optionalBearer = requireBearer())
        // Each missing array is parsed as an empty JsonArray, so every snapshot list is non-null,
        // possibly empty.
        return SocialLibrarySnapshot(
            watched = gson.fromJson(r.getAsJsonArray("watched") ?: com.google.gson.JsonArray(), Array<SocialLibraryWatched>::class.java)?.toList().orEmpty(),
            progress = gson.fromJson(r.getAsJsonArray("progress") ?: com.google.gson.JsonArray(), Array<SocialLibraryProgress>::class.java)?.toList().orEmpty(),
            saved = gson.fromJson(r.getAsJsonArray("saved") ?: com.google.gson.JsonArray(), Array<SocialLibrarySaved>::class.java)?.toList().orEmpty(),
            playlists = gson.fromJson(r.getAsJsonArray("playlists") ?: com.google.gson.JsonArray(), Array<SocialLibraryPlaylist>::class.java)?.toList().orEmpty(),
            downloads = gson.fromJson(r.getAsJsonArray("downloads") ?: com.google.gson.JsonArray(), Array<SocialLibraryDownload>::class.java)?.toList().orEmpty(),
        )
    }

    suspend fun pushLibrary(snapshot: SocialLibrarySnapshot): Long {
        val body = JsonObject().apply {
            addProperty("deviceId", deviceId())
            add("watched", gson.toJsonTree(snapshot.watched))
            add("progress", gson.toJsonTree(snapshot.progress))
            add("saved", gson.toJsonTree(snapshot.saved))
            add("playlists", gson.toJsonTree(snapshot.playlists))
            add("downloads", gson.toJsonTree(snapshot.downloads))
        }
        request("PUT", "/v1/library", body = body, optionalBearer = requireBearer())
        // This is the local clock, read only after request returns, not a time taken from the
        // server.
        return System.currentTimeMillis()
    }

    // ── Watch party ────────────────────────────────────────────────────────
    suspend fun pushPartyState(code: String, position: Long, playing: Boolean, after: Long): SocialWatchParty {
        val body = JsonObject().apply {
            addProperty("position", position)
            addProperty("playing", playing)
            addProperty("after", after)
        }
        val r = request(
            method = "POST",
            path = "/v1/party/${encode(code)}/state",
            body = body,
            optionalBearer = requireBearer(),
        )
        return parseParty(r.getAsJsonObject("party"))
    }
}
