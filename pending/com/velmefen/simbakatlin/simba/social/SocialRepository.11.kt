package com.velmefen.simbakatlin.simba.social

import com.google.gson.JsonArray
import com.google.gson.JsonObject

class SocialRepository {

    // ── Public API ────────────────────────────────────────────────────────────

    suspend fun policy(): SocialPolicy {
        val r = request("GET", "/v1/policy")
        // A response without a "policy" object yields the default SocialPolicy() instead of
        // failing, so callers always get a policy.
        val p = r.getAsJsonObject("policy") ?: return SocialPolicy()
        // Missing, blank or non-boolean fields fall back: forceLogin to false, play rules to
        // "free" and download rules to "subscriber".
        return SocialPolicy(
            forceLogin = p["forceLogin"]?.let { asBooleanOrNull(it) } ?: false,
            playMovie = (p.stringOrNull("playMovie") ?: "").ifBlank { "free" },
            playSerie = (p.stringOrNull("playSerie") ?: "").ifBlank { "free" },
            downloadMovie = (p.stringOrNull("downloadMovie") ?: "").ifBlank { "subscriber" },
            downloadSerie = (p.stringOrNull("downloadSerie") ?: "").ifBlank { "subscriber" },
        )
    }

    suspend fun probeBase(input: String): Any {
        // Input that normalizeBase rejects (null result) throws before any probe request is sent.
        val base = normalizeBase(input)
            ?: throw SocialNotConfiguredException("آدرس سرور معتبر نیست. آدرس کامل HTTPS را وارد کنید.")
        return probe(base)
    }

    // ── پروفایل اجتماعی عمومی یک کاربر ────────────────────────────────────────
    suspend fun profileActivity(
        userId: Long,
        type: String,
        page: Int,
        limit: Int,
    ): SocialProfileActivity {
        val r = request(
            "GET",
            "/v1/users/$userId/activity",
            query = "type=${encode(type)}&page=$page&limit=$limit",
            bearer = optionalBearer(),
        )
        val p = parseProfile(r.getAsJsonObject("profile"))
        val arr = r.getAsJsonArray("items") ?: JsonArray()
        // type decides which list of SocialProfileActivity is filled; any value not matched below,
        // including unknown ones, is parsed as generic content items.
        when (type) {
            "tweets" -> {
                val items = buildList {
                    for (el in arr) {
                        // Elements the parser rejects (null) are dropped, so the list can be
                        // shorter than the server array.
                        parseTweetElement(el)?.let(::add)
                    }
                }
                // page falls back to the requested page when the response omits it or it is not an
                // int; hasMore then defaults to false, which ends paging.
                return SocialProfileActivity(
                    type = type,
                    profile = p,
                    tweets = items,
                    page = r.get("page")?.let { asIntOrNull(it) } ?: page,
                    hasMore = r.get("hasMore")?.let { asBooleanOrNull(it) } ?: false,
                )
            }
            "stories" -> {
                val items = buildList {
                    for (el in arr) {
                        parseStoryElement(el)?.let(::add)
                    }
                }
                return SocialProfileActivity(
                    type = type,
                    profile = p,
                    stories = items,
                    page = r.get("page")?.let { asIntOrNull(it) } ?: page,
                    hasMore = r.get("hasMore")?.let { asBooleanOrNull(it) } ?: false,
                )
            }
            "comments" -> {
                val items = buildList {
                    for (el in arr) {
                        // Non-object array entries are skipped rather than failing the whole page.
                        val o = el.takeIf { it is JsonObject }?.asJsonObject ?: continue
                        // Missing numeric fields become 0 (id, likes, dislikes), so an id of 0
                        // means the server sent none.
                        add(
                            SocialProfileComment(
                                id = o["id"]?.let { asLongOrNull(it) } ?: 0L,
                                contentId = o.string("contentId"),
                                kind = o.string("kind", "movie"),
                                parentId = o["parentId"]?.let { asLongOrNull(it) },
                                body = o.string("body"),
                                hidden = o["hidden"]?.let { asBooleanOrNull(it) } ?: false,
                                likes = o["likes"]?.let { asIntOrNull(it) } ?: 0,
                                dislikes = o["dislikes"]?.let { asIntOrNull(it) } ?: 0,
                                createdAt = o.stringOrNull("createdAt"),
                            ),
                        )
                    }
                }
                return SocialProfileActivity(
                    type = type,
                    profile = p,
                    comments = items,
                    page = r.get("page")?.let { asIntOrNull(it) } ?: page,
                    hasMore = r.get("hasMore")?.let { asBooleanOrNull(it) } ?: false,
                )
            }
            "playlists" -> {
                val lists = buildList {
                    for (el in arr) {
                        val o = el.takeIf { it is JsonObject }?.asJsonObject ?: continue
                        // A playlist without an "items" array gets an empty list, not null.
                        val nested = o.getAsJsonArray("items")
                        add(
                            SocialProfilePlaylist(
                                id = o.string("id"),
                                name = o.string("name"),
                                createdAt = o["createdAt"]?.let { asLongOrNull(it) } ?: 0L,
                                items = if (nested == null) {
                                    emptyList()
                                } else {
                                    buildList {
                                        for (ni in nested) {
                                            val i = ni.takeIf { it is JsonObject }?.asJsonObject ?: continue
                                            add(
                                                SocialProfilePlaylistItem(
                                                    id = i.string("id"),
                                                    kind = i.string("kind", "movie"),
                                                    title = i.string("title"),
                                                    image = i.stringOrNull("image"),
                                                    year = i.stringOrNull("year"),
                                                    addedAt = i["addedAt"]?.let {
                                                        asLongOrNull(it)
                                                    } ?: 0L,
                                                )
                                            )
                                        }
                                    }
                                },
                            ),
                        )
                    }
                }
                return SocialProfileActivity(
                    type = type,
                    profile = p,
                    playlists = lists,
                    page = r.get("page")?.let { asIntOrNull(it) } ?: page,
                    hasMore = r.get("hasMore")?.let { asBooleanOrNull(it) } ?: false,
                )
            }
            else -> {
                val items = buildList {
                    for (el in arr) {
                        val o = el.takeIf { it is JsonObject }?.asJsonObject ?: continue
                        add(
                            SocialProfileContent(
                                id = o.string("id"),
                                kind = o.string("kind", "movie"),
                                title = o.string("title"),
                                image = o.stringOrNull("image") ?: o.stringOrNull("cover"),
                                cover = o.stringOrNull("cover"),
                                year = o.stringOrNull("year"),
                                episodeId = o.stringOrNull("episodeId"),
                                episodeTitle = o.stringOrNull("episodeTitle"),
                                season = o["season"]?.let { asIntOrNull(it) } ?: 0,
                                episode = o["episode"]?.let { asIntOrNull(it) } ?: 0,
                                reaction = o.stringOrNull("reaction"),
                                emoji = o.stringOrNull("emoji"),
                                at = o["at"]?.let { asLongOrNull(it) } ?: 0L,
                            ),
                        )
                    }
                }
                return SocialProfileActivity(
                    type = type,
                    profile = p,
                    items = items,
                    page = r.get("page")?.let { asIntOrNull(it) } ?: page,
                    hasMore = r.get("hasMore")?.let { asBooleanOrNull(it) } ?: false,
                )
            }
        }
    }

