/*
 * Talks to a remote social JSON API over OkHttp. It finds a reachable server base, keeps a
 * signed-in session in SocialPrefs, and turns each endpoint's {ok, data, error} envelope into
 * model objects. Most public calls build a path, query and JSON body and go through request and
 * rawRequest. rawRequest first resolves the base under resolverMutex, then calls executeOnce, and
 * retries once on a freshly probed base after a network-level failure. Sessions come from
 * ensureSession, which trades a bridge token plus an HMAC proof for a social token bound to the
 * current simbaIdentity. The base must resolve before any request can go out.
 */
package com.velmefen.simbakatlin.simba.social

import android.content.Context
import android.util.Base64

import com.velmefen.simbakatlin.simba.data.SimbaDeviceInfo
import com.velmefen.simbakatlin.simba.data.SimbaGateway

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

import java.io.IOException
import java.net.URI
import java.net.URLEncoder
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Root of the discovery request. fetchDiscoveryUrls also returns it as the only base when
 * discovery neither answers nor fails with a 5xx status.
 */
private const val MAIN_DOMAIN = "https://social.example"
/**
 * App key placed in the discovery path, giving MAIN_DOMAIN/api-social/v1/apps/<key>/discovery.
 */
private const val SIMBA_APP_KEY = "simba"
/**
 * User-facing message thrown from fetchDiscoveryUrls when the last recorded discovery error has
 * status 500 or higher. It carries that error's code and status.
 */
private const val SERVER_UPDATE_MESSAGE = "سرور اجتماعی در حال به\u200cروزرسانی است. کمی بعد دوباره تلاش کنید."

/**
 * Takes a context and a supplier of the current Simba account id. The supplier is read every time
 * a session is checked or created, so a sign-out or account switch is seen without rebuilding the
 * repository.
 */
