package com.velmefen.simbakatlin.simba.social

import android.content.Context
import android.util.Base64

import com.velmefen.simbakatlin.simba.data.SimbaDeviceInfo

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

import java.net.URI
import java.net.URLEncoder
import java.util.Locale
import java.util.concurrent.TimeUnit

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

class SocialRepository(
    context: Context,
    private val simbaIdentity: () -> Any?,
) {
    private val appContext: Context = context.applicationContext
    private val prefs = SocialPrefs(appContext)
    private val gson = Gson()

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
     * The short timeouts make discovery fail fast. Normal API calls use the longer-lived client
     * above.
     */
    private val configClient: OkHttpClient =
        OkHttpClient.Builder()
            .connectTimeout(8, TimeUnit.SECONDS)
            .readTimeout(8, TimeUnit.SECONDS)
            .callTimeout(12, TimeUnit.SECONDS)
            .build()

    @Volatile private var cachedBase: String? = null
    @Volatile private var lastProbeAt: Long = 0L
    private val resolverMutex = Mutex()
    private val jsonType = "application/json; charset=utf-8".toMediaType()

    /**
     * These helpers return null instead of throwing when the element is not a primitive of the
     * requested type.
     */
    private fun JsonElement.asBooleanOrNull(): Boolean? = runCatching { asBoolean }.getOrNull()

    private fun JsonElement.asDoubleOrNull(): Double? = runCatching { asDouble }.getOrNull()

    private fun JsonElement.asIntOrNull(): Int? = runCatching { asInt }.getOrNull()

    private fun JsonElement.asLongOrNull(): Long? = runCatching { asLong }.getOrNull()

    // The key is stored base64-encoded with every byte XOR-masked by 0x5a.
    private fun bridgeKey(): String {
        val encoded = "bG85bjxpamM+OWxvY2I+aWNsY2I7PG1tPj9tbW1sPjxqPGI+PDtqPGpqPm0/OT5qP2tubTltPG8/aW9raG4/bQ=="
        val bytes = Base64.decode(encoded, Base64.NO_WRAP)
        for (idx in bytes.indices) {
            bytes[idx] = (bytes[idx].toInt() xor 0x5a).toByte()
        }
        return String(bytes, Charsets.UTF_8)
    }

    // Signs "user|exp|subscribed|device|timestamp" with HMAC-SHA256; the signature is empty when signing fails.
    private fun bridgeProof(
        token: String,
        subscribed: Boolean,
        deviceId: String?,
    ): Pair<Long, String> {
        // The timestamp is in epoch seconds, not milliseconds.
        val ts = System.currentTimeMillis() / 1000
        val cleanDevice = deviceId?.trim().orEmpty()
        val payload = runCatching {
            // The token's second dot-separated segment is decoded as URL-safe unpadded base64
            // JSON. An unreadable token still gets signed, with user "" and exp 0.
            token.split('.').getOrNull(1)?.let { encoded ->
                val decoded = String(Base64.decode(encoded, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP), Charsets.UTF_8)
                JsonParser.parseString(decoded).asJsonObject
            }
        }.getOrNull()
        val userId = payload?.stringOrNull("userID") ?: payload?.stringOrNull("sub") ?: ""
        val expiresAt = payload?.get("exp")?.asLongOrNull() ?: 0L
        // For example, user "42", no exp, subscribed, no device and ts 1000 give "42|0|1||1000".
        val base = "$userId|$expiresAt|${if (subscribed) "1" else "0"}|$cleanDevice|$ts"
        val sig = runCatching {
            val mac = Mac.getInstance("HmacSHA256")
            mac.init(SecretKeySpec(bridgeKey().toByteArray(Charsets.UTF_8), "HmacSHA256"))
            mac.doFinal(base.toByteArray(Charsets.UTF_8))
                .joinToString("") { byte -> String.format(Locale.US, "%02x", byte.toInt() and 0xff) }
        }.getOrDefault("")
        return ts to sig
    }

    private fun deviceId(): String = SimbaDeviceInfo.deviceId()

    private suspend fun fetchDiscoveryUrls(): List<String> = withContext(Dispatchers.IO) {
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
                    configClient.newCall(req).execute().use { resp ->
                        val obj = resp.body?.string()?.let { raw ->
                            runCatching { JsonParser.parseString(raw).asJsonObject }.getOrNull()
                        }
                        val code = resp.code
                        if (!resp.isSuccessful || obj == null) {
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
                        // A 200 whose body has "ok": false still counts as a failure, reported
                        // with status 200.
                        if (obj.get("ok")?.asBooleanOrNull() == false) {
                            val err = obj.getAsJsonObject("error")
                            throw SocialApiException(
                                err?.string("message").orEmpty()
                                    .ifBlank { "خطای سرور اجتماعی." },
                                err?.string("code").orEmpty(),
                                200,
                            )
                        }
                        // Discovery fields may sit under "data" or at the top level.
                        val data = (obj["data"] as? JsonObject) ?: obj
                        val api = data.stringOrNull("apiUrl")
                        val base = data.stringOrNull("baseUrl")
                        // apiUrl is preferred over baseUrl. Null or rejected entries are dropped
                        // and duplicates removed, so a successful response with neither field
                        // yields an empty list rather than the MAIN_DOMAIN fallback.
                        return@withContext listOfNotNull(
                            normalizeBase(api), normalizeBase(base),
                        ).distinct()
                    }
                } catch (e: SocialApiException) {
                    errors += e
                    // The two-attempt loop counts attempts from 0, so attempt 1 is the last try;
                    // only 5xx responses and status 0 are treated as transient.
                    val retryable = e.statusCode >= 500 || e.statusCode == 0
                    if (!retryable || attempt == 1) return@repeat
                }
            }
        }
        // Only a server-side (5xx) last failure is surfaced, with the fixed update message; 4xx
        // errors and no errors both fall back to MAIN_DOMAIN.
        val last = errors.lastOrNull()
        if (last != null && last.statusCode >= 500) {
            throw last.copy(message = SERVER_UPDATE_MESSAGE)
        }
        return@withContext listOf(MAIN_DOMAIN)
    }

    /**
     * Order matters because callers presumably try candidates first to last. A root URL tries the
     * "/api-user/simba-social" mount before the root itself. Any other path tries itself first,
     * and a path already ending in "simba-social" is used alone.
     */
    private fun discoveryBases(base: String): List<String> {
        val clean = normalizeBase(base) ?: return emptyList()
        // A URL that URI cannot parse gets an empty path and is treated like a root.
        val path = runCatching { URI(clean).path.orEmpty().trim('/') }.getOrDefault("")
        // linkedSetOf keeps insertion order and drops a candidate equal to one already added.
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

    private fun encode(value: String): String = URLEncoder.encode(value, "UTF-8")

    /**
     * Only slashes are escaped, which keeps the value in one path segment; other characters pass
     * through unchanged.
     */
    private fun encodePath(value: String): String = value.replace("/", "%2F")

    private fun executeOnce(
        baseUrl: String,
        method: String,
        path: String,
        body: JsonObject?,
        query: String?,
        token: String?,
        extraHeaders: Map<String, String> = emptyMap(),
    ): JsonObject {
        // The query is appended verbatim and must already be URL-encoded.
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
                    // Extra headers are applied last, and header() replaces by name, so they
                    // override the defaults, including Authorization. Blank names or values are
                    // skipped.
                    extraHeaders.forEach { (name, value) ->
                        if (name.isNotBlank() && value.isNotBlank()) header(name, value)
                    }
                }

        val bodyBytes =
            body?.toString()?.toRequestBody(jsonType)
        when (method) {
            "GET" -> request.method("GET", null)
            "POST" -> request.method("POST", bodyBytes ?: JsonObject().toString().toRequestBody(jsonType))
            "PUT" -> request.method("PUT", bodyBytes ?: JsonObject().toString().toRequestBody(jsonType))
            "DELETE" -> request.delete()
            else -> throw SocialApiException("Unsupported method.")
        }

        client.newCall(request.build()).execute().use { response ->
            val raw = response.body?.string()
            val json = runCatching { JsonParser.parseString(raw.orEmpty()).asJsonObject }.getOrNull()

            // Any 401 outside the access check clears the stored session before it can become a
            // generic API error. The access check reports its 401 as a normal failure, so probing
            // access never logs the user out.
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

            // A 2xx response with a missing or non-object body is still an error.
            val root = json ?: throw SocialApiException("پاسخ سرور اجتماعی معتبر نیست.")
            if (root.get("ok")?.asBooleanOrNull() == false) {
                val error = root.getAsJsonObject("error")
                throw SocialApiException(
                    error?.string("message") ?: "خطای سرور اجتماعی.",
                    error?.string("code").orEmpty(),
                    response.code,
                )
            }
            val data = root.get("data")
            // A missing or JSON-null "data" yields an empty object. A non-object "data" makes
            // asJsonObject throw.
            return if (data != null && data !is JsonNull) data.asJsonObject else JsonObject()
        }
    }

    private fun parseSuggestions(array: JsonArray?): List<SocialSuggestion> =
        array?.mapNotNull { item ->
            (item as? JsonObject)?.let { obj ->
                val id = obj.stringOrNull("id").orEmpty()
                // Items without a non-blank id, and non-object items, are dropped. A null array
                // gives an empty list.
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

}
