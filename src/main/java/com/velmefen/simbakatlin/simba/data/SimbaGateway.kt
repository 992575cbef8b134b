/*
 * Builds signed HTTP requests for a social API. init should run first so that baseUrl can read
 * shared preferences; until then only the built-in default base is used. url joins that base with
 * a path and query, and request signs method, path, query, timestamp, nonce and body hash with
 * HMAC-SHA256, sending the result and device data as headers.
 */
package com.velmefen.simbakatlin.simba.data

import android.content.Context
import android.util.Base64

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

import java.security.MessageDigest
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

object SimbaGateway {

    private const val SOCIAL_PREFS = "simba_social"
    private const val AUTH_PREFS = "simba_auth_v3"
    private const val DEFAULT_BASE = "https://social-api.example/api-user/simba-social"

    /**
     * Volatile so a context set by init on one thread is seen by calls on other threads.
     */
    @Volatile
    private var appContext: Context? = null

    /**
     * Base64 of masked key bytes; secret() turns it back into the signing key.
     */
    private val SECRET_ENC = "aD4/v2mlCqTkba4iyag+IhtnaY9+T1IeO6amwwoyryweMoO9Qh4xJkttNTogSvtmIC78ir1vL0kueUjpIrmpoG=="
    /**
     * XORed into every decoded byte by secret().
     */
    private const val MASK = 0x5A

    fun init(context: Context) {
        appContext = context.applicationContext
        SimbaDeviceInfo.init(context)
    }

    fun baseUrl(): String {
        val prefs = appContext?.getSharedPreferences(SOCIAL_PREFS, Context.MODE_PRIVATE)
        // First valid candidate wins: manual override, stored base, then the built-in default.
        val raw = listOf(
            prefs?.getString("manual_base_url", null),
            prefs?.getString("base_url", null),
            DEFAULT_BASE
        ).firstOrNull(::isValidBase) ?: DEFAULT_BASE
        // Example: a stored base ending in "/api/v1/" loses the trailing slash, then "/v1",
        // leaving one that ends in "/api".
        return normalizeBase(raw)
    }

    /**
     * Keeps only what comes before the first "/api-user/", e.g. the scheme and host for the
     * default base; a base without that segment is kept whole.
     */
    fun mediaRoot(): String {
        val base = baseUrl()
        val idx = base.indexOf("/api-user/")
        val root = if (idx != -1) base.substring(0, idx) else base
        return root.trimEnd('/')
    }

    private fun normalizeBase(raw: String): String {
        val trimmed = raw.trim().trimEnd('/')
        val withScheme = when {
            trimmed.startsWith("http://", true) || trimmed.startsWith("https://", true) -> trimmed
            else -> "https://$trimmed"
        }
        // The match is case-sensitive, so a base ending in "/V1" stays as it is.
        return if (withScheme.endsWith("/v1", false)) {
            withScheme.removeSuffix("/v1").trimEnd('/')
        } else withScheme
    }

    private fun isValidBase(raw: String?): Boolean {
        // Null becomes empty and fails the test; the scheme check ignores case.
        val value = raw?.let { it.trim() }.orEmpty()
        return value.startsWith("http://", true) || value.startsWith("https://", true)
    }

    fun deviceId(): String = SimbaDeviceInfo.deviceId()

    /**
     * Each call returns a new, unbuilt builder; callTimeout limits the whole call, retries
     * included.
     */
    fun clientBuilder(): OkHttpClient.Builder = OkHttpClient.Builder().apply {
        connectTimeout(14, TimeUnit.SECONDS)
        readTimeout(40, TimeUnit.SECONDS)
        writeTimeout(35, TimeUnit.SECONDS)
        callTimeout(50, TimeUnit.SECONDS)
        retryOnConnectionFailure(true)
    }

    /**
     * Returns null when the joined string cannot be parsed as an HTTP URL. A null query value adds
     * the name with no "=value".
     */
    fun url(logicalPath: String, query: Map<String, String?>? = null): HttpUrl? {
        val raw = baseUrl() + "/" + logicalPath.trimStart('/')
        val base = raw.toHttpUrlOrNull() ?: return null
        return base.newBuilder().apply {
            query?.forEach { (k, v) -> addQueryParameter(k, v) }
        }.build()
    }

    /**
     * Throws SimbaApiException when url() returns null.
     */
    fun request(method: String, logicalPath: String, query: Map<String, String?>? = null, body: String? = null): Request {
        val url = url(logicalPath, query) ?: throw SimbaApiException("آدرس سرور اجتماعی معتبر نیست.")
        val ts = System.currentTimeMillis() / 1000L
        val nonce = UUID.randomUUID().toString().replace("-", "")
        // With no body, the hash of empty input is signed, so every payload has six lines.
        val bodyHash = sha256((body ?: "").toByteArray(Charsets.UTF_8))
        // Signed payload: method, path, query, timestamp, nonce and body hash, one per line.
        val payload = buildString {
            append(method.uppercase()).append('\n')
            // Signed as passed, leading slash included, though the URL was built with it trimmed.
            append(logicalPath).append('\n')
            // Uses the percent-encoded query; with no query the line is empty.
            append(url.encodedQuery ?: "").append('\n')
            append(ts).append('\n')
            append(nonce).append('\n')
            append(bodyHash)
        }
        val signature = hmacHex(secret(), payload)
        val request = Request.Builder().apply {
            url(url)
            header("Accept", "application/json, text/plain, */*")
            header("User-Agent", "Simba/3.2")
            header("X-Simba-Device", deviceId())
            header("X-Simba-Hardware", SimbaDeviceInfo.hardwareToken())
            header("X-Simba-Ts", ts.toString())
            header("X-Simba-Nonce", nonce)
            header("X-Simba-Signature", signature)
            // The verb sent depends only on whether a body is given; the method argument is used
            // just in the signed payload.
            if (body != null) {
                method("POST", body.toRequestBody("application/json; charset=utf-8".toMediaType()))
            } else {
                method("GET", null)
            }
        }.build()
        return request
    }

    /**
     * Decodes and unmasks the key again on every signed request.
     */
    private fun secret(): String {
        val raw = Base64.decode(SECRET_ENC, Base64.NO_WRAP)
        for (i in raw.indices) {
            raw[i] = (raw[i].toInt() xor MASK).toByte()
        }
        return String(raw, Charsets.UTF_8)
    }

    private fun hmacHex(secret: String, message: String): String {
        val mac = Mac.getInstance("HmacSHA256")
        val key = SecretKeySpec(secret.toByteArray(Charsets.UTF_8), "HmacSHA256")
        mac.init(key)
        // Lowercase hex, two digits per byte, so 64 characters.
        return mac.doFinal(message.toByteArray(Charsets.UTF_8)).joinToString(separator = "") {
            // Masking with 0xFF makes negative bytes print as two digits, e.g. -1 becomes "ff".
            String.format(Locale.US, "%02x", it.toInt() and 0xFF)
        }
    }

    private fun sha256(bytes: ByteArray): String {
        val digest = MessageDigest.getInstance("SHA-256").digest(bytes)
        return digest.joinToString(separator = "") { String.format(Locale.US, "%02x", it.toInt() and 0xFF) }
    }
}