class SocialRepository(
    context: Context,
    private val simbaIdentity: () -> String?,
) {
    /**
     * Only the application context is kept, so the repository does not hold on to the Activity or
     * Service that was passed in.
     */
    private val appContext: Context = context.applicationContext
    /**
     * Holds what must survive restarts: the manual and saved base URLs with their source and time,
     * the session token, its expiry and user, the bound Simba id, the visitor id and the profile
     * sync time.
     */
    private val prefs = SocialPrefs(appContext)
    private val gson = Gson()

    /**
     * Client for API calls, health probes and uploads. The 75-second call timeout bounds the whole
     * exchange, and connection retries and redirects (including between http and https) are
     * allowed.
     */
    private val client: OkHttpClient =
        OkHttpClient.Builder()
            .connectTimeout(12, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .callTimeout(75, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .followRedirects(true)
            .followSslRedirects(true)
            .build()

    /**
     * Shorter timeouts for the discovery request, so an unreachable discovery host gives up within
     * about 12 seconds instead of holding resolveBase for the main client's 75.
     */
    private val configClient: OkHttpClient =
        OkHttpClient.Builder()
            .connectTimeout(8, TimeUnit.SECONDS)
            .readTimeout(8, TimeUnit.SECONDS)
            .callTimeout(12, TimeUnit.SECONDS)
            .build()

    /**
     * In-memory copy of the last base that passed a health probe and the time it was stamped;
     * resolveBase reuses it for one day. Both fields are volatile because IO threads write them
     * and any caller may read them.
     */
    @Volatile private var cachedBase: String? = null
    @Volatile private var lastProbeAt: Long = 0L
    /**
     * Serialises resolveBase and clearManualBase, so two callers never probe candidates or wipe
     * the base at the same moment.
     */
    private val resolverMutex = Mutex()
    private val jsonType = "application/json; charset=utf-8".toMediaType()

    /**
     * Gives null instead of throwing when the element can't be read as a boolean. For a primitive,
     * Gson parses the text, so "true" gives true, while the number 1 or the string "yes" gives
     * false rather than null.
     */
    private fun JsonElement.asBooleanOrNull(): Boolean? = runCatching { asBoolean }.getOrNull()

    private fun JsonElement.asDoubleOrNull(): Double? = runCatching { asDouble }.getOrNull()

    /**
     * A number or numeric string converts ("12" gives 12). Text such as "abc", JSON null or an
     * object makes Gson throw, so the result is null and each caller applies its own default.
     */
    private fun JsonElement.asIntOrNull(): Int? = runCatching { asInt }.getOrNull()

    private fun JsonElement.asLongOrNull(): Long? = runCatching { asLong }.getOrNull()
    /**
     * The extension and the plain function of the same name would compile to the same JVM
     * signature. Each plain wrapper therefore gets its own JVM name, and both forms are used
     * below.
     */
    @JvmName("asBooleanOrNullAlt") private fun asBooleanOrNull(e: JsonElement) = e.asBooleanOrNull()
    @JvmName("asDoubleOrNullAlt") private fun asDoubleOrNull(e: JsonElement) = e.asDoubleOrNull()
    @JvmName("asIntOrNullAlt") private fun asIntOrNull(e: JsonElement) = e.asIntOrNull()
    @JvmName("asLongOrNullAlt") private fun asLongOrNull(e: JsonElement) = e.asLongOrNull()
    @JvmName("stringAlt") private fun string(o: JsonObject, name: String, default: String = "") = o.string(name, default)
    @JvmName("stringOrNullAlt") private fun stringOrNull(o: JsonObject, name: String) = o.stringOrNull(name)
    @JvmName("pathKindAlt") private fun String.pathKind() = pathKind(this)
    @JvmName("encodeAlt") private fun String.encode() = encode(this)
    @JvmName("encodePathAlt") private fun String.encodePath() = encodePath(this)
    @JvmName("parseDuelAlt") private fun JsonObject.parseDuel() = parseDuel(this)
    @JvmName("parseTweetAlt") private fun JsonObject?.parseTweet() = parseTweet(this)
    /**
     * Shorthand used by detailSuggestions; a null array gives an empty list.
     */
    private fun JsonArray?.parse() = parseSuggestions(this)
    /**
     * Probes a candidate. If the health check passes, it persists the base through remember with
     * the current time and the given source label. Any exception counts as a failure and gives
     * false.
     */
    private suspend fun probeSocialBase(base: String, source: String): Boolean =
        runCatching { probe(base); remember(System.currentTimeMillis(), base, source) }.isSuccess

    // The key is stored base64-encoded with every byte XOR-masked by 0x5a.
    private fun bridgeKey(): String {
        val encoded = "bG85bjxpamM+OWxvY2I+aWNsY2I7PG1tPj9tbW1sPjxqPGI+PDtqPGpqPm0/OT5qP2tubTltPG8/aW9raG4/bQ=="
        val bytes = Base64.decode(encoded, Base64.NO_WRAP)
        for (idx in bytes.indices) {
            bytes[idx] = (bytes[idx].toInt() xor 0x5a).toByte()
        }
        // The unmasked bytes, read as UTF-8, become the HMAC key in bridgeProof.
        return String(bytes, Charsets.UTF_8)
    }

    // Signs "user|exp|subscribed|device|timestamp" with HMAC-SHA256; the signature is empty when signing fails.
    private fun bridgeProof(
        token: String,
        subscribed: Boolean,
        deviceId: String?,
    ): Pair<Long, String> {
        // Seconds since the epoch. The same value is returned as the first element, so the caller
        // can send it as ts next to the signature.
        val ts = System.currentTimeMillis() / 1000
        val cleanDevice = deviceId?.trim().orEmpty()
        // Reads the token's second dot-separated segment as unpadded URL-safe base64 JSON. A token
        // with fewer than two segments, or a payload that doesn't decode, leaves payload null.
        val payload = runCatching {
            token.split('.').getOrNull(1)?.let { encoded ->
                val decoded = String(Base64.decode(encoded, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP), Charsets.UTF_8)
                JsonParser.parseString(decoded).asJsonObject
            }
        }.getOrNull()
        // userID wins over sub. With neither field, or no payload at all, the user field is empty;
        // exp also falls back to 0.
        val userId = payload?.stringOrNull("userID") ?: payload?.stringOrNull("sub") ?: ""
        val expiresAt = payload?.get("exp")?.asLongOrNull() ?: 0L
        // Worked example: user 42, exp 0, subscribed, empty device and ts 1000 give the signed
        // string 42|0|1||1000.
        val base = "$userId|$expiresAt|${if (subscribed) "1" else "0"}|$cleanDevice|$ts"
        val sig = runCatching {
            val mac = Mac.getInstance("HmacSHA256")
            mac.init(SecretKeySpec(bridgeKey().toByteArray(Charsets.UTF_8), "HmacSHA256"))
            // Each byte is masked to 0..255 and printed as two lower-case hex digits, so the
            // 32-byte digest becomes 64 characters.
            mac.doFinal(base.toByteArray(Charsets.UTF_8))
                .joinToString("") { byte -> String.format(Locale.US, "%02x", byte.toInt() and 0xff) }
        }.getOrDefault("")
        return ts to sig
    }

    private fun deviceId(): String = SimbaDeviceInfo.deviceId()

    /**
     * Asks the discovery endpoint for apiUrl and baseUrl and returns their normalised forms
     * without duplicates; the first well-formed answer leaves the whole block at once. Network
     * errors are swallowed, and API errors are collected for the final decision. Examples: two 503
     * replies throw the update message, while two IOExceptions or two 404s give [MAIN_DOMAIN]. A
     * successful reply with neither field gives an empty list.
     */
    private suspend fun fetchDiscoveryUrls(): List<String> = withContext(Dispatchers.IO) {
        // The device id is URL-encoded for the query string but sent raw in the X-Simba-Device
        // header below.
        val enc = encode(deviceId())
        val attempts = listOfNotNull(
            Pair("$MAIN_DOMAIN/api-social/v1/apps/$SIMBA_APP_KEY/discovery?deviceId=$enc", "primary"),
        )
        val errors = mutableListOf<SocialApiException>()
        attempts.forEach { (url, _) ->
            repeat(2) { attempt ->
                try {
                    val req = Request.Builder()
                        .url(url)
                        .header("Accept", "application/json")
                        .header("User-Agent", "SimbaSocial/1.0")
                        .header("X-Simba-Device", deviceId())
                        .header("X-Simba-Hardware", SimbaDeviceInfo.hardwareToken())
                        .build()
                    // The body is parsed leniently. A body that isn't a JSON object leaves obj
                    // null, which is then handled like an HTTP failure.
                    configClient.newCall(req).execute().use { resp ->
                        val obj = resp.body?.string()?.let { raw ->
                            runCatching { JsonParser.parseString(raw).asJsonObject }.getOrNull()
                        }
                        val code = resp.code
                        if (!resp.isSuccessful || obj == null) {
                            // A safe cast is used, so an error field that isn't an object is
                            // ignored rather than throwing. A missing message falls back to a text
                            // containing the HTTP code.
                            val err = (obj?.get("error") as? JsonObject)
                            throw SocialApiException(
                                err?.string("message").orEmpty()
                                    .ifBlank { "خطای سرور اجتماعی ($code)." },
                                err?.string("code").orEmpty(),
                                code,
                                err?.get("loginRequired")?.asBooleanOrNull() ?: false,
                                false,
                                err?.stringOrNull("mode").orEmpty(),
                            )
                        }
                        // An envelope with ok=false is reported with status 200, which the retry
                        // check below does not class as retryable.
                        if (obj.get("ok")?.asBooleanOrNull() == false) {
                            val err = obj.getAsJsonObject("error")
                            throw SocialApiException(
                                err?.string("message").orEmpty()
                                    .ifBlank { "خطای سرور اجتماعی." },
                                err?.string("code").orEmpty(),
                                200,
                            )
                        }
                        // The URLs may sit under data or directly on the root object.
                        val data = (obj["data"] as? JsonObject) ?: obj
                        val api = data.stringOrNull("apiUrl")
                        val base = data.stringOrNull("baseUrl")
                        return@withContext listOfNotNull(
                            normalizeBase(api), normalizeBase(base),
                        ).distinct()
                    }
                } catch (e: SocialApiException) {
                    errors += e
                    // 5xx statuses and status 0 are classed as retryable.
                    val retryable = e.status >= 500 || e.status == 0
                    if (!retryable || attempt == 1) return@repeat
                } catch (e: IOException) {
                    // Network failures fall through to the next attempt and then to MAIN_DOMAIN.
                }
            }
        }
        // Only a final 5xx error reaches the caller, and through it resolveBase. Any other outcome
        // falls back to the built-in domain.
        val last = errors.lastOrNull()
        if (last != null && last.status >= 500) {
            throw SocialApiException(SERVER_UPDATE_MESSAGE, last.code, last.status)
        }
        return@withContext listOf(MAIN_DOMAIN)
    }

    private fun discoveryBases(base: String): List<String> {
        val clean = normalizeBase(base) ?: return emptyList()
        val path = runCatching { URI(clean).path.orEmpty().trim('/') }.getOrDefault("")
        val out = linkedSetOf<String>()
        if (path.endsWith("simba-social")) {
            out += clean
        } else if (path.isEmpty()) {
            normalizeBase("$clean/api-user/simba-social")?.let { out += it }
            out += clean
        } else {
            out += clean
            normalizeBase("$clean/api-user/simba-social")?.let { out += it }
        }
        return out.toList()
    }

    /**
     * Form-style encoding: spaces become + and reserved characters become %XX. This suits query
     * values; a few callers also use it for path segments.
     */
    private fun encode(value: String): String = URLEncoder.encode(value, "UTF-8")

    /**
     * Only slashes are escaped, which keeps an id containing / inside one path segment. Other
     * characters are left to the URL parser.
     */
    private fun encodePath(value: String): String = value.replace("/", "%2F")

    /**
     * Sends one blocking HTTP request to baseUrl+path+query, so callers run it on Dispatchers.IO.
     * A 401 clears the session. Other error statuses become SocialApiException with the error
     * object's fields. A success reply whose body is not an object counts as invalid. Otherwise
     * the data object is returned.
     */
    private fun executeOnce(
        baseUrl: String,
        method: String,
        path: String,
        body: JsonObject?,
        query: String?,
        token: String?,
        extraHeaders: Map<String, String> = emptyMap(),
    ): JsonObject {
        // The query is appended raw, so callers must encode its values themselves.
        val suffix = if (query.isNullOrBlank()) "" else "?$query"
        val request =
            Request.Builder()
                .url("$baseUrl$path$suffix")
                .header("Accept", "application/json")
                .header("User-Agent", "SimbaSocial/2.0")
                .header("X-Simba-Device", SimbaDeviceInfo.deviceId())
                .header("X-Simba-Hardware", SimbaDeviceInfo.hardwareToken())
                .apply { if (!token.isNullOrBlank()) header("Authorization", "Bearer $token") }
                .apply {
                    // Extra headers with a blank name or value are dropped. The rest are applied
                    // after the defaults, and header() replaces any default of the same name.
                    extraHeaders.forEach { (name, value) ->
                        if (name.isNotBlank() && value.isNotBlank()) header(name, value)
                    }
                }

        val bodyBytes =
            body?.toString()?.toRequestBody(jsonType)
        // POST and PUT always carry a JSON body, {} when none is given; GET and DELETE send none.
        // Any other method throws before the network is touched.
        when (method) {
            "GET" -> request.method("GET", null)
            "POST" -> request.method("POST", bodyBytes ?: JsonObject().toString().toRequestBody(jsonType))
            "PUT" -> request.method("PUT", bodyBytes ?: JsonObject().toString().toRequestBody(jsonType))
            "DELETE" -> request.delete()
            else -> throw SocialApiException("Unsupported method.")
        }

        client.newCall(request.build()).execute().use { response ->
            val raw = response.body?.string()
            // An unparseable or non-object body gives null here, so the status checks below still
            // run.
            val json = runCatching { JsonParser.parseString(raw.orEmpty()).asJsonObject }.getOrNull()

            // The access-check path is exempt. A denied check therefore keeps the session and
            // reaches the error branch, where checkAccess turns the exception into a result.
            if (response.code == 401 && path != "/v1/access/check") {
                prefs.clearSession()
                throw SocialAuthRequiredException()
            }

            if (!response.isSuccessful) {
                val error = json?.getAsJsonObject("error")
                val fallback = "خطای سرور اجتماعی (${response.code})."
                throw SocialApiException(
                    error?.string("message") ?: fallback,
                    error?.string("code").orEmpty(),
                    response.code,
                    error?.get("loginRequired")?.asBooleanOrNull() ?: false,
                    error?.get("subscriptionRequired")?.asBooleanOrNull() ?: false,
                    error?.stringOrNull("mode").orEmpty(),
                )
            }

            // A 2xx reply whose body isn't a JSON object is reported as an invalid response.
            val root = json ?: throw SocialApiException("پاسخ سرور اجتماعی معتبر نیست.")
            // ok=false inside a 2xx reply is still an error and is thrown with that HTTP status.
            if (root.get("ok")?.asBooleanOrNull() == false) {
                val error = root.getAsJsonObject("error")
                throw SocialApiException(
                    error?.string("message") ?: "خطای سرور اجتماعی.",
                    error?.string("code").orEmpty(),
                    response.code,
                )
            }
            // A missing data field or JSON null gives an empty object, so callers read every field
            // with their own defaults.
            val data = root.get("data")
            return if (data != null && data !is JsonNull) data.asJsonObject else JsonObject()
        }
    }

    /**
     * Entries that aren't objects or have a blank id are skipped. kind defaults to movie and users
     * to 0.
     */
    private fun parseSuggestions(array: JsonArray?): List<SocialSuggestion> =
        array?.mapNotNull { item ->
            (item as? JsonObject)?.let { obj ->
                val id = obj.stringOrNull("id").orEmpty()
                if (id.isBlank()) {
                    null
                } else {
                    SocialSuggestion(
                        id,
                        obj.string("kind", "movie"),
                        obj.string("title"),
                        obj.stringOrNull("image"),
                        obj.stringOrNull("cover"),
                        obj.stringOrNull("year"),
                        obj.get("users")?.asIntOrNull() ?: 0,
                    )
                }
            }
        }
            .orEmpty()

    // Accepts only http(s) addresses with a plausible host and strips a trailing /v1 and /index.php.
    private fun normalizeBase(raw: String?): String? {
        val trimmed = raw?.trim().orEmpty()
        if (trimmed.isBlank()) return null
        val withScheme = if (
            !trimmed.startsWith("http://", ignoreCase = true) &&
            !trimmed.startsWith("https://", ignoreCase = true)
        ) "https://$trimmed" else trimmed

        // A URISyntaxException becomes null through runCatching. The query and fragment never make
        // it into the result.
        return runCatching {
            val uri = URI(withScheme)
            val scheme = uri.scheme?.lowercase(Locale.ROOT)
            // This return leaves normalizeBase itself with null, so schemes such as ftp are
            // rejected.
            if (scheme != "https" && scheme != "http") return null

            // A trailing dot on the host is dropped. The host must then contain a dot, so
            // localhost or a bare name is rejected. Empty labels, a leading or trailing hyphen,
            // and any user:password part are rejected too.
            val host = uri.host?.trim()?.trimEnd('.')
            if (host == null ||
                host.isBlank() ||
                '.' !in host ||
                ".." in host ||
                host.startsWith("-") ||
                host.endsWith("-") ||
                uri.userInfo != null
            ) return null
            // URI.port is -1 when no port is given, so only an explicit port is kept.
            val port = if (uri.port > 0) ":${uri.port}" else ""
            var path = uri.path.orEmpty().trimEnd('/')
            // /v1 is removed before /index.php. So "/index.php/v1/" reduces to an empty path,
            // while "/v1/index.php" keeps /v1.
            if (path.endsWith("/v1")) path = path.removeSuffix("/v1").trimEnd('/')
            if (path.endsWith("/index.php")) path = path.removeSuffix("/index.php").trimEnd('/')

            "$scheme://$host$port$path"
        }.getOrNull()
    }

    /**
     * Token of a still-valid cached session, or null so the request goes out without a bearer.
     */
    private fun optionalBearer(): String? = cachedSessionOrNull()?.token

    /**
     * Builds a comment and, recursively, its replies. Non-object elements give null. Missing
     * numbers fall back to 0, level to 1 and flags to false.
     */
    private fun parseComment(element: JsonElement): SocialComment? {
        val obj = element as? JsonObject ?: return null
        val user = obj.getAsJsonObject("user")
        val replies = obj.getAsJsonArray("replies")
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

    /**
     * Items that aren't objects or have a blank id are dropped before mapping.
     */
    private fun parseCommunityItems(items: JsonArray?): List<SocialCommunityItem> {
        return items?.mapNotNull { element ->
            val obj = element as? JsonObject ?: return@mapNotNull null
            val id = stringOrNull(obj, "id").orEmpty()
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

    /**
     * Both sides share one local parser. A missing side becomes blank id and title with 0 votes.
     */
    private fun parseDuel(obj: JsonObject): SocialDuel {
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

    /**
     * Emoji entries that aren't objects are skipped, and a missing count reads as 0.
     */
    private fun parseEmojis(items: JsonArray?): List<SocialEmojiCount> {
        return items?.mapNotNull { element ->
            val obj = element as? JsonObject ?: return@mapNotNull null
            SocialEmojiCount(
                emoji = string(obj, "emoji"),
                count = obj.get("count")?.asIntOrNull() ?: 0,
            )
        }.orEmpty()
    }

    /**
     * Unwraps a raw envelope string. Invalid or non-object JSON throws SocialApiException, and so
     * does ok=false. Otherwise it returns the data object, or the root itself when data is absent
     * or not an object. probeHealth relies on this.
     */
    @Throws(SocialApiException::class)
    fun parseEnvelope(raw: String): JsonObject {
        val root = runCatching { JsonParser.parseString(raw).asJsonObject }.getOrNull()
            ?: throw SocialApiException("پاسخ سرور اجتماعی معتبر نیست.")
        if (root.get("ok")?.asBooleanOrNull() == false) {
            val error = root.getAsJsonObject("error")
            throw SocialApiException(
                message = error?.let { string(it, "message") } ?: "خطای سرور اجتماعی.",
                code = error?.let { string(it, "code") }.orEmpty(),
            )
        }
        val data = root.get("data") as? JsonObject
        return data ?: root
    }

    /**
     * Each flag defaults to false when absent or unreadable, the provider name to a fixed default,
     * and the story lifetime to 24 hours. A null object gives all defaults.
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

    /**
     * A missing party object throws instead of yielding defaults, so each party call either gets a
     * usable party or an exception.
     */
    private fun parseParty(obj: JsonObject?): SocialWatchParty {
        if (obj == null) {
            throw SocialApiException("اطلاعات پخش گروهی معتبر نیست.")
        }
        // Reactions that aren't objects are skipped. Access defaults to invite, maxPeople to 2 and
        // members to 1.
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

    /**
     * Returns null only for a null object. The counts and fun blocks stay null when absent or not
     * objects. Watch stats always exist, with zeroed periods as needed, and follow numbers default
     * to 0.
     */
    private fun parseProfile(obj: JsonObject?): SocialProfile? {
        if (obj == null) return null
        // takeIf guards against a counts value that isn't an object, where asJsonObject would
        // throw.
        val counts = obj["counts"]?.takeIf { it is JsonObject }?.asJsonObject?.let { item ->
            SocialProfileCounts(
                watched = item["watched"]?.let { asIntOrNull(it) } ?: 0,
                liked = item["liked"]?.let { asIntOrNull(it) } ?: 0,
                disliked = item["disliked"]?.let { asIntOrNull(it) } ?: 0,
                saved = item["saved"]?.let { asIntOrNull(it) } ?: 0,
                playlists = item["playlists"]?.let { asIntOrNull(it) } ?: 0,
                tweets = item["tweets"]?.let { asIntOrNull(it) } ?: 0,
                recommended = item["recommended"]?.let { asIntOrNull(it) } ?: 0,
            )
        }
        val watchStats = obj["watchStats"]?.takeIf { it is JsonObject }?.asJsonObject
        val follow = obj["follow"]?.takeIf { it is JsonObject }?.asJsonObject
        return SocialProfile(
            id = obj["id"]?.let { asLongOrNull(it) } ?: 0L,
            name = string(obj, "name"),
            avatar = stringOrNull(obj, "avatar"),
            isPrivate = obj["isPrivate"]?.let { asBooleanOrNull(it) } ?: false,
            isMe = obj["isMe"]?.let { asBooleanOrNull(it) } ?: false,
            verified = obj["verified"]?.let { asBooleanOrNull(it) } ?: false,
            access = obj["access"]?.let { asBooleanOrNull(it) } ?: false,
            joinedAt = stringOrNull(obj, "joinedAt"),
            birthDate = stringOrNull(obj, "birthDate"),
            city = stringOrNull(obj, "city"),
            gender = stringOrNull(obj, "gender"),
            favoriteGenres = obj.getAsJsonArray("favoriteGenres")?.mapNotNull { it.takeIf { it is JsonPrimitive }?.asString } ?: emptyList(),
            favoriteCountries = obj.getAsJsonArray("favoriteCountries")?.mapNotNull { it.takeIf { it is JsonPrimitive }?.asString } ?: emptyList(),
            watchMinutes = obj["watchMinutes"]?.let { asIntOrNull(it) } ?: 0,
            watchStats = SocialWatchStats(
                day = parseProfilePeriod(watchStats, "day"),
                week = parseProfilePeriod(watchStats, "week"),
                month = parseProfilePeriod(watchStats, "month"),
                all = parseProfilePeriod(watchStats, "all"),
            ),
            birthdayToday = obj["birthdayToday"]?.let { asBooleanOrNull(it) } ?: false,
            followers = follow?.get("followers")?.let { asIntOrNull(it) } ?: 0,
            following = follow?.get("following")?.let { asIntOrNull(it) } ?: 0,
            isFollowing = follow?.get("isFollowing")?.let { asBooleanOrNull(it) } ?: false,
            isRequested = follow?.get("requested")?.let { asBooleanOrNull(it) } ?: false,
            counts = counts,
            funStats = obj["fun"]?.takeIf { it is JsonObject }?.asJsonObject?.let { item ->
                SocialFunStats(
                    xp = item["xp"]?.let { asIntOrNull(it) } ?: 0,
                    level = item["level"]?.let { asIntOrNull(it) } ?: 1,
                    levelName = string(item, "levelName"),
                    title = string(item, "title"),
                    streak = item["streak"]?.let { asIntOrNull(it) } ?: 0,
                    watchedMinutes = item["watchedMinutes"]?.let { asIntOrNull(it) } ?: 0,
                    topGenre = string(item, "topGenre"),
                    genreRank = item["genreRank"]?.let { asIntOrNull(it) } ?: 0,
                    badges = item.getAsJsonArray("badges")?.mapNotNull { badge ->
                        badge.takeIf { it is JsonObject }?.asJsonObject?.let { "${string(it, "icon")} ${string(it, "label")}".trim() }
                    } ?: emptyList(),
                )
            },
        )
    }

    /**
     * A missing or non-object period gives SocialWatchPeriod's own defaults.
     */
    private fun parseProfilePeriod(watchStats: JsonObject?, key: String): SocialWatchPeriod {
        return watchStats?.get(key)?.takeIf { it is JsonObject }?.asJsonObject?.let { item ->
            SocialWatchPeriod(
                minutes = item["minutes"]?.let { asIntOrNull(it) } ?: 0,
                rank = item["rank"]?.let { asIntOrNull(it) } ?: 0,
            )
        } ?: SocialWatchPeriod()
    }

    /**
     * Shared by content reactions and the content social endpoint. Absent counts read as 0 and the
     * average as 0.0.
     */
    private fun parseReactionSummary(obj: JsonObject): SocialReactionSummary {
        return SocialReactionSummary(
            likes = obj["likes"]?.let { asIntOrNull(it) } ?: 0,
            dislikes = obj["dislikes"]?.let { asIntOrNull(it) } ?: 0,
            emojiTotal = obj["emojiTotal"]?.let { asIntOrNull(it) } ?: 0,
            emojis = parseEmojis(obj.getAsJsonArray("emojis")),
            comments = obj["comments"]?.let { asIntOrNull(it) } ?: 0,
            myReaction = stringOrNull(obj, "myReaction"),
            myEmoji = stringOrNull(obj, "myEmoji"),
            recommendations = obj["recommendations"]?.let { asIntOrNull(it) } ?: 0,
            recommended = obj["recommended"]?.let { asBooleanOrNull(it) } ?: false,
            reviewCount = obj["reviewCount"]?.let { asIntOrNull(it) } ?: 0,
            reviewAverage = obj["reviewAverage"]?.let { asDoubleOrNull(it) } ?: 0.0,
        )
    }

    private fun parseStory(obj: JsonObject): SocialStory {
        return SocialStory(
            id = obj["id"]?.let { asLongOrNull(it) } ?: 0L,
            contentId = string(obj, "contentId"),
            kind = string(obj, "kind", "movie"),
            title = string(obj, "title"),
            image = stringOrNull(obj, "image"),
            caption = stringOrNull(obj, "caption"),
            createdAt = stringOrNull(obj, "createdAt"),
            expiresAt = stringOrNull(obj, "expiresAt"),
            views = obj["views"]?.let { asIntOrNull(it) } ?: 0,
            viewed = obj["viewed"]?.let { asBooleanOrNull(it) } ?: false,
            mine = obj["mine"]?.let { asBooleanOrNull(it) } ?: false,
            likes = obj["likes"]?.let { asIntOrNull(it) } ?: 0,
            myLike = obj["myLike"]?.let { asBooleanOrNull(it) } ?: false,
            emojis = parseEmojis(obj.getAsJsonArray("emojis")),
            myEmoji = stringOrNull(obj, "myEmoji"),
        )
    }

    /**
     * Non-object elements give null, so callers can drop them with mapNotNull or let(::add).
     */
    private fun parseStoryElement(element: JsonElement): SocialStory? =
        element.takeIf { it is JsonObject }?.asJsonObject?.let(::parseStory)

    /**
     * Null input gives null. The poll is parsed only when present as an object; each option's kind
     * defaults to movie and its type to content. myVote stays null when it isn't numeric.
     */
    private fun parseTweet(r: JsonObject?): SocialTweet? {
        r ?: return null
        val user = r.getAsJsonObject("user")
        return SocialTweet(
            id = r.get("id")?.asLongOrNull() ?: 0L,
            parentId = r.get("parentId")?.asLongOrNull(),
            contentId = r.string("contentId"),
            kind = r.string("kind", "movie"),
            title = r.string("title"),
            image = r.stringOrNull("image"),
            body = r.string("body"),
            createdAt = r.stringOrNull("createdAt"),
            user = SocialCommentUser(
                id = user?.get("id")?.asLongOrNull() ?: 0L,
                name = user?.string("name") ?: "",
                avatar = user?.stringOrNull("avatar"),
                title = user?.string("title") ?: "",
                level = user?.get("level")?.asIntOrNull() ?: 1,
                levelName = user?.string("levelName") ?: "",
                verified = user?.get("verified")?.asBooleanOrNull() ?: false,
            ),
            mine = r.get("mine")?.asBooleanOrNull() ?: false,
            likes = r.get("likes")?.asIntOrNull() ?: 0,
            dislikes = r.get("dislikes")?.asIntOrNull() ?: 0,
            replyCount = r.get("replyCount")?.asIntOrNull() ?: 0,
            myReaction = r.stringOrNull("myReaction"),
            myEmoji = r.stringOrNull("myEmoji"),
            emojis = parseEmojis(r.getAsJsonArray("emojis")),
            replies = r.getAsJsonArray("replies")?.mapNotNull { parseTweetElement(it) } ?: emptyList(),
            hit = r.get("hit")?.asBooleanOrNull() ?: false,
            poll = r.get("poll")?.takeIf { it is JsonObject }?.let { element ->
                val p = element.asJsonObject
                SocialTweetPoll(
                    question = p.string("question"),
                    options = p.getAsJsonArray("options")?.mapNotNull { o ->
                        val m = (o.takeIf { it is JsonObject } ?: return@mapNotNull null).asJsonObject
                        SocialTweetPollOption(
                            text = m.string("text"), votes = m.get("votes")?.asIntOrNull() ?: 0,
                            id = m.string("id"), kind = m.string("kind", "movie"),
                            image = m.stringOrNull("image"), type = m.string("type", "content"),
                        )
                    } ?: emptyList(),
                    myVote = p.get("myVote")?.asIntOrNull(),
                )
            },
        )
    }

    /**
     * Entries that are not JsonObject give null, and mapNotNull drops them from replies.
     */
    private fun parseTweetElement(o: JsonElement): SocialTweet? = if (o !is JsonObject) null else parseTweet(o.asJsonObject)

    /**
     * Runs the blocking health probe on the IO dispatcher. Its exceptions propagate to the caller.
     */
    private suspend fun probe(base: String) = withContext(Dispatchers.IO) { probeHealth(base) }

    /**
     * Any kind that is neither "serie" nor "series" (in any case) falls back to "movie".
     */
    private fun pathKind(kind: String) = if (kind.equals("serie", ignoreCase = true) || kind.equals("series", ignoreCase = true)) "serie" else "movie"

    /**
     * Runs on Dispatchers.IO because executeOnce blocks. baseForced=true skips the one-day cache
     * in resolveBase. ensureSession calls this directly, and other calls come through request,
     * which keeps allowRetry on. The retry repeats the same method, path, body and headers, so a
     * POST whose first attempt failed part-way is sent again.
     */
    private suspend fun rawRequest(method: String, path: String, body: JsonObject? = null, query: String? = null,
        bearer: String? = null, allowRetry: Boolean = true, baseForced: Boolean = false,
        headers: Map<String, String> = emptyMap()): JsonObject = withContext(Dispatchers.IO) {
        val base = resolveBase(baseForced)
        try {
            executeOnce(base, method, path, body, query, bearer, headers)
        } catch (e: Exception) {
            // Don't retry API errors or auth failures.
            if (!allowRetry || e is SocialApiException || e is SocialAuthRequiredException) throw e
            // Retry once against a freshly probed base; keep the old one if resolving fails.
            val fresh = runCatching { resolveBase(true) }.getOrElse { base }
            executeOnce(fresh, method, path, body, query, bearer, headers)
        }
    }

    /**
     * Thin wrapper that leaves allowRetry at its default of true.
     */
    private suspend fun request(method: String, path: String, body: JsonObject? = null, query: String? = null,
        bearer: String? = null, baseForced: Boolean = false, headers: Map<String, String> = emptyMap()): JsonObject =
        rawRequest(method, path, body, query, bearer, baseForced = baseForced, headers = headers)

    // -- plumbing ---------------------------------------------------------------------------------

    private fun requireBearer(): String = cachedSessionOrNull()?.token ?: throw SocialAuthRequiredException()

    /**
     * Trimmed current Simba id. Null or blank means nobody is signed in, so no session can be
     * created.
     */
    private fun requiredIdentity(): String = simbaIdentity()?.trim()?.takeIf { it.isNotBlank() }
        ?: throw SocialAuthRequiredException()

    // Stores the chosen base both in prefs and in memory, stamped with the given probe time.
    private fun remember(now: Long, base: String, source: String): String {
        // prefs keeps the base across restarts together with its source label. The in-memory
        // fields let the next resolveBase within a day skip probing.
        prefs.baseUrl = base; prefs.baseUrlSavedAt = now; prefs.baseUrlSource = source
        cachedBase = base; lastProbeAt = now
        return base
    }

    // Probes a candidate base once; returns it when reachable, null when invalid, already tried or failing.
    private suspend fun tryBase(seen: MutableSet<String>, now: Long, value: String?, source: String): String? {
        val base = normalizeBase(value) ?: return null
        if (!seen.add(base)) return null
        return try {
            probe(base); remember(now, base, source)
        } catch (e: Exception) { null }
    }

    /**
     * Reviews, profile, account, rankings, AI, app update and avatar calls. All requests go
     * through [request]; relative image paths are resolved against [SimbaGateway.baseUrl].
     */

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
        // Positional arguments follow SocialReview's constructor order. A missing user becomes id
        // 0, level 1 and empty name and title.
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
        // Unlike parseReview, this uses named arguments and leaves hidden to SocialReview's
        // default.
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
        // Example: "/img/a.jpg" becomes the gateway base, one slash, then img/a.jpg. Absolute and
        // protocol-relative (//) URLs are returned unchanged.
        val p = path?.trim().orEmpty()
        if (p.isEmpty()) return null
        if (p.startsWith("http://", true) || p.startsWith("https://", true) || p.startsWith("//")) return p
        return SimbaGateway.baseUrl().trimEnd('/') + "/" + p.trimStart('/')
    }

    /** Current account status for the signed-in session. */
    suspend fun accountStatus(): SocialAccountStatus {
        // Works without a session too: optionalBearer sends no token when none is cached.
        val o = request("GET", "/v1/account/status", bearer = optionalBearer())
        return SocialAccountStatus(
            banned = o["banned"]?.asBooleanOrNull() ?: false,
            reason = o.stringOrNull("reason"),
            type = o.stringOrNull("type"),
            supportUrl = o.stringOrNull("supportUrl")
        )
    }

    // ---- Actor rankings ----

    /** Top actors (GET /v1/rankings/actors?limit=N → {items:[…]}). */
    suspend fun actorRankings(limit: Int = 30): List<SocialActorRank> {
        // limit goes to the server unchecked, and non-object items are skipped.
        val r = request("GET", "/v1/rankings/actors", query = "limit=$limit")
        val arr = r.getAsJsonArray("items") ?: return emptyList<SocialActorRank>()
        val out = mutableListOf<SocialActorRank>()
        for (el in arr) {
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
        // Only each message's role and content are sent. The catalog list is serialised by Gson
        // from SocialCatalogItem's fields.
        val body = JsonObject().apply {
            add("messages", gson.toJsonTree(messages.map { m -> mapOf("role" to m.role, "content" to m.content) }))
            add("catalog", gson.toJsonTree(catalog))
        }
        val r = request("POST", "/v1/ai/chat", body = body, bearer = optionalBearer())
        // A missing message object gives an empty reply text.
        val content = r.getAsJsonObject("message")?.string("content") ?: ""
        return SocialAiReply(content, r.string("model"), r.string("provider"))
    }

    /** GET /v1/app/update?platform=android&versionCode=N -> SocialAppUpdate, or null when the response has no update. */
    suspend fun appUpdate(versionCode: Int): SocialAppUpdate? {
        val r = request("GET", "/v1/app/update", query = "platform=android&versionCode=$versionCode")
        // No update object means there is nothing to offer, reported as null.
        val u = r.getAsJsonObject("update") ?: return null
        return SocialAppUpdate(
            versionCode = u["versionCode"]?.asIntOrNull() ?: 0,
            versionName = u.string("versionName"),
            title = u.string("title"),
            body = u.string("body"),
            downloadUrl = u.stringOrNull("downloadUrl"),
            force = u["force"]?.asBooleanOrNull() ?: false
        )
    }

    /** GET /v1/avatars -> the primitive entries of the `avatars` array as strings. */
    suspend fun avatars(): List<String> {
        // Non-primitive entries are skipped, and numbers come back as their text.
        val r = request("GET", "/v1/avatars")
        val arr = r.getAsJsonArray("avatars") ?: return emptyList<String>()
        return arr.mapNotNull { (it as? JsonPrimitive)?.asString }
    }

    /**
     * Image paths are resolved to full URLs through socialImage. actionType defaults to none.
     */
    suspend fun banners(): List<SocialBanner> {
        val json = request("GET", "/v1/banners", bearer = optionalBearer())
        val arr = json.getAsJsonArray("banners") ?: return emptyList()
        return arr.mapNotNull { it as? JsonObject }.map {
            SocialBanner(
                id = it["id"]?.let { v -> asLongOrNull(v) } ?: 0L,
                title = string(it, "title"),
                subtitle = stringOrNull(it, "subtitle"),
                image = socialImage(stringOrNull(it, "image")),
                actionType = string(it, "actionType", "none"),
                actionValue = stringOrNull(it, "actionValue")
            )
        }
    }

    /**
     * Returns the stored session only if token and user exist, the expiry is more than 30 seconds
     * away, and it belongs to the current Simba id. An expired token is left in prefs, while an
     * identity mismatch clears them. Example: expiry at now+20 s gives null; expiry at now+60 s
     * with matching ids gives the session.
     */
    fun cachedSessionOrNull(): SocialSession? {
        val token = prefs.socialToken ?: return null
        val exp = prefs.socialTokenExpiry
        val user = prefs.socialUser ?: return null
        // Treat tokens expiring within the next 30 seconds as already expired.
        if (exp <= System.currentTimeMillis() + 30 * 1000L) return null
        // A cached session is only valid for the Simba identity it was bound to.
        val current = simbaIdentity().orEmpty().trim()
        val bound = prefs.boundSimbaId.orEmpty()
        // No signed-in Simba account, or a blank bound id, also clears the stored session.
        if (current.isBlank() || bound.isBlank() || current != bound) {
            prefs.clearSession()
            return null
        }
        return SocialSession(token, exp, user)
    }

    /**
     * Server denials never escape as SocialApiException here. They come back as allowed=false with
     * the error's message, login and subscription flags, and mode; this includes a 401, which
     * executeOnce exempts for this path. Other exceptions, such as network failures, still
     * propagate.
     */
    suspend fun checkAccess(
        bearer: String?,
        contentId: String,
        contentKind: String,
        purpose: String
    ): SocialAccessResult {
        return try {
            val json = request(
                "POST",
                "/v1/access/check",
                body = JsonObject().apply {
                    addProperty("contentId", contentId)
                    // The kind is normalised to movie or serie.
                    addProperty("kind", pathKind(contentKind))
                    addProperty("purpose", purpose)
                },
                bearer = bearer
            )
            SocialAccessResult(
                allowed = json["allowed"]?.let { asBooleanOrNull(it) } ?: false,
                message = stringOrNull(json, "message"),
                loginRequired = json["loginRequired"]?.let { asBooleanOrNull(it) } ?: false,
                subscriptionRequired = json["subscriptionRequired"]?.let { asBooleanOrNull(it) }
                    ?: false,
                mode = stringOrNull(json, "mode").orEmpty()
            )
        } catch (e: SocialApiException) {
            SocialAccessResult(
                allowed = false,
                message = e.message,
                loginRequired = e.loginRequired,
                subscriptionRequired = e.subscriptionRequired,
                mode = e.accessMode
            )
        }
    }

    /**
     * Afterwards resolveBase finds no manual or saved base and goes through the primary endpoints
     * and discovery again. The session is cleared too, so ensureSession must run again.
     */
    suspend fun clearManualBase() {
        resolverMutex.withLock {
            prefs.manualBaseUrl = null
            prefs.baseUrl = null
            prefs.baseUrlSavedAt = 0L
            prefs.baseUrlSource = null
            prefs.clearSession()
            cachedBase = null
            lastProbeAt = 0L
        }
    }

    fun clearSession() = prefs.clearSession()

    suspend fun commentReplies(
        commentId: Long,
        page: Int,
        limit: Int = 10
    ): SocialCommentsPage {
        val path = "/v1/comments/$commentId/replies"
        // visitor_id is sent on every call, signed in or not. page and total fall back to the
        // requested page and 0.
        val query = "page=$page&limit=$limit&visitor_id=${encode(visitorId)}"
        val json = request("GET", path, query = query, bearer = optionalBearer())
        val comments = (json.getAsJsonArray("comments") ?: JsonArray()).mapNotNull {
            parseComment(it)
        }
        return SocialCommentsPage(
            comments = comments,
            page = json["page"]?.let { asIntOrNull(it) } ?: page,
            hasMore = json["hasMore"]?.let { asBooleanOrNull(it) } ?: false,
            total = json["total"]?.let { asIntOrNull(it) } ?: 0
        )
    }

    suspend fun comments(
        contentKind: String,
        contentId: String,
        page: Int,
        limit: Int = 20
    ): SocialCommentsPage {
        // pathKind maps the kind to movie or serie, and encodePath keeps an id containing / inside
        // one segment.
        val path = "/v1/content/${pathKind(contentKind)}/${encodePath(contentId)}/comments"
        val query = "page=$page&limit=$limit&visitor_id=${encode(visitorId)}"
        val json = request("GET", path, query = query, bearer = optionalBearer())
        val comments = (json.getAsJsonArray("comments") ?: JsonArray()).mapNotNull {
            parseComment(it)
        }
        return SocialCommentsPage(
            comments = comments,
            page = json["page"]?.let { asIntOrNull(it) } ?: page,
            hasMore = json["hasMore"]?.let { asBooleanOrNull(it) } ?: false,
            total = json["total"]?.let { asIntOrNull(it) } ?: 0
        )
    }

    /**
     * Any failure, including an unreachable server, gives an empty list, so callers can't tell an
     * error from an empty config.
     */
    suspend fun configEmojis(): List<String> {
        return runCatching {
            request("GET", "/v1/config").getAsJsonArray("allowedEmojis")
                ?.mapNotNull { (it as? JsonPrimitive)?.asString }.orEmpty()
        }.getOrDefault(emptyList())
    }

    /**
     * Non-forced resolve. Any failure, including no reachable server, gives null.
     */
    suspend fun configuredBase(): String? = runCatching { resolveBase(false) }.getOrNull()

    suspend fun contentLists(kind: String, contentId: String): List<SocialPublicList> {
        val response = request(
            method = "GET",
            path = "/v1/content/${pathKind(kind)}/${encodePath(contentId)}/lists",
            bearer = optionalBearer()
        )
        // Lists that aren't objects are skipped. A missing owner gives id 0 and empty names.
        return response.getAsJsonArray("lists")?.mapNotNull { item ->
            val obj = (item as? JsonObject) ?: return@mapNotNull null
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
        // country is URL-encoded. The year falls back to the requested one when the reply omits
        // it, both for the page and for each item.
        val query = "year=$year&country=${encode(country)}&kind=${pathKind(kind)}&limit=$limit"
        val response = request(method = "GET", path = "/v1/rankings/content", query = query)
        return SocialContentRankPage(
            year = response["year"]?.asIntOrNull() ?: year,
            years = response.getAsJsonArray("years")?.mapNotNull { (it as? JsonPrimitive)?.asInt }.orEmpty(),
            items = response.getAsJsonArray("items")?.mapNotNull { item ->
                val obj = (item as? JsonObject) ?: return@mapNotNull null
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
        // A missing reactions object gives an all-zero summary.
        return parseReactionSummary(response.getAsJsonObject("reactions") ?: JsonObject())
    }

    suspend fun contentTweets(kind: String, contentId: String, page: Int, limit: Int = 20): SocialTweetPage {
        val query = "page=$page&limit=$limit&contentId=${encodePath(contentId)}&kind=${pathKind(kind)}"
        val response = request(method = "GET", path = "/v1/tweets", query = query, bearer = optionalBearer())
        // Non-object tweets are dropped, and page falls back to the requested one.
        val tweets = (response.getAsJsonArray("tweets") ?: JsonArray()).mapNotNull { parseTweetElement(it) }
        return SocialTweetPage(
            tweets = tweets,
            page = response["page"]?.asIntOrNull() ?: page,
            hasMore = response["hasMore"]?.asBooleanOrNull() ?: false
        )
    }

    suspend fun countdowns(): List<SocialCountdown> {
        val response = request(method = "GET", path = "/v1/countdowns")
        // Countdown kind defaults to serie, while most other items here default to movie.
        return response.getAsJsonArray("items")?.mapNotNull { item ->
            val obj = (item as? JsonObject) ?: return@mapNotNull null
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
        // parentId is added only for replies.
        val json = JsonObject().apply {
            addProperty("body", body)
            addProperty("spoiler", spoiler)
            parentId?.let { addProperty("parentId", it) }
        }
        // Requires a session: requireBearer throws SocialAuthRequiredException before any network
        // call. A reply without a comment object throws below.
        val response = request(
            method = "POST",
            path = "/v1/content/${pathKind(kind)}/${encodePath(contentId)}/comments",
            body = json,
            bearer = requireBearer()
        )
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
            addProperty("contentId", contentId)
            addProperty("title", title)
            // A null image is sent as an empty string, and maxPeople is passed through as given.
            addProperty("image", image.orEmpty())
            addProperty("access", access)
            addProperty("maxPeople", maxPeople)
        }
        val response = request(method = "POST", path = "/v1/party/create", body = body, bearer = requireBearer())
        // A reply without a party object throws through parseParty.
        return parseParty(response.getAsJsonObject("party"))
    }

    @Throws(SocialApiException::class)
    suspend fun createStory(
        kind: String,
        contentId: String,
        title: String,
        image: String?,
        caption: String,
        storyType: String = "story",
        rating: Int = 0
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
        // Requires a session. A reply without a story object throws.
        val root = request("POST", "/v1/stories", body, bearer = requireBearer())
        val item = root.getAsJsonObject("story") ?: throw SocialApiException("استوری ساخته نشد.")
        // Only identity and timing fields are read back. The new story is marked mine, and its
        // counters keep SocialStory's defaults.
        return SocialStory(
            id = item.get("id")?.asLongOrNull() ?: 0,
            contentId = item.string("contentId"),
            kind = item.string("kind"),
            title = item.string("title"),
            image = item.stringOrNull("image"),
            caption = item.stringOrNull("caption"),
            createdAt = item.stringOrNull("createdAt"),
            expiresAt = item.stringOrNull("expiresAt"),
            mine = true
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
        // The image is left out when blank. The tweet's kind and each poll option's kind are
        // normalised with pathKind.
        val json = JsonObject().apply {
            addProperty("kind", kind.pathKind())
            addProperty("contentId", contentId)
            addProperty("title", title)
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
                        addProperty("image", option.image.orEmpty())
                        addProperty("type", option.type)
                    })
                }
                add("pollOptions", array)
            }
        }
        // A missing tweet object gives null from parseTweet, which then becomes an exception.
        val root = request("POST", "/v1/tweets", json, bearer = requireBearer())
        return root.getAsJsonObject("tweet").parseTweet()
            ?: throw SocialApiException("توییت ثبت نشد.")
    }

    suspend fun deleteComment(commentId: Long) {
        // Delete calls need a session and return nothing; failures surface as exceptions from
        // request.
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
        limit: Int = 12
    ): SocialSuggestions {
        // contentId and kind are both URL-encoded as query values. kind is sent as given, not
        // normalised.
        val query = "contentId=${contentId.encode()}&kind=${kind.encode()}&limit=$limit"
        val data = request("GET", "/v1/recommendations", query = query, bearer = optionalBearer())
        return SocialSuggestions(
            ai = data.getAsJsonArray("ai").parse(),
            users = data.getAsJsonArray("users").parse()
        )
    }

    suspend fun devices(): Pair<List<SocialDevice>, Int> {
        val root = request("GET", "/v1/devices", bearer = requireBearer())
        // Devices that aren't objects are skipped. A device counts as current only when the field
        // is literally true.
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
        val root = request("GET", "/v1/duels", bearer = optionalBearer())
        // An items array takes precedence. Otherwise a single duel object gives a one-element
        // list, and with neither the result is empty.
        val multiple = root.getAsJsonArray("items")
        if (multiple != null) {
            return multiple.mapNotNull { dueElement ->
                (dueElement as? JsonObject)?.parseDuel()
            }
        }
        val single = root.getAsJsonObject("duel") ?: return emptyList()
        return listOfNotNull(single.parseDuel())
    }

    /**
     * Create (or refresh) a social session for the current Simba identity.
     *
     * The cached session is returned as is while its token stays valid for at least
     * another minute, it is bound to the current Simba id, the profile was synced
     * within the last twelve hours and the given name and avatar match the cached user.
     * Otherwise the bridge proof, the profile and the device details are exchanged for
     * a new token. If that exchange fails, the cached session is returned instead,
     * unless a refresh was forced, the cache is not usable or the server returned a
     * user bound to another Simba account.
     *
     * Throws SocialAuthRequiredException when the server returns a user bound to
     * another Simba account; the stored session is cleared first.
     */
    suspend fun ensureSession(
        bridgeToken: String,
        name: String,
        avatar: String?,
        subscriptionActive: Boolean,
        subscriptionEnd: String?,
        forceRefresh: Boolean = false,
    ): SocialSession {
        val now = System.currentTimeMillis()
        // Fails early with SocialAuthRequiredException when no Simba account is signed in, before
        // the cache is even read.
        val simbaId = requiredIdentity()
        val cachedToken = prefs.socialToken
        val cachedExpiry = prefs.socialTokenExpiry
        val cachedUser = prefs.socialUser
        val boundTo = prefs.boundSimbaId.orEmpty()
        // The synced profile counts as recent for twelve hours.
        val profileFresh = (now - prefs.profileSyncedAt) < 43_200_000L

        // Fast path: the token is still valid and the pushed profile is recent
        // and matches what we already have.
        val cachedIsUsable =
            cachedToken != null &&
                cachedToken.isNotBlank() &&
                cachedExpiry > now + 60_000 &&
                cachedUser != null &&
                boundTo == simbaId

        // The generic placeholder name is not treated as a profile change.
        val freshName = name.trim().takeIf { it.isNotBlank() && it != "کاربر" }
        // Example: a cached name "Reader" and an incoming "  Reader " trim to equal, so nothing
        // changed. A blank or placeholder name never counts, but a new non-blank avatar that
        // differs does.
        val profileChanged =
            cachedUser != null &&
                (
                    (freshName != null && cachedUser.name != freshName) ||
                        (!avatar.isNullOrBlank() && cachedUser.avatar != avatar)
                    )

        // forceRefresh skips this fast path even when every other condition holds.
        if (!forceRefresh && cachedIsUsable && profileFresh && !profileChanged) {
            return SocialSession(cachedToken!!, cachedExpiry, cachedUser!!)
        }

        // Set before the mismatch throw, so the catch below rethrows instead of falling back to
        // the cached session.
        var identityMismatch = false
        return try {
            val proof = bridgeProof(bridgeToken, subscriptionActive, subscriptionEnd?.trim() ?: "")
            val body = JsonObject().apply {
                // The name is capped at 120 characters, and the avatar is left out when blank.
                addProperty("name", name.take(120))
                avatar?.takeIf { it.isNotBlank() }?.let { addProperty("avatar", it) }
                addProperty("subscriptionActive", subscriptionActive)
                addProperty("subscriptionEnd", subscriptionEnd?.trim() ?: "")
                addProperty("deviceId", SimbaDeviceInfo.deviceId())
                addProperty("deviceName", SimbaDeviceInfo.deviceName)
                addProperty("hardwareToken", SimbaDeviceInfo.hardwareToken())
                addProperty("androidVersion", SimbaDeviceInfo.androidVersion)
                addProperty("deviceModel", SimbaDeviceInfo.model)
                addProperty("manufacturer", SimbaDeviceInfo.manufacturer)
                addProperty("platform", "android")
                addProperty("appVersion", "161.0.0")
                // ts and bridge are the seconds timestamp and the hex HMAC from bridgeProof. The
                // server can check them only by rebuilding the same pipe-joined string with the
                // same key.
                addProperty("ts", proof.first)
                addProperty("bridge", proof.second)
            }

            // Goes through rawRequest with the bridge token as bearer, so it keeps the single
            // retry on a network failure.
            val response = rawRequest(
                method = "POST",
                path = "/v1/auth/session",
                body = body,
                bearer = bridgeToken,
            )

            val token = response.string("token")
            // expiresAt is stored unchanged. cachedSessionOrNull and the fast path compare it with
            // System.currentTimeMillis().
            val tokenExpiry = response.get("expiresAt")?.asLongOrNull() ?: 0L
            val userRaw = response.getAsJsonObject("user")
            val returnedSimbaId = userRaw?.string("simbaId").orEmpty()
            // A blank returned simbaId is accepted here; the local id is bound in its place
            // further down.
            if (returnedSimbaId.isNotBlank() && returnedSimbaId != simbaId) {
                identityMismatch = true
                prefs.clearSession()
                throw SocialAuthRequiredException("حساب متصل با حساب سیمبا هم\u200cخوانی ندارد.")
            }

            val user = SocialUser(
                id = userRaw?.get("id")?.asLongOrNull() ?: 0L,
                simbaId = returnedSimbaId,
                name = userRaw?.string("name").orEmpty(),
                avatar = userRaw?.stringOrNull("avatar"),
                privateProfile = userRaw?.get("private")?.asBooleanOrNull() ?: false,
                verified = userRaw?.get("verified")?.asBooleanOrNull() ?: false,
            )

            // Checked after the identity test, so a mismatch wins over a missing token.
            if (token.isBlank()) {
                throw SocialApiException("توکن اجتماعی دریافت نشد.")
            }

            // The session is persisted only after both checks pass. profileSyncedAt restarts the
            // twelve-hour freshness window.
            prefs.socialToken = token
            prefs.socialTokenExpiry = tokenExpiry
            prefs.socialUser = user
            prefs.boundSimbaId = user.simbaId.ifBlank { simbaId }
            prefs.profileSyncedAt = now

            SocialSession(token = token, expiresAt = tokenExpiry, user = user)
        } catch (e: Throwable) {
            // When forced, or without a usable cache, there is nothing to fall back to, so the
            // failure propagates.
            if (forceRefresh || !cachedIsUsable || identityMismatch) {
                throw e
            }
            SocialSession(token = cachedToken!!, expiresAt = cachedExpiry, user = cachedUser!!)
        }
    }

    /**
     * Follow or unfollow a public list.
     * Returns the updated follow state and follower count.
     */
    suspend fun followPublicList(list: String, following: Boolean): SocialListFollowResult {
        // If the reply omits following, the requested state is assumed. followers defaults to 0.
        val path = "/v1/lists/${list.encodePath()}/follow"
        val body = JsonObject().apply {
            addProperty("following", following)
        }
        return request(
            method = "POST",
            path = path,
            body = body,
            bearer = requireBearer(),
        ).let { obj ->
            SocialListFollowResult(
                following = obj.get("following")?.asBooleanOrNull() ?: following,
                followers = obj.get("followers")?.asIntOrNull() ?: 0,
            )
        }
    }

    /**
     * Fetch follow requests for the current user.
     */
    suspend fun followRequests(): List<SocialFollowRequest> {
        // Requests that aren't objects are skipped, and a missing requests array gives an empty
        // list.
        return request(
                method = "GET",
                path = "/v1/follow/requests",
                bearer = requireBearer(),
            ).getAsJsonArray("requests")
            ?.mapNotNull { item ->
                val obj = (item as? JsonObject) ?: return@mapNotNull null
                SocialFollowRequest(
                    id = obj.get("id")?.asLongOrNull() ?: 0L,
                    followerId = obj.get("followerId")?.asLongOrNull() ?: 0L,
                    name = obj.string("name"),
                    avatar = obj.stringOrNull("avatar"),
                    createdAt = obj.stringOrNull("createdAt"),
                )
            } ?: emptyList()
    }

    /**
     * Fetch the current user's fun stats (XP, level, streak, watched minutes,
     * top genre and its rank, earned badges).
     */
    suspend fun funStats(): SocialFunStats {
        val obj = request(
            method = "GET",
            path = "/v1/fun/me",
            bearer = requireBearer(),
        )
        // Each badge becomes its icon and label joined by a space and trimmed, so a badge without
        // an icon is just its label.
        val badges = obj.getAsJsonArray("badges")?.mapNotNull { item ->
            val badge = (item as? JsonObject) ?: return@mapNotNull null
            "${badge.string("icon")} ${badge.string("label")}".trim()
        } ?: emptyList()
        return SocialFunStats(
            xp = obj.get("xp")?.asIntOrNull() ?: 0,
            level = obj.get("level")?.asIntOrNull() ?: 1,
            levelName = obj.string("levelName"),
            title = obj.string("title"),
            streak = obj.get("streak")?.asIntOrNull() ?: 0,
            watchedMinutes = obj.get("watchedMinutes")?.asIntOrNull() ?: 0,
            topGenre = obj.string("topGenre"),
            genreRank = obj.get("genreRank")?.asIntOrNull() ?: 0,
            badges = badges,
        )
    }

    /**
     * Snapshot of a watch party by id, asking for what came after [after].
     */
    suspend fun getParty(partyId: String, after: Long): SocialWatchParty {
        // partyId is URL-encoded, and after goes as a query value unchanged.
        val path = "/v1/party/${partyId.encode()}"
        val obj = request(
            method = "GET",
            path = path,
            query = "after=$after",
            bearer = requireBearer(),
        )
        return parseParty(obj.getAsJsonObject("party"))
    }

    /**
     * Persistent id from SocialPrefs. It is sent with comment, reply and story calls and with
     * story views, whether or not a session exists.
     */
    val visitorId: String get() = prefs.visitorId

  suspend fun health(force: Boolean = false): SocialHealth {
    // force re-resolves the base, skipping the one-day cache, before the health endpoint is
    // called.
    val json = request("GET", "/v1/health", baseForced = force)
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
    // seed is passed through to the server. page falls back to the requested one.
    val query = "page=$page&limit=$limit&seed=$seed"
    val json = request("GET", "/v1/home/community", query = query, bearer = optionalBearer())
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
        )
    return SocialCommunityPage(
        items = parseCommunityItems(json.getAsJsonArray("items")),
        hasMore = json.get("hasMore")?.asBooleanOrNull() ?: false,
        page = json.get("page")?.asIntOrNull() ?: page
    )
  }

  suspend fun homeCommunityAll(page: Int, limit: Int): SocialCommunityPage {
    // Unlike homeRecommendedAll, this page requires a session.
    val json = request("GET", "/v1/home/community/all", query = "page=$page&limit=$limit", bearer = requireBearer())
    return SocialCommunityPage(
        items = parseCommunityItems(json.getAsJsonArray("items")),
        hasMore = json.get("hasMore")?.asBooleanOrNull() ?: false,
        page = json.get("page")?.asIntOrNull() ?: page
    )
  }

  suspend fun homeMessage(): SocialHomeMessage? {
    val json = request("GET", "/v1/app/message")
    val message = json.getAsJsonObject("message") ?: return null
    val text = message.string("text")
    // A message with blank text is treated as no message.
    return if (text.isBlank()) null
    else SocialHomeMessage(text, message.string("link"), message.string("buttonLabel"))
  }

  suspend fun hotSearches(limit: Int = 10): List<String> {
    // limit is clamped to 1..30, so 50 becomes 30 and 0 becomes 1. Blank and non-primitive terms
    // are dropped.
    val json = request("GET", "/v1/search/hot", query = "limit=${limit.coerceIn(1, 30)}", bearer = optionalBearer())
    return json.getAsJsonArray("terms")?.mapNotNull { (it as? JsonPrimitive)?.asString?.takeIf(String::isNotBlank) }
        ?: emptyList()
  }

  suspend fun logSearch(query: String) {
    val cleanQuery = query.trim()
    // Queries shorter than two characters after trimming, such as a single letter, are not logged.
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
    // A blank id is ignored without sending a request.
    if (id.isBlank()) return
    val safeKind = pathKind(kind)
    // Unlike most content paths, kind and id here use form-style encode, so a space in the id
    // becomes +. A null genre goes out as JSON null.
    request(
        "POST",
        "/v1/content/${encode(safeKind)}/${encode(id)}/view",
        body =
            JsonObject().apply {
              addProperty("title", title)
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
    // Uses the caller's bearer rather than the cached session. A missing or blank url in the reply
    // throws.
    val result =
        request(
            "POST",
            "/v1/media/ticket",
            body =
                JsonObject().apply {
                  addProperty("url", url)
                  addProperty("contentId", contentId)
                  addProperty("kind", pathKind(kind))
                  // A null episode id is sent as an empty string, so the field is always present.
                  addProperty("episodeId", episodeId ?: "")
                  addProperty("purpose", purpose)
                  addProperty("deviceId", deviceId)
                },
            bearer = bearer
        )
    return result.stringOrNull("url") ?: throw SocialApiException("لینک امن رسانه دریافت نشد.")
  }

  suspend fun joinParty(code: String): SocialWatchParty {
    // Codes are trimmed and upper-cased with Locale.ROOT, so " ab12 " is sent as AB12.
    val json =
        request(
            "POST",
            "/v1/party/join",
            body = JsonObject().apply { addProperty("code", code.trim().uppercase(Locale.ROOT)) },
            bearer = requireBearer()
        )
    return parseParty(json.getAsJsonObject("party"))
  }

  suspend fun leaveParty(code: String) {
    // Leaving is best effort; any failure is ignored.
    runCatching {
      // runCatching also swallows the SocialAuthRequiredException that requireBearer throws when
      // signed out.
      val safeCode = encode(code)
      request(
          "POST",
          "/v1/party/$safeCode/leave",
          body = JsonObject(),
          bearer = requireBearer()
      )
    }
  }

    // ── Public API ────────────────────────────────────────────────────────────

    suspend fun policy(): SocialPolicy {
        // A missing policy object gives SocialPolicy's own defaults. Blank modes fall back to free
        // for playback and subscriber for downloads.
        val r = request("GET", "/v1/policy")
        val p = r.getAsJsonObject("policy") ?: return SocialPolicy()
        return SocialPolicy(
            forceLogin = p["forceLogin"]?.let { asBooleanOrNull(it) } ?: false,
            playMovie = (p.stringOrNull("playMovie") ?: "").ifBlank { "free" },
            playSerie = (p.stringOrNull("playSerie") ?: "").ifBlank { "free" },
            downloadMovie = (p.stringOrNull("downloadMovie") ?: "").ifBlank { "subscriber" },
            downloadSerie = (p.stringOrNull("downloadSerie") ?: "").ifBlank { "subscriber" },
        )
    }

    /**
     * Only tests the address: nothing is stored and the session is untouched, unlike
     * setBaseAndProbe. An invalid address throws before any network call.
     */
    suspend fun probeBase(input: String): SocialHealth {
        val base = normalizeBase(input)
            ?: throw SocialNotConfiguredException("آدرس سرور معتبر نیست. آدرس کامل HTTPS را وارد کنید.")
        return probe(base)
    }

    // ── پروفایل اجتماعی عمومی یک کاربر ────────────────────────────────────────
    suspend fun profileActivity(
        userId: Long,
        type: String,
        page: Int,
        limit: Int = 24,
    ): SocialProfileActivity {
        // type is URL-encoded for the query but matched raw in the when below.
        val r = request(
            "GET",
            "/v1/users/$userId/activity",
            query = "type=${encode(type)}&page=$page&limit=$limit",
            bearer = optionalBearer(),
        )
        // The profile is null when the reply has none.
        val p = parseProfile(r.getAsJsonObject("profile"))
        val arr = r.getAsJsonArray("items") ?: JsonArray()
        // tweets, stories, comments and playlists each fill their own list; any other type is
        // parsed as content entries. Only the list matching type is filled, and the others keep
        // SocialProfileActivity's defaults.
        when (type) {
            "tweets" -> {
                val items = buildList {
                    for (el in arr) {
                        parseTweetElement(el)?.let(::add)
                    }
                }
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
                        val o = el.takeIf { it is JsonObject }?.asJsonObject ?: continue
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
                        // A playlist without an items array gets an empty list, and non-object
                        // entries in it are skipped.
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
                // For content entries the image falls back to the cover when absent or blank.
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
                    contents = items,
                    page = r.get("page")?.let { asIntOrNull(it) } ?: page,
                    hasMore = r.get("hasMore")?.let { asBooleanOrNull(it) } ?: false,
                )
            }
        }
    }

    // ── لیست عمومی ───────────────────────────────────────────────────────────
    suspend fun publicList(slug: String): SocialPublicListDetail {
        // Throws when the reply has no list object. Items carry their addedAt as the at time.
        val r = request("GET", "/v1/lists/${slug.encodePath()}", bearer = optionalBearer())
        val list = r.getAsJsonObject("list") ?: throw SocialApiException("لیست پیدا نشد.")
        val ownerObj = list.getAsJsonObject("owner")
        val arr = list.getAsJsonArray("items")
        val items = buildList {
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
            id = list.string("id"),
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
                avatar = ownerObj?.stringOrNull("avatar"),
            ),
            items = items,
        )
    }

    // ── Public lists ───────────────────────────────────────────────────

    // Returns only the lists of a single page.
    suspend fun publicLists(
        page: Int = 1, search: String = "", minItems: Int = 5,
    ): List<SocialPublicList> = publicListsPage(page, search, minItems).lists

    // Returns one page of public lists together with its paging fields.
    suspend fun publicListsPage(
        page: Int, search: String = "", minItems: Int = 5, followingToken: Long = 0L,
    ): SocialPublicListPage {
        // search is URL-encoded and added only when non-blank.
        val q = if (search.isBlank()) "" else "&q=${encode(search)}"
        // The following token is only sent when it is set.
        val follow = if (followingToken > 0) "&following=$followingToken" else ""
        // A minItems below 1 is sent as 1, and the page size is fixed at 30.
        val effectiveMin = if (minItems < 1) 1 else minItems
        val query = "page=$page&limit=30&minItems=$effectiveMin$q$follow"
        val r = request("GET", "/v1/lists", query = query, bearer = optionalBearer())
        // Example: with minItems=2 the server may return a list of 3 items, but the local filter
        // below still drops it. Lists without a cover are dropped regardless of minItems.
        val lists = (r.getAsJsonArray("lists")
            ?.mapNotNull { it as? JsonObject }
            ?.map {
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
        // hasMore and page come from the server. After the local filtering a page can be short, or
        // even empty, while hasMore is still true.
        return SocialPublicListPage(
            lists = lists,
            hasMore = r.get("hasMore")?.asBooleanOrNull() ?: false,
            page = r.get("page")?.asIntOrNull() ?: page,
            following = r.get("following")?.asLongOrNull() ?: 0L,
        )
    }

    /**
     * q is always sent, empty for a blank search. members defaults to 1 and maxPeople to 2.
     */
    suspend fun publicParties(search: String = ""): List<SocialPartySummary> {
        val r = request(
            method = "GET",
            path = "/v1/party/list",
            query = "q=${encode(search)}",
            bearer = optionalBearer(),
        )
        val arr = r.getAsJsonArray("parties") ?: return emptyList()
        return arr.mapNotNull { it as? JsonObject }.map {
            val host = it.getAsJsonObject("host")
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
        // Requires a session. Each missing array becomes an empty one, and Gson maps the array
        // entries onto the library classes by field name.
        val r = request("GET", "/v1/library", bearer = requireBearer())
        return SocialLibrarySnapshot(
            watched = gson.fromJson(r.getAsJsonArray("watched") ?: com.google.gson.JsonArray(), Array<SocialLibraryWatched>::class.java)?.toList().orEmpty(),
            progress = gson.fromJson(r.getAsJsonArray("progress") ?: com.google.gson.JsonArray(), Array<SocialLibraryProgress>::class.java)?.toList().orEmpty(),
            saved = gson.fromJson(r.getAsJsonArray("saved") ?: com.google.gson.JsonArray(), Array<SocialLibrarySaved>::class.java)?.toList().orEmpty(),
            playlists = gson.fromJson(r.getAsJsonArray("playlists") ?: com.google.gson.JsonArray(), Array<SocialLibraryPlaylist>::class.java)?.toList().orEmpty(),
            downloads = gson.fromJson(r.getAsJsonArray("downloads") ?: com.google.gson.JsonArray(), Array<SocialLibraryDownload>::class.java)?.toList().orEmpty(),
        )
    }

    /**
     * The returned time is the device clock after the PUT succeeded, not a server time. deviceId
     * records which device pushed.
     */
    suspend fun pushLibrary(snapshot: SocialLibrarySnapshot): Long {
        val body = JsonObject().apply {
            addProperty("deviceId", deviceId())
            add("watched", gson.toJsonTree(snapshot.watched))
            add("progress", gson.toJsonTree(snapshot.progress))
            add("saved", gson.toJsonTree(snapshot.saved))
            add("playlists", gson.toJsonTree(snapshot.playlists))
            add("downloads", gson.toJsonTree(snapshot.downloads))
        }
        request("PUT", "/v1/library", body = body, bearer = requireBearer())
        return System.currentTimeMillis()
    }

    // ── Watch party ────────────────────────────────────────────────────────
    suspend fun pushPartyState(code: String, position: Long, playing: Boolean, after: Long): SocialWatchParty {
        // after travels in the body here, not in the query as in getParty.
        val body = JsonObject().apply {
            addProperty("position", position)
            addProperty("playing", playing)
            addProperty("after", after)
        }
        val r = request(
            method = "POST",
            path = "/v1/party/${encode(code)}/state",
            body = body,
            bearer = requireBearer(),
        )
        return parseParty(r.getAsJsonObject("party"))
    }

  suspend fun reactStory(storyId: Long, emoji: String?): SocialStoryReaction {
    val body = JsonObject()
    // A null emoji is still added and goes out as JSON null instead of being left out.
    body.addProperty("emoji", emoji)
    val json = request("POST", "/v1/stories/$storyId/react", body, bearer = requireBearer())
    return SocialStoryReaction(
      likes = json.get("likes")?.let { asIntOrNull(it) } ?: 0,
      myLike = json.get("myLike")?.let { asBooleanOrNull(it) } ?: false,
      emojis = parseEmojis(json.getAsJsonArray("emojis")),
      myEmoji = stringOrNull(json, "myEmoji"),
    )
  }

  suspend fun reactContent(
    type: String,
    id: String,
    reaction: String,
    emoji: String?,
    title: String?,
    image: String?,
    year: String?,
  ): SocialReactionSummary {
    // Optional fields are added only when non-blank. The reply's reactions object is parsed as in
    // contentSocial, and a missing one means all zeros.
    val path = "/v1/content/${pathKind(type)}/${encodePath(id)}/react"
    val body = JsonObject()
    body.addProperty("reaction", reaction)
    if (!emoji.isNullOrBlank()) body.addProperty("emoji", emoji)
    if (!title.isNullOrBlank()) body.addProperty("title", title)
    if (!image.isNullOrBlank()) body.addProperty("image", image)
    if (!year.isNullOrBlank()) body.addProperty("year", year)
    val json = request("POST", path, body, bearer = requireBearer())
    val reactions = json.getAsJsonObject("reactions") ?: JsonObject()
    return parseReactionSummary(reactions)
  }

  suspend fun reactPublicList(id: String, reaction: String): SocialReactionSummary {
    val body = JsonObject()
    body.addProperty("reaction", reaction)
    val json = request("POST", "/v1/lists/${encodePath(id)}/react", body, bearer = requireBearer())
    // Only likes, dislikes and myReaction are filled; the other summary fields keep
    // SocialReactionSummary's defaults.
    return SocialReactionSummary(
      likes = json.get("likes")?.let { asIntOrNull(it) } ?: 0,
      dislikes = json.get("dislikes")?.let { asIntOrNull(it) } ?: 0,
      myReaction = stringOrNull(json, "myReaction"),
    )
  }

  suspend fun reactComment(id: Long, reaction: String, emoji: String?): SocialReactionSummary {
    val body = JsonObject()
    body.addProperty("reaction", reaction)
    if (!emoji.isNullOrBlank()) body.addProperty("emoji", emoji)
    val json = request("POST", "/v1/comments/$id/react", body, bearer = requireBearer())
    return SocialReactionSummary(
      likes = json.get("likes")?.let { asIntOrNull(it) } ?: 0,
      dislikes = json.get("dislikes")?.let { asIntOrNull(it) } ?: 0,
      emojis = parseEmojis(json.getAsJsonArray("emojis")),
      myReaction = stringOrNull(json, "myReaction"),
      myEmoji = stringOrNull(json, "myEmoji"),
    )
  }

  suspend fun reactTweet(id: Long, reaction: String, emoji: String?): SocialReactionSummary {
    val body = JsonObject()
    body.addProperty("reaction", reaction)
    if (!emoji.isNullOrBlank()) body.addProperty("emoji", emoji)
    val json = request("POST", "/v1/tweets/$id/react", body, bearer = requireBearer())
    return SocialReactionSummary(
      likes = json.get("likes")?.let { asIntOrNull(it) } ?: 0,
      dislikes = json.get("dislikes")?.let { asIntOrNull(it) } ?: 0,
      emojis = parseEmojis(json.getAsJsonArray("emojis")),
      myReaction = stringOrNull(json, "myReaction"),
      myEmoji = stringOrNull(json, "myEmoji"),
    )
  }

  suspend fun recommendContent(
    bearer: String,
    type: String,
    id: String,
    title: String,
    image: String?,
    year: String?,
  ): SocialReactionSummary {
    // Takes an explicit bearer. The reply's count fills recommendations and recommended holds the
    // caller's state; other fields keep their defaults.
    val body = JsonObject()
    body.addProperty("title", title)
    if (!image.isNullOrBlank()) body.addProperty("image", image)
    if (!year.isNullOrBlank()) body.addProperty("year", year)
    val json = request(
      "POST",
      "/v1/content/${pathKind(type)}/${encodePath(id)}/recommend",
      body,
      bearer = bearer,
    )
    return SocialReactionSummary(
      recommendations = json.get("count")?.let { asIntOrNull(it) } ?: 0,
      recommended = json.get("recommended")?.let { asBooleanOrNull(it) } ?: false,
    )
  }

  // Forces a fresh base lookup; any failure yields null.
  suspend fun refreshBase(): String? {
    // Forced resolve, so the cached base and the early attempt on the saved base are skipped.
    return runCatching { resolveBase(true) }.getOrNull()
  }

  suspend fun reportContentIssue(
    type: String,
    id: String,
    title: String,
    image: String?,
    reason: String,
    note: String?,
  ) {
    // A blank id sends nothing. note goes out as details, JSON null when null, and a null image as
    // an empty string.
    if (id.isBlank()) return
    val path = "/v1/content/${encode(pathKind(type))}/${encode(id)}/issue-report"
    val body = JsonObject()
    body.addProperty("title", title)
    body.addProperty("image", image ?: "")
    body.addProperty("reason", reason)
    body.addProperty("details", note)
    body.addProperty("deviceId", deviceId())
    request("POST", path, body, bearer = optionalBearer())
  }

  suspend fun report(targetType: String, targetId: Long, reason: String, note: String? = null) {
    val body = JsonObject()
    body.addProperty("targetType", targetType)
    body.addProperty("targetId", targetId)
    body.addProperty("reason", reason)
    // A blank note is left out, and a longer one is cut to its first 500 characters.
    if (!note.isNullOrBlank()) body.addProperty("note", note.take(500))
    request("POST", "/v1/reports", body, bearer = requireBearer())
  }

    // Resolves the social server base URL by trying the cached, manual, saved, primary and discovered
    // endpoints in turn, then the built-in fallback.
    suspend fun resolveBase(forceRefresh: Boolean): String = resolverMutex.withLock {
        val now = System.currentTimeMillis()
        // A cached base is reused for one day unless a refresh is forced.
        if (!forceRefresh && cachedBase != null && now - lastProbeAt < 86_400_000L) {
            return@withLock cachedBase!!
        }

        val tried = mutableSetOf<String>()
        // Trims and drops trailing slashes without normalising, and skips blanks and anything
        // already tried in this call. probeSocialBase has already saved a passing base to prefs
        // with the probe time. Here lastProbeAt is reset to the time this resolve started.
        suspend fun tryBase(base: String?, source: String): String? {
            val b = base?.trim()?.trimEnd('/') ?: return null
            if (b.isBlank() || !tried.add(b)) return null
            return if (probeSocialBase(b, source)) {
                cachedBase = b
                lastProbeAt = now
                b
            } else {
                null
            }
        }

        // A manual base is tried first, even on a forced refresh, so a server the user set takes
        // priority over everything else.
        tryBase(prefs.manualBaseUrl, "manual")?.let { return@withLock it }

        // The saved base is normalised. On a forced refresh it is not tried here and waits for the
        // late round below.
        val saved = normalizeBase(prefs.baseUrl)
        if (!forceRefresh) {
            tryBase(saved, "saved")?.let { return@withLock it }
        }

        // The primary endpoints are tried early only when nothing was saved; otherwise they wait
        // until after discovery.
        if (saved == null) {
            tryBase(SocialEndpointConfig.INSTANCE.primaryBase, "film-api")?.let { return@withLock it }
            tryBase(SocialEndpointConfig.INSTANCE.primaryBaseInsecure, "film-api-http")?.let { return@withLock it }
        }

        // fetchDiscoveryUrls may throw the server-update SocialApiException, which leaves
        // resolveBase before the fallback candidates below are tried.
        for (discoveryUrl in fetchDiscoveryUrls()) {
            for (candidate in discoveryBases(discoveryUrl)) {
                tryBase(candidate, "discovery")?.let { return@withLock it }
            }
        }

        // Late round: candidates already probed in this call are skipped by the tried set, so each
        // address is probed at most once per resolve.
        tryBase(saved, "saved")?.let { return@withLock it }
        tryBase(SocialEndpointConfig.INSTANCE.primaryBase, "film-api")?.let { return@withLock it }
        tryBase(SocialEndpointConfig.INSTANCE.primaryBaseInsecure, "film-api-http")?.let { return@withLock it }
        tryBase("http://social.example/api-user/social-api", "fallback")?.let { return@withLock it }

        // Nothing answered. The memory cache is dropped so the next call probes again, while the
        // copy in prefs stays.
        cachedBase = null
        throw SocialNotConfiguredException("سرور اجتماعی در دسترس نیست. آدرس سرور را در تنظیمات بررسی کنید.")
    }

    suspend fun reviews(kind: String, id: String, page: Int = 1): SocialReviewsPage {
        val value = request(
            "GET",
            "/v1/content/${pathKind(kind)}/${encodePath(id)}/reviews",
            query = "page=$page&limit=20",
            bearer = optionalBearer()
        )
        val summary = value.getAsJsonObject("summary")
        // mine is read from the summary only when it is an object. page falls back to the
        // requested one.
        val mine = (summary?.get("mine") as? JsonObject)?.let { parseReview(it) }
        return SocialReviewsPage(
            value.getAsJsonArray("reviews")?.mapNotNull { (it as? JsonObject)?.let { json -> parseReview(json) } }.orEmpty(),
            SocialReviewSummary(
                summary?.get("count")?.asIntOrNull() ?: 0,
                summary?.get("average")?.asDoubleOrNull() ?: 0.0,
                mine
            ),
            value.get("page")?.asIntOrNull() ?: page,
            value.get("hasMore")?.asBooleanOrNull() ?: false
        )
    }

    /**
     * Same as configuredBase: a non-forced resolve, with any failure turned into null.
     */
    suspend fun resolvedBaseOrNull(): String? = runCatching { resolveBase(false) }.getOrNull()

    suspend fun resolveFollowRequest(id: Long, approve: Boolean) {
        // Approving posts to the approve path; declining posts the same id to the base requests
        // path.
        val path = if (approve) "/v1/follow/requests/approve" else "/v1/follow/requests"
        request("POST", path, JsonObject().apply { addProperty("id", id) }, bearer = requireBearer())
    }

    suspend fun revokeDevice(id: Long) {
        request("DELETE", "/v1/devices/$id", bearer = requireBearer())
    }

    suspend fun selectActor(name: String, image: String?) {
        val payload = JsonObject().apply { addProperty("name", name) }
        if (!image.isNullOrBlank()) payload.addProperty("image", image)
        // Sent without a bearer, so no session is needed.
        request("POST", "/v1/rankings/actor-select", payload)
    }

    suspend fun sendPartyReaction(id: String, emoji: String) {
        request(
            "POST",
            "/v1/party/${encode(id)}/reaction",
            JsonObject().apply { addProperty("emoji", emoji) },
            bearer = requireBearer()
        )
    }

    suspend fun setAvatar(avatar: String): SocialUser {
        val value = request("PUT", "/v1/users/me/avatar", JsonObject().apply { addProperty("avatar", avatar) }, bearer = requireBearer())
        val json = value.getAsJsonObject("user") ?: throw SocialApiException("پاسخ تغییر عکس پروفایل معتبر نیست.")
        val user = SocialUser(
            json.get("id")?.asLongOrNull() ?: 0L,
            json.string("simbaId"),
            json.string("name"),
            json.stringOrNull("avatar"),
            json.get("private")?.asBooleanOrNull() ?: false,
            json.get("verified")?.asBooleanOrNull() ?: false
        )
        // The cached user, if there is one, takes the new avatar. Nothing is stored when no user
        // is cached.
        prefs.socialUser?.let { prefs.socialUser = it.copy(avatar = user.avatar) }
        return user
    }

    /**
     * Probes first, so a failing address stores nothing. On success the address becomes the manual
     * base that resolveBase tries first, as well as the saved base and the memory cache. The
     * session is cleared, so ensureSession must run again against the new server.
     */
    suspend fun setBaseAndProbe(raw: String): SocialHealth {
        val normalized = normalizeBase(raw)
            ?: throw SocialNotConfiguredException("آدرس سرور معتبر نیست. آدرس کامل HTTPS را وارد کنید.")
        val health = probe(normalized)
        prefs.manualBaseUrl = normalized
        prefs.baseUrl = normalized
        prefs.baseUrlSavedAt = System.currentTimeMillis()
        prefs.baseUrlSource = "manual"
        cachedBase = normalized
        lastProbeAt = System.currentTimeMillis()
        prefs.clearSession()
        return health
    }

    suspend fun setProfilePrivate(value: Boolean): Boolean {
        val response = request(
            "PUT",
            "/v1/users/me/privacy",
            JsonObject().apply { addProperty("private", value) },
            bearer = requireBearer()
        )
        // The server's reply wins; the requested value is assumed when the reply omits private.
        return response.get("private")?.asBooleanOrNull() ?: value
    }

    suspend fun socialLinks(): Pair<String, String> {
        val value = request("GET", "/v1/app/social-links")
        // Missing links come back as empty strings.
        return Pair(value.string("instagram"), value.string("telegram"))
    }

    suspend fun stopParty(id: String) {
        // Best effort: any failure while stopping the party is ignored.
        runCatching { request("POST", "/v1/party/${encode(id)}/stop", JsonObject(), bearer = requireBearer()) }
    }

    /** Stories grouped by author. The bearer is optional. */
    suspend fun stories(): List<SocialStoryGroup> {
        // visitor_id is URL-encoded. Groups and items that aren't objects are skipped, and a
        // missing user gives level 1 with empty names.
        val query = "visitor_id=" + encode(visitorId)
        val res = request("GET", "/v1/stories", query = query, bearer = optionalBearer())
        val groups = res.getAsJsonArray("groups") ?: return emptyList()
        return groups.mapNotNull { el ->
            val g = (el as? JsonObject) ?: return@mapNotNull null
            val userObj = g.getAsJsonObject("user")
            val items = g.getAsJsonArray("items")?.mapNotNull { (it as? JsonObject)?.let(::parseStory) }
                ?: emptyList()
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
        val json = JsonObject().apply {
            addProperty("rating", rating); addProperty("body", body); addProperty("spoiler", spoiler); addProperty("title", title)
            // Image and year are added only when non-blank.
            image?.takeIf { it.isNotBlank() }?.let { addProperty("image", it) }
            year?.takeIf { it.isNotBlank() }?.let { addProperty("year", it) }
        }
        val res = request("POST", path, body = json, bearer = bearer)
        val summary = res.getAsJsonObject("summary")
        val mine = summary?.getAsJsonObject("mine")
        // The page holds only the submitted review (none when the reply lacks it) plus the updated
        // summary. The caller's raw kind is the fallback kind for both parsed reviews.
        return SocialReviewsPage(
            reviews = listOfNotNull(res.getAsJsonObject("review")?.let { parseSubmittedReview(kind, it) }),
            summary = SocialReviewSummary(
                count = summary?.get("count")?.asIntOrNull() ?: 0,
                average = summary?.get("average")?.asDoubleOrNull() ?: 0.0,
                mine = mine?.let { parseSubmittedReview(kind, it) },
            ),
        )
    }

    /** Toggles following a user. Token required. */
    suspend fun toggleFollow(id: Long): SocialFollowResult {
        // A POST with no body, so executeOnce sends an empty JSON object. Missing flags read as
        // false and followers as 0.
        val res = request("POST", "/v1/users/$id/follow", bearer = requireBearer())
        return SocialFollowResult(
            following = res.get("following")?.asBooleanOrNull() ?: false,
            requested = res.get("requested")?.asBooleanOrNull() ?: false,
            followers = res.get("followers")?.asIntOrNull() ?: 0,
        )
    }

    /** Top content for a media kind over a period. */
    suspend fun topContent(kind: String, period: String, limit: Int = 20): List<SocialTopContent> {
        // Each item's kind falls back to the normalised requested kind.
        val query = "kind=${pathKind(kind)}&period=${encode(period)}&limit=$limit"
        val res = request("GET", "/v1/content/top", query = query)
        return res.getAsJsonArray("items")?.mapNotNull { el ->
            val o = (el as? JsonObject) ?: return@mapNotNull null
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
        // scope and period are URL-encoded, and kind is normalised as in topContent.
        val query = "scope=${encode(scope)}&kind=${pathKind(kind)}&period=${encode(period)}&limit=$limit"
        val res = request("GET", "/v1/content/trends", query = query)
        return res.getAsJsonArray("items")?.mapNotNull { el ->
            val o = (el as? JsonObject) ?: return@mapNotNull null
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
    suspend fun tweets(page: Int, limit: Int = 20): SocialTweetPage {
        val res = request(
            "GET", "/v1/tweets",
            query = "page=$page&limit=$limit",
            bearer = optionalBearer(),
        )
        val arr = res.getAsJsonArray("tweets") ?: JsonArray()
        // Non-object tweets are skipped.
        val items = arr.mapNotNull { el -> parseTweetElement(el) }
        return SocialTweetPage(
            tweets = items,
            page = res.get("page")?.asIntOrNull() ?: page,
            hasMore = res.get("hasMore")?.asBooleanOrNull() ?: false,
        )
    }

    suspend fun updateProfile(
        bearer: String,
        name: String,
        birthDate: String?,
        city: String?,
        gender: String?,
        favoriteGenres: List<String>,
        favoriteCountries: List<String>,
    ): SocialUser {
        // Null text fields are sent as empty strings. At most four genres and four countries go
        // out, so a fifth genre is dropped without notice.
        val payload = JsonObject().also { obj ->
            obj.addProperty("name", name)
            obj.addProperty("birthDate", birthDate.orEmpty())
            obj.addProperty("city", city.orEmpty())
            obj.addProperty("gender", gender.orEmpty())
            val genres = JsonArray()
            favoriteGenres.take(4).forEach { genres.add(it) }
            obj.add("favoriteGenres", genres)
            val countries = JsonArray()
            favoriteCountries.take(4).forEach { countries.add(it) }
            obj.add("favoriteCountries", countries)
        }
        val data = request(
            method = "PUT",
            path = "/v1/users/me/profile",
            body = payload,
            bearer = bearer,
        )
        val user = data.getAsJsonObject("user") ?: throw SocialApiException("پاسخ ویرایش پروفایل معتبر نیست.")
        return SocialUser(
            id = user.get("id")?.asLongOrNull() ?: 0L,
            simbaId = user.string("simbaId"),
            name = user.string("name"),
            avatar = user.stringOrNull("avatar"),
            privateProfile = user.get("private")?.asBooleanOrNull() ?: false,
        )
    }

    /**
     * Sends the image as multipart form data outside executeOnce, so it has its own error handling
     * and no retry. Example: 6,291,456 bytes (6 × 1024 × 1024) passes, while one byte more is
     * refused before any network call.
     */
    suspend fun uploadAvatar(bytes: ByteArray, filename: String, mime: String): SocialUser {
        if (bytes.isEmpty()) throw SocialApiException("عکس انتخاب‌شده خالی است.")
        if (bytes.size > 6 * 1024 * 1024) throw SocialApiException("حجم عکس باید کمتر از ۶ مگابایت باشد.")
        return withContext(Dispatchers.IO) {
            val base = resolveBase(false)
            // Characters other than letters, digits, dot, underscore and hyphen become
            // underscores, so "my photo.png" becomes "my_photo.png". A blank name becomes
            // avatar.jpg.
            val safeName = filename.ifBlank { "avatar.jpg" }.replace(Regex("[^A-Za-z0-9._-]"), "_")
            // A mime type that doesn't start with image/ is replaced by image/jpeg.
            val type = mime.takeIf { it.startsWith("image/") } ?: "image/jpeg"
            val multipart = MultipartBody.Builder(UUID.randomUUID().toString())
                .setType(MultipartBody.FORM)
                .addFormDataPart(
                    "avatar",
                    safeName,
                    bytes.toRequestBody(type.toMediaTypeOrNull()),
                )
                .build()
            // requireBearer runs while the request is built, so a signed-out user gets
            // SocialAuthRequiredException before the upload starts.
            val request = Request.Builder()
                .url("$base/v1/users/me/avatar-upload")
                .header("Accept", "application/json")
                .header("User-Agent", "SimbaSocial/2.0")
                .header("Authorization", "Bearer ${requireBearer()}")
                .header("X-Simba-Device", SimbaDeviceInfo.deviceId())
                .header("X-Simba-Hardware", SimbaDeviceInfo.hardwareToken())
                .post(multipart)
                .build()
            client.newCall(request).execute().use { response ->
                val text = response.body?.string()
                val root = try {
                    JsonParser.parseString(text.orEmpty())
                } catch (_: Throwable) {
                    null
                }
                // A 401 clears the session, as in executeOnce.
                if (response.code == 401) {
                    prefs.clearSession()
                    throw SocialAuthRequiredException()
                }
                val rootObject = root as? JsonObject
                if (rootObject?.get("ok")?.asBooleanOrNull() == false) {
                    val error = rootObject.getAsJsonObject("error")
                    throw SocialApiException(
                        message = error?.string("message") ?: "آپلود عکس پروفایل انجام نشد.",
                        code = error?.string("code").orEmpty(),
                        status = response.code,
                    )
                }
                // A non-2xx reply without ok=false, or a body that doesn't parse, ends here as an
                // invalid response.
                val data = rootObject?.get("data") as? JsonObject
                    ?: throw SocialApiException("پاسخ آپلود عکس معتبر نیست.")
                val user = data.getAsJsonObject("user") ?: throw SocialApiException("پاسخ آپلود عکس معتبر نیست.")
                SocialUser(
                    id = user.get("id")?.asLongOrNull() ?: 0L,
                    simbaId = user.string("simbaId"),
                    name = user.string("name"),
                    avatar = user.stringOrNull("avatar"),
                    privateProfile = user.get("private")?.asBooleanOrNull() ?: false,
                    verified = user.get("verified")?.asBooleanOrNull() ?: false,
                ).also { updated ->
                    prefs.socialUser?.let { old ->
                        prefs.socialUser = old.copy(avatar = updated.avatar)
                    }
                }
            }
        }
    }

    /**
     * A missing profile object gives null from parseProfile, which becomes an exception.
     */
    suspend fun userProfile(userId: Long): SocialProfile = request(
        method = "GET",
        path = "/v1/users/$userId/profile",
        bearer = optionalBearer(),
    ).getAsJsonObject("profile").let(::parseProfile)
        ?: throw SocialApiException("پروفایل دریافت نشد.")

    /**
     * visitorId goes in the body, so the call carries an id with or without a session.
     */
    suspend fun viewStory(storyId: Long) {
        request(
            method = "POST",
            path = "/v1/stories/$storyId/view",
            body = JsonObject().apply { addProperty("visitorId", visitorId) },
            bearer = optionalBearer(),
        )
    }

    suspend fun voteDuel(duelId: Long, choice: String) {
        // Requires a session and returns nothing. Named arguments let body come first.
        request(
            body = JsonObject().apply {
                addProperty("id", duelId)
                addProperty("choice", choice)
            },
            method = "POST",
            path = "/v1/duels/vote",
            bearer = requireBearer(),
        )
    }

    suspend fun voteTweetPoll(postId: Long, option: Int): SocialPollVoteResult {
        val data = request(
            body = JsonObject().apply { addProperty("option", option) },
            method = "POST",
            path = "/v1/tweets/$postId/poll-vote",
            bearer = requireBearer(),
        )
        // Non-numeric counts are dropped, and myVote stays null when absent.
        return SocialPollVoteResult(
            counts = data.getAsJsonArray("counts")?.mapNotNull { it.asIntOrNull() }.orEmpty(),
            myVote = data.get("myVote")?.asIntOrNull(),
        )
    }

    suspend fun watchLeaderboard(period: String, bearer: String?): SocialWatchLeaderboard {
        // The leaderboard size is fixed at 100. period is URL-encoded and also serves as the
        // fallback when the reply omits it.
        val q = "period=${encode(period)}&limit=100"
        val r = request("GET", "/v1/watch/leaderboard", query = q, bearer = bearer)
        return SocialWatchLeaderboard(
            period = r.string("period", period),
            items = r.getAsJsonArray("items")?.mapNotNull { (it as? JsonObject)?.let { l ->
                SocialWatchLeader(
                    rank = l.get("rank")?.asIntOrNull() ?: 0,
                    userId = l.get("userId")?.asLongOrNull() ?: 0L,
                    name = l.string("name"),
                    avatar = l.stringOrNull("avatar"),
                    minutes = l.get("minutes")?.asIntOrNull() ?: 0,
                    title = l.string("title"),
                    level = l.get("level")?.asIntOrNull() ?: 1,
                    levelName = l.string("levelName"),
                    streak = l.get("streak")?.asIntOrNull() ?: 0,
                    topGenre = l.string("topGenre"),
                    genreRank = l.get("genreRank")?.asIntOrNull() ?: 0,
                    topCountry = l.string("topCountry"),
                    badges = l.getAsJsonArray("badges")?.mapNotNull { b -> (b as? JsonPrimitive)?.asString } ?: emptyList(),
                )
            } } ?: emptyList(),
            myRank = r.get("myRank")?.asIntOrNull(),
            myMinutes = r.get("myMinutes")?.asIntOrNull(),
        )
    }

    /** Reports how many seconds of a content item were watched. */
    suspend fun watchPing(bearer: String, contentId: String, kind: String, episodeId: String?, seconds: Int) {
        // Takes an explicit bearer, and the kind is normalised to movie or serie.
        val body = JsonObject().apply {
            addProperty("contentId", contentId)
            addProperty("kind", pathKind(kind))
            // A null episodeId is sent as an empty string, so the field is always present in the
            // body.
            addProperty("episodeId", episodeId ?: "")
            addProperty("seconds", seconds)
        }
        request("POST", "/v1/watch/ping", body = body, bearer = bearer)
    }

    /**
     * Contacts a single server to learn what it supports and to confirm it can respond.
     *
     * @param base Server root URL.
     * @return The server's version string and supported features.
     * @throws SocialNotConfiguredException if the server answers with an error status.
     */
    private suspend fun probeHealth(base: String): SocialHealth {
        // Uses the main client, so a probe can take up to its 75-second call timeout. The base is
        // used exactly as given.
        val request = Request.Builder().url("$base/v1/health").header("Accept", "application/json").header("User-Agent", "SimbaSocial/2.0").header("X-Simba-Device", SimbaDeviceInfo.deviceId()).header("X-Simba-Hardware", SimbaDeviceInfo.hardwareToken()).method("GET", null).build()
        return client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) {
                // A non-success status throws, so a failed response never yields a SocialHealth. The
                // message includes response.code.
                throw SocialNotConfiguredException("سرور اجتماعی پاسخ نداد (${response.code}).")
            }
            // parseEnvelope throws SocialApiException for a non-object body or ok=false, so a 2xx
            // reply with a broken envelope also fails the probe.
            val environment = parseEnvelope(response.body?.string() ?: "")
            val featuresObject = environment.getAsJsonObject("features")
            SocialHealth(string(environment, "version"), parseFeatures(featuresObject))
        }
    }

    /**
     * Fetches the discovery file and extracts candidate server URLs from it.
     *
     * @return The URLs found. If anything fails, an empty list.
     */
    private suspend fun fetchDiscoveryUrlsBody(): List<String> {
        val url = "https://config.example/discovery/new-simba-v1.txt"
        if (url.isBlank()) return emptyList()
        return runCatching {
            val request = Request.Builder().url(url).header("Accept", "text/plain, application/json").header("Cache-Control", "no-cache").header("User-Agent", "SimbaSocial/2.0").method("GET", null).build()
            configClient.newCall(request).execute().use { response ->
                if (!response.isSuccessful) return@use emptyList()
                val text = (response.body?.string() ?: "").trim()
                if (text.isBlank()) return@use emptyList()
                val urls = LinkedHashSet<String>()
                val root = runCatching { JsonParser.parseString(text).asJsonObject }.getOrNull()
                if (root != null) {
                    val keys = listOf("api", "url", "base_url", "baseUrl", "domain", "server", "link")
                    for (field in keys) {
                        stringOrNull(root, field)?.takeIf { it.isNotBlank() }?.let { urls.add(it) }
                    }
                    root.getAsJsonObject("data")?.let { data ->
                        for (field in keys) {
                            stringOrNull(data, field)?.takeIf { it.isNotBlank() }?.let { urls.add(it) }
                        }
                    }
                }
                Regex("https?://[^\\s\"'<>]+").findAll(text).forEach { match ->
                    urls.add(match.value.trim().trimEnd(',', ';'))
                }
                if (urls.isEmpty()) {
                    // Fall back to treating each line as a bare host or URL.
                    text.lineSequence().map(::cleanUrlCandidate).filter(::containsDot).filter(::isPlausibleUrl).forEach { urls.add(it) }
                }
                urls.toList()
            }
        }.getOrDefault(emptyList())
    }

    private fun cleanUrlCandidate(value: String): String = value.trim().trim('"', '\'', '[', ']')

    private fun containsDot(value: String): Boolean = value.contains('.')

    private fun isPlausibleUrl(value: String): Boolean = value.isNotBlank() && value.length <= 300 && !value.contains(' ')

}
