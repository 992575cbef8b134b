/*
 * Fetches upstream content through a gateway forwarder and turns the response bodies into Kotlin
 * objects. raw rewrites a logical path or full URL into an upstream path and sends it as the path
 * query of a GET to /v1/gateway/upstream. It retries once after 450 ms and throws
 * SimbaApiException if both attempts give no body. get passes that body to Gson through parse with
 * the reified type of T, while posterArray reads poster lists in several wrapper shapes and key
 * spellings. socialGet calls a gateway path directly and returns null instead of throwing;
 * resolveImage makes image references absolute against the resolved domain root.
 */
package com.velmefen.simbakatlin.simba.data

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken

import okhttp3.OkHttpClient

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.net.URI
import java.net.URLEncoder

class SimbaApi {
    // Built from [SimbaGateway.clientBuilder] so every call goes through the gateway client.
    private val client: OkHttpClient = SimbaGateway.clientBuilder().build()
    val gson = Gson()

    /**
     * Returns the body only for a successful status; an unmappable path, a failed status or any
     * exception gives null, which is what triggers the retry in raw.
     */
    private fun execute(logicalPath: String): String? {
        return try {
            // Every upstream endpoint is carried by the single gateway forwarder path.
            val upstreamPath = upstreamPath(logicalPath) ?: return null
            val request = SimbaGateway.request(
                "GET",
                "/v1/gateway/upstream",
                mapOf("path" to upstreamPath),
            )
            // use closes the response, so the body must be read inside the block.
            client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) return null
                response.body?.string()
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Form-style encoding, so a space becomes "+" rather than "%20".
     */
    fun encode(value: String): String = URLEncoder.encode(value, "UTF-8")

    /**
     * Transport failures propagate as SimbaApiException from raw, while unparsable bodies only
     * yield null.
     */
    suspend inline fun <reified T : Any> get(logicalPath: String): T? {
        val body = raw(logicalPath)
        // Captures the full generic type of T through an anonymous type-token subclass.
        val type = (object : TypeToken<T>() {}.javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
        return parse<T>(body, type)
    }

    fun <T : Any> parse(body: String, type: Type): T? {
        val trimmed = body.trim()
        // A body starting with "<" is markup rather than JSON, so it counts as no data.
        if (trimmed.isEmpty() || trimmed.startsWith("<")) return null
        return try {
            gson.fromJson<T>(trimmed, type)
        } catch (e: Exception) {
            null
        }
    }

    fun posterArray(body: String): List<SimbaPoster> {
        val trimmed = body.trim()
        if (trimmed.isEmpty() || trimmed.startsWith("<")) return emptyList()
        val root = try {
            JsonParser.parseString(trimmed)
        } catch (e: Exception) {
            return emptyList()
        }
        // Keys are tried in order, and the first one holding an array wins, so {"data":{},
        // "items":[...]} reads items.
        val array = when (root) {
            is JsonArray -> root.asJsonArray
            is JsonObject -> root.asJsonObject.let { obj ->
                listOf("posters", "data", "result", "items")
                    .firstNotNullOfOrNull { key -> obj.get(key)?.takeIf { it is JsonArray }?.asJsonArray }
            } ?: return emptyList()
            else -> return emptyList()
        }
        // Elements that are not objects, or that have no id or title, are skipped. The type falls back
        // to "movie".
        return array.mapNotNull { element ->
            if (element !is JsonObject) return@mapNotNull null
            val obj = element.asJsonObject
            // The id comes from the first usable key among id, posted_id and movie_id, so a
            // numeric posted_id of 7 becomes "7".
            val id = obj.firstString("id", "posted_id", "movie_id") ?: return@mapNotNull null
            SimbaPoster(
                id = id,
                title = obj.firstString("title", "name") ?: return@mapNotNull null,
                type = obj.firstString("type", "kind") ?: "movie",
                description = obj.firstString("description"),
                image = obj.firstString("image", "img", "poster"),
                cover = obj.firstString("cover"),
                year = obj.firstString("year"),
                rating = obj.firstString("rating"),
                imdb = obj.firstString("imdb"),
            )
        }
    }

    suspend fun raw(logicalPath: String, method: String = "GET", query: Map<String, String>? = null): String =
        withContext(Dispatchers.IO) {
            // One retry after a short pause; an empty but successful body is not null and is not
            // retried.
            execute(logicalPath) ?: run {
                delay(450)
                execute(logicalPath)
            } ?: throw SimbaApiException("اتصال به سرور اجتماعی برقرار نشد.")
        }

    /** Map-query social gateway call returning the raw body, or null on failure. */
    suspend fun socialGet(logicalPath: String, query: Map<String, String>? = null): String? =
        withContext(Dispatchers.IO) {
            try {
                // The path goes to the gateway as given, with no upstream rewriting and no retry.
                val request = SimbaGateway.request("GET", logicalPath, query)
                client.newCall(request).execute().use { response ->
                    if (!response.isSuccessful) null else response.body?.string()
                }
            } catch (e: Exception) {
                null
            }
        }

    /**
     * asString renders numbers and booleans as text, while arrays and objects throw and are
     * skipped by runCatching.
     */
    private fun JsonObject.firstString(vararg keys: String): String? {
        for (key in keys) {
            val value = get(key)
            // Absent keys, JsonNull values and values that are not a string fall through to the next key.
            if (value != null && value !is JsonNull) runCatching { value.asString }.getOrNull()?.let { return it }
        }
        return null
    }

    /**
     * An empty result means no image. A value starting with "//" gets an https prefix, and a value
     * "/p/a.jpg" with root R becomes "R/p/a.jpg".
     */
    fun resolveImage(value: String?): String {
        val image = value?.trim().orEmpty()
        if (image.isEmpty()) return ""
        if (image.startsWith("http://", ignoreCase = true) || image.startsWith("https://", ignoreCase = true)) return image
        if (image.startsWith("//")) return "https:$image"
        val root = SimbaDomainResolver.root()
        // With no resolved root, a relative reference is returned unchanged.
        return if (root.isBlank()) image else "$root/${image.trim('/')}"
    }

    /**
     * Full URLs are reduced to path plus query. A path of /api-user/profile becomes
     * "user/profile", and /api/movies becomes "movies". Blank input, an unparsable URI or an empty
     * path gives null.
     */
    private fun upstreamPath(logicalPath: String): String? {
        val raw = logicalPath.trim()
        if (raw.isEmpty()) return null
        if (raw.startsWith("http://", ignoreCase = true) || raw.startsWith("https://", ignoreCase = true)) {
            val uri = runCatching { URI(raw) }.getOrNull() ?: return null
            val path = uri.path.orEmpty().trim('/').let { p ->
                when {
                    p.startsWith("api-user/") -> "user/" + p.removePrefix("api-user/")
                    p.startsWith("api/") -> p.removePrefix("api/")
                    else -> p
                }
            }
            if (path.isBlank()) return null
            // rawQuery keeps the original percent-encoding when appended.
            val query = uri.rawQuery?.let { "?$it" }.orEmpty()
            return "$path$query"
        }
        // A relative path only loses its leading and trailing slashes, so "/movies/12/" becomes
        // "movies/12".
        return raw.trim('/')
    }
}