    // ── لیست عمومی ───────────────────────────────────────────────────────────
    suspend fun publicList(slug: String): SocialPublicListDetail {
        // The slug is passed through encodePath before it is placed in the path.
        val r = request("GET", "/v1/lists/${slug.encodePath()}", bearer = optionalBearer())
        // A response without a "list" object is reported as not found, the only case here that
        // throws.
        val list = r.getAsJsonObject("list") ?: throw SocialApiException("لیست پیدا نشد.")
        // If owner is absent, the owner below gets id 0 and empty name and simbaId.
        val ownerObj = list.getAsJsonObject("owner")
        val arr = list.getAsJsonArray("items")
        val items = buildList {
            // A missing items array gives an empty list; non-object entries are skipped.
            arr?.forEach { el ->
                val o = el.takeIf { it is JsonObject }?.asJsonObject ?: return@forEach
                add(
                    SocialProfileContent(
                        id = o.string("id"),
                        kind = o.string("kind", "movie"),
                        title = o.string("title"),
                        image = o.stringOrNull("image"),
                        year = o.stringOrNull("year"),
                        at = o["addedAt"]?.let { asLongOrNull(it) } ?: 0L,
                    ),
                )
            }
        }
        return SocialPublicListDetail(
            slug = list.string("id"),
            name = list.string("name"),
            likes = list["likes"]?.let { asIntOrNull(it) } ?: 0,
            dislikes = list["dislikes"]?.let { asIntOrNull(it) } ?: 0,
            myReaction = list.stringOrNull("myReaction"),
            isFollowing = list["isFollowing"]?.let { asBooleanOrNull(it) } ?: false,
            followers = list["followers"]?.let { asIntOrNull(it) } ?: 0,
            owner = SocialPublicListOwner(
                id = ownerObj?.get("id")?.let { asLongOrNull(it) } ?: 0L,
                name = ownerObj?.string("name") ?: "",
                simbaId = ownerObj?.string("simbaId") ?: "",
                image = ownerObj?.stringOrNull("avatar"),
            ),
            items = items,
        )
    }
}
