/*
 * Fetches catalogue data from a remote service through SimbaApi and turns the text bodies into
 * model objects and pages. Most methods get a body with api.raw on a relative path, parse it with
 * api.parse or Gson's JsonParser, and fall back to an empty list when parsing yields null. Poster
 * lists pass through cleanPosters, which drops whatever isPromo flags. Paged results set hasMore
 * by comparing the raw, unfiltered count with PAGE_SIZE or SEARCH_PAGE_SIZE. Curated links are
 * rewritten by rewriteLegacyLink before curatedContent appends a page number to them, and the
 * class keeps no state besides the api.
 */
package com.velmefen.simbakatlin.simba.data

import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.google.gson.reflect.TypeToken
import java.net.URI

class SimbaRepository(
    private val api: SimbaApi = SimbaApi(),
) {
    /**
     * Prefixes a path with the user area, so "msg.php" becomes "user/msg.php".
     */
    private fun absoluteUserPath(path: String): String = "user/$path"

    suspend fun home(): SimbaHome {
        val body = api.raw("first")
        // A null parse result gives a default SimbaHome, so the copy below always has an instance
        // to work on.
        val home = api.parse<SimbaHome>(body, object : TypeToken<SimbaHome>() {}.type) ?: SimbaHome()
        // Both each genre section's posters and the top-level posters are filtered; a null genres
        // list stays null.
        return home.copy(
            genres = home.genres?.map { section -> section.copy(posters = cleanPosters(section.posters)) },
            posters = cleanPosters(home.posters),
        )
    }

    suspend fun trending(): List<String> {
        val trend = api.raw(absoluteUserPath("newapi/like.php?action=search-trand&pageno=1"))
        val element = try {
            // Malformed JSON or a non-array root yields an empty list instead of an exception.
            JsonParser.parseString(trend.trim())
        } catch (e: Exception) {
            return emptyList()
        }
        if (element !is JsonArray) return emptyList()
        return element.mapNotNull {
            when (it) {
                is JsonPrimitive -> it.asString.takeIf(String::isNotBlank)
                is JsonObject -> (it.get("title") ?: it.get("q"))?.takeIf { value -> value !is JsonNull }?.asString
                else -> null
            }
        }.filter(String::isNotBlank).take(14)
    }

    suspend fun curatedLinks(kind: String): List<SimbaCuratedLink> {
        // Any kind other than "best" selects the suggestion list.
        val path = if (kind == "best") "bartar.php" else "pishnahad.php"
        val body = api.raw(absoluteUserPath("newapi/$path"))
        val root = try {
            JsonParser.parseString(body.trim())
        } catch (e: Exception) {
            return emptyList()
        }
        if (root !is JsonArray) return emptyList()
        val links = mutableListOf<SimbaCuratedLink>()
        root.forEach { element ->
            val item = element as? JsonObject ?: return@forEach
            val titles = item.get("title") as? JsonArray ?: return@forEach
            val hrefs = item.get("link") as? JsonArray ?: return@forEach
            // Titles and links are paired by index and the surplus of the longer array is ignored,
            // e.g. 5 titles and 3 links give at most 3 pairs.
            val count = minOf(titles.size(), hrefs.size())
            repeat(count) { index ->
                val title = titles[index].takeIf { it !is JsonNull }?.asString.orEmpty()
                val href = hrefs[index].takeIf { it !is JsonNull }?.asString.orEmpty()
                // A pair is skipped when either side is missing, JSON null or blank.
                if (title.isNotBlank() && href.isNotBlank()) {
                    links += SimbaCuratedLink(title, rewriteLegacyLink(href))
                }
            }
        }
        return links
    }

    suspend fun curatedContent(href: String, page: Int = 1): SimbaPosterPage {
        val normalized = rewriteLegacyLink(href)
        if (normalized.isBlank()) return SimbaPosterPage(emptyList(), false)
        val target = if (normalized.contains("pageno=", ignoreCase = true)) {
            // Every pageno parameter is overwritten, e.g. "x.php?a=1&pageno=" with page 3 becomes
            // "x.php?a=1&pageno=3"; without one, "x.php" becomes "x.php?pageno=3".
            normalized.replace(Regex("pageno=\\d*", RegexOption.IGNORE_CASE), "pageno=$page")
        } else {
            val separator = if (normalized.contains("?")) "&" else "?"
            "$normalized${separator}pageno=$page"
        }
        val fetched = api.posterArray(api.raw(target))
        val posters = cleanPosters(fetched)
        // The hasMore check counts the raw page before promo entries are removed.
        return SimbaPosterPage(posters, fetched.size >= PAGE_SIZE)
    }

    /**
     * As with genres, countries and packages below, a null parse becomes an empty list.
     */
    suspend fun channels(): List<SimbaChannel> =
        api.parse<List<SimbaChannel>>(
            api.raw("channel/by/filtres/0/0/1"),
            object : TypeToken<List<SimbaChannel>>() {}.type,
        ).orEmpty()

    suspend fun genres(): List<SimbaGenre> =
        api.parse<List<SimbaGenre>>(api.raw("genre/all"), object : TypeToken<List<SimbaGenre>>() {}.type).orEmpty()

    suspend fun countries(): List<SimbaCountry> =
        api.parse<List<SimbaCountry>>(api.raw("country/all"), object : TypeToken<List<SimbaCountry>>() {}.type).orEmpty()

    suspend fun packages(): List<SimbaPackage> =
        api.parse<List<SimbaPackage>>(api.raw("package/all"), object : TypeToken<List<SimbaPackage>>() {}.type).orEmpty()

    suspend fun promoBanners(): List<SimbaPromoBanner> {
        // Any exception during the social fetch or parse, or a missing data object or banners
        // array, yields an empty list, which sends control to the fallback below.
        val fromSocial = runCatching<List<SimbaPromoBanner>> {
            val raw = api.socialGet("/v1/app/banners") ?: return@runCatching emptyList()
            val data = JsonParser.parseString(raw.trim()).asJsonObject.getAsJsonObject("data")
                ?: return@runCatching emptyList()
            val banners = data.getAsJsonArray("banners") ?: return@runCatching emptyList()
            banners.mapNotNull { item ->
                val obj = item as? JsonObject ?: return@mapNotNull null
                val picRaw = obj.get("pic")?.takeIf { it !is JsonNull }?.asString.orEmpty()
                // Banners without a picture are skipped, and relative pictures are made absolute
                // by socialImage.
                if (picRaw.isBlank()) return@mapNotNull null
                SimbaPromoBanner(
                    socialImage(picRaw).orEmpty(),
                    obj.get("msg")?.takeIf { it !is JsonNull }?.asString.orEmpty(),
                    obj.get("link")?.takeIf { it !is JsonNull }?.asString.orEmpty(),
                )
            }
        }.getOrDefault(emptyList())
        if (fromSocial.isNotEmpty()) return fromSocial

        val results = mutableListOf<SimbaPromoBanner>()
        // Each fallback source contributes at most its first banner with a non-blank pic, so the
        // result has zero to two entries, and a source that throws is skipped.
        listOf("msg.php", "ads.php").forEach { path ->
            val item = runCatching {
                val body = api.raw(absoluteUserPath(path))
                api.parse<List<SimbaPromoBanner>>(body, object : TypeToken<List<SimbaPromoBanner>>() {}.type).orEmpty()
            }.getOrDefault(emptyList()).firstOrNull { !it.pic.isNullOrBlank() }
            item?.let(results::add)
        }
        return results
    }

    private fun socialImage(raw: String?): String? {
        val value = raw?.trim().orEmpty()
        if (value.isEmpty()) return null
        return when {
            value.startsWith("http://", ignoreCase = true) -> value
            value.startsWith("https://", ignoreCase = true) -> value
            value.startsWith("//") -> value
            else -> "${SimbaGateway.baseUrl().trimEnd('/')}/${value.trimStart('/')}"
        }
    }

    suspend fun moviesPage(
        country: String = "0",
        sort: String = "created",
        page: Int = 0,
    ): SimbaPosterPage {
        // Country and sort are encoded as path segments. The page here defaults to 0, unlike
        // search and curated content, which default to 1.
        val body = api.raw("movie/by/filtres/${api.encode(country)}/${api.encode(sort)}/$page")
        return posterPage(body)
    }

    suspend fun mixedPage(
        category: String = "0",
        genre: String = "0",
        sort: String = "created",
        page: Int = 0,
    ): SimbaPosterPage {
        val body = api.raw("poster/by/filtres/${api.encode(category)}/${api.encode(genre)}/${api.encode(sort)}/$page")
        return posterPage(body)
    }

    suspend fun seriesPage(
        country: String = "0",
        sort: String = "created",
        page: Int = 0,
    ): SimbaPosterPage {
        val body = api.raw("serie/by/filtres/${api.encode(country)}/${api.encode(sort)}/$page")
        return posterPage(body)
    }

    // hasMore is judged on the raw page size, before promo entries are removed.
    private fun posterPage(body: String, pageSize: Int = PAGE_SIZE): SimbaPosterPage {
        val list = api.parse<List<SimbaPoster>>(body, object : TypeToken<List<SimbaPoster>>() {}.type).orEmpty()
        // For example, 30 raw posters of which 2 are promos give 28 posters and hasMore true.
        return SimbaPosterPage(cleanPosters(list), list.size >= pageSize)
    }

    suspend fun search(
        query: String,
        english: Boolean = false,
        page: Int = 1,
    ): SimbaPosterPage {
        val action = if (english) "search-movie-en" else "search-movie"
        val body = api.raw(absoluteUserPath("newapi/like.php?action=$action&q=${api.encode(query)}&pageno=$page"))
        val fetched = api.posterArray(body)
        // hasMore uses SEARCH_PAGE_SIZE (20) against the raw count, not the filtered one.
        return SimbaPosterPage(cleanPosters(fetched), fetched.size >= SEARCH_PAGE_SIZE)
    }

    suspend fun actors(
        page: Int = 1,
        query: String = "",
    ): List<SimbaActor> {
        // The merged search runs only for the first page of a non-blank query; later pages go
        // straight to the starsearch action below.
        if (query.isNotBlank() && page == 1) {
            // Try the social search endpoint first, then scan the first actor pages for matching names.
            val apiHit = api.socialGet("/v1/actors/search", mapOf("q" to query.trim()))
            if (!apiHit.isNullOrBlank()) {
                val parsed = api.parse<List<SimbaActor>>(apiHit, object : TypeToken<List<SimbaActor>>() {}.type)
                // A non-empty social result is returned as is, without name filtering or
                // de-duplication.
                if (!parsed.isNullOrEmpty()) return parsed
            }

            val queryNeedle = query.trim()
            val merged = mutableListOf<SimbaActor>()
            var fetchPage = 1
            // At most pages 1 to 8 are scanned. The scan stops early at an empty or unparsable
            // page, or once 20 matches are collected; because a whole page is merged first, the
            // list can exceed 20.
            while (fetchPage < 9) {
                val body = api.raw(absoluteUserPath("newapi/like.php?action=all-actor&pageno=$fetchPage"))
                val pageActors = api.parse<List<SimbaActor>>(body, object : TypeToken<List<SimbaActor>>() {}.type)
                if (pageActors.isNullOrEmpty()) break

                pageActors.forEach {
                    // Matching is a case-insensitive substring test on starName. Duplicates are
                    // detected by starId, so among actors with a null starId only the first is
                    // kept.
                    if (it.starName.orEmpty().contains(queryNeedle, ignoreCase = true) &&
                        merged.none { seen -> seen.starId == it.starId }
                    ) {
                        merged.add(it)
                    }
                }
                if (merged.size >= SEARCH_PAGE_SIZE) break
                fetchPage++
            }
            // When the scan finds nothing, control falls through to the remote starsearch for page
            // 1.
            if (merged.isNotEmpty()) return merged
        }

        // A blank query lists all actors; otherwise the query is encoded into a starsearch
        // request.
        val action = if (query.isBlank()) "all-actor&pageno=$page" else "starsearch&q=${api.encode(query)}&pageno=$page"
        val body = api.raw(absoluteUserPath("newapi/like.php?action=$action"))
        return api.parse<List<SimbaActor>>(body, object : TypeToken<List<SimbaActor>>() {}.type).orEmpty()
    }

    suspend fun detail(posterId: String): SimbaPoster? =
        api.parse(api.raw("movie/by/${api.encode(posterId)}"), SimbaPoster::class.java)

    suspend fun seasons(posterId: String): List<SimbaSeason> =
        api.parse<List<SimbaSeason>>(
            api.raw("season/by/serie/${api.encode(posterId)}"),
            object : TypeToken<List<SimbaSeason>>() {}.type,
        ).orEmpty()

    suspend fun commentsByPoster(posterId: String): List<SimbaComment> =
        api.parse<List<SimbaComment>>(
            api.raw("comments/by/poster/${api.encode(posterId)}"),
            object : TypeToken<List<SimbaComment>>() {}.type,
        ).orEmpty()

    suspend fun subtitles(kind: String, id: String): List<SimbaSubtitleLanguage> =
        api.parse<List<SimbaSubtitleLanguage>>(
            api.raw("subtitles/by/$kind/${api.encode(id)}"),
            object : TypeToken<List<SimbaSubtitleLanguage>>() {}.type,
        ).orEmpty()

    // The subtitles of [kind] [id] as the player takes them; a failed fetch gives none.
    suspend fun subtitlePayloads(kind: String, id: String): List<SimbaSubtitlePayload> {
        val subtitleGroups = runCatching { subtitles(kind, id) }.getOrElse { emptyList() }
        // Groups are flattened; a subtitle without its own language takes its group's, then "fa".
        // URLs are resolved by api.resolveImage, and entries whose URL ends up null or blank are
        // dropped.
        return subtitleGroups.flatMap { group ->
            (group.subtitles ?: emptyList()).map { subtitle ->
                SimbaSubtitlePayload(subtitle.id, subtitle.language ?: group.language ?: "fa", api.resolveImage(subtitle.url), subtitle.type)
            }
        }.filter { !it.url.isNullOrBlank() }
    }

    fun cleanPosters(posters: List<SimbaPoster>?): List<SimbaPoster> =
        (posters.orEmpty()).filterNot { isPromo(it) }

    fun isPromo(poster: SimbaPoster?): Boolean {
        // A null poster or blank title counts as a promo, so cleanPosters also removes untitled
        // entries.
        if (poster == null || poster.title.isNullOrBlank()) return true
        val title = poster.title.orEmpty().lowercase()
        // The image is preferred over the cover, and only one of the two is checked.
        val imageUrl = ((poster.image ?: poster.cover).orEmpty()).lowercase()
        // The pattern is built on every call and matches a fixed set of terms in Latin and
        // non-Latin script anywhere in the lowercased title or image URL.
        val promo = Regex(
            "melodi|\u0645\u0644\u0648\u062f\u06cc|\u0647\u0648\u0631\u062a\u0648\u0646|horton|\u0646\u0633\u062e\u0647 \u062c\u062f\u064a\u062f|\u0646\u0633\u062e\u0647 \u062c\u062f\u06cc\u062f|\u0628\u0631\u0648\u0632\u0631\u0633\u0627\u0646\u06cc|\u0628\u0631\u0648\u0632 \u0631\u0633\u0627\u0646\u06cc|\u0622\u0645\u0648\u0632\u0634 \u0632\u0628\u0627\u0646|\u0648\u06cc\u0646\u062f\u0648\u0632|windows|simba tv|\u0633\u06cc\u0645\u0628\u0627 \u062a\u06cc.?\u0648\u06cc",
            RegexOption.IGNORE_CASE,
        )
        return promo.containsMatchIn(title) || promo.containsMatchIn(imageUrl)
    }

    fun resolveImage(raw: String?): String =
        api.resolveImage(raw)

    fun rewriteLegacyLink(link: String): String {
        if (link.isBlank()) return ""
        return try {
            val parsed = URI(link)
            val path = parsed.path?.trimStart('/').orEmpty()
            if (path.isEmpty()) return link
            val query = parsed.query?.let { "?$it" }.orEmpty()
            "${SimbaDomainResolver.root()}/$path$query"
        } catch (e: Exception) {
            // An unparsable link that starts with "http" is kept; any other is joined to the root
            // with one slash.
            if (link.startsWith("http", ignoreCase = true)) link
            else "${SimbaDomainResolver.root()}/${link.trimStart('/')}"
        }
    }

    companion object {
        /**
         * PAGE_SIZE is used by browse pages and curated content, where a raw count at least this
         * large signals another page.
         */
        const val PAGE_SIZE = 30
        const val SEARCH_PAGE_SIZE = 20
    }
}
