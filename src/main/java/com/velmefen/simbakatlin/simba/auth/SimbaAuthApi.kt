/*
 * Wraps a remote gateway's authentication and subscription endpoints in suspend calls that return
 * parsed responses or session and subscription objects. Every request is built by SimbaGateway,
 * runs on the IO dispatcher through execute with one retry, and yields the body as text. Auth
 * calls go through api, which turns network failure, empty or markup bodies and unparseable JSON
 * into SimbaAuthException. Subscription status and package listing fall back to empty defaults
 * instead. The userId and token that login and register put in SimbaSessionData are what
 * checkSubscription and payGateway expect.
 */
package com.velmefen.simbakatlin.simba.auth

import com.velmefen.simbakatlin.simba.data.SimbaPackage
import com.velmefen.simbakatlin.simba.data.SimbaDeviceInfo
import com.velmefen.simbakatlin.simba.data.SimbaGateway
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient

internal class SimbaAuthApi {
    private val gson = Gson()
    /**
     * One client is built per instance and shared by every call.
     */
    private val client: OkHttpClient = SimbaGateway.clientBuilder().build()

    private fun requestOnce(
        method: String,
        path: String,
        query: Map<String, String>?,
        jsonBody: String?,
    ): String? = try {
        // The status code is not checked, so an error response still returns its body text. Null
        // comes from an absent body or any exception during the call or the read.
        client.newCall(SimbaGateway.request(method, path, query, jsonBody)).execute().use { it.body?.string() }
    } catch (_: Exception) {
        null
    }

    /**
     * Makes one more attempt after a short pause when the first request fails.
     */
    private suspend fun execute(
        method: String,
        logicalPath: String,
        query: Map<String, String>? = null,
        jsonBody: String? = null,
    ): String? = withContext(Dispatchers.IO) {
        // Only a null first result triggers the retry. A non-null body, even an error page, is
        // returned at once.
        requestOnce(method, logicalPath, query, jsonBody)?.let { return@withContext it }
        delay(450)
        requestOnce(method, logicalPath, query, jsonBody)
    }

    private suspend fun api(path: String, map: Map<String, Any>? = null): SimbaApiResponse {
        val jsonBody = map?.let { gson.toJson(it) }
        val raw = execute("POST", path, jsonBody = jsonBody)
            ?: throw SimbaAuthException("اتصال به سرور اجتماعی برقرار نشد.")
        val body = raw.trim()
        // A body starting with '<' is treated as markup and gets the same message as bad JSON.
        if (body.isEmpty() || body.startsWith("<")) {
            throw SimbaAuthException("پاسخ سرور اجتماعی معتبر نیست.")
        }
        return try {
            // Gson returns null for a literal JSON null. The !! turns that into an exception, and
            // the catch below maps it to SimbaAuthException.
            gson.fromJson(body, SimbaApiResponse::class.java)!!
        } catch (e: Exception) {
            throw SimbaAuthException("پاسخ سرور اجتماعی معتبر نیست.")
        }
    }

    suspend fun sendCode(phone: String): SimbaApiResponse =
        api("/v1/gateway/auth/send-code", mapOf("phone" to phone))

    suspend fun checkCode(code: String): SimbaApiResponse =
        api("/v1/gateway/auth/check-code", mapOf("code" to code))

    suspend fun checkSubscription(userId: String, token: String): SimbaSubscriptionState {
        // Blank credentials return the default state without a request. Every failure below does
        // the same, so callers cannot tell an inactive subscription from a failed check.
        if (userId.isBlank() || token.isBlank()) return SimbaSubscriptionState()
        val rawReplay = execute(
            "GET",
            "/v1/gateway/subscription/status",
            query = mapOf("userId" to userId, "token" to token),
        ) ?: return SimbaSubscriptionState()
        val response = runCatching { gson.fromJson(rawReplay, SimbaApiResponse::class.java) }.getOrNull()
            ?: return SimbaSubscriptionState()
        if (!response.ok) return SimbaSubscriptionState()
        val data = response.map()
        val daysRaw = data["SUBSCRIBED_DAYS"] ?: ""
        // Examples: "FINISH" gives -1, "12.9" truncates to 12, and a missing or non-numeric value
        // gives 0.
        val days = when {
            daysRaw.equals("FINISH", ignoreCase = true) -> -1
            else -> daysRaw.toDoubleOrNull()?.toInt() ?: 0
        }
        // active is true only when SUBSCRIBED equals TRUE ignoring case. checkedAt is set only on
        // this successful path.
        return SimbaSubscriptionState(
            active = data["SUBSCRIBED"]?.equals("TRUE", ignoreCase = true) == true,
            days = days,
            checkedAt = System.currentTimeMillis(),
        )
    }

    suspend fun login(mobile: String, password: String): SimbaSessionData {
        val map = mapOf(
            "mobile" to mobile,
            "password" to password,
            "tokenNotif" to "",
        ) + SimbaDeviceInfo.loginFields() + mapOf(
            "platform" to "android",
            "appVersion" to "161.0.0",
        )
        val response = api("/v1/gateway/auth/login", map)
        // A non-blank server message is preferred over the fixed fallback text.
        if (!response.ok) throw SimbaAuthException(response.message?.takeUnless { it.isBlank() } ?: "شماره موبایل یا رمز عبور درست نیست.")

        val data = response.map()
        // The nullable equals extension yields false for a missing key, so an absent enabled field
        // counts as enabled.
        if (data["enabled"].equals("false", ignoreCase = true)) {
            throw SimbaAuthException("این حساب غیرفعال شده است.")
        }

        val userId = data["id"].orEmpty()
        val token = data["token"].orEmpty()
        if (userId.isBlank() || token.isBlank()) {
            throw SimbaAuthException("شناسه یا توکن سیمبا دریافت نشد.")
        }

        return SimbaSessionData(
            userId = userId,
            token = token,
            salt = data["salt"].orEmpty(),
            displayName = data["name"].orEmpty().ifBlank { data["username"].orEmpty().ifBlank { "کاربر سیمبا" } },
            username = data["username"].orEmpty(),
            imageUrl = data["url"].orEmpty(),
            gatewayType = data["type"].orEmpty(),
            isRegistered = true,
        )
    }

    suspend fun packages(): List<SimbaPackage> {
        val replay = execute("GET", "/v1/gateway/subscription/packages") ?: return emptyList()
        return try {
            // orEmpty covers a JSON null body. Because parse errors also yield an empty list, an
            // empty result can mean either no packages or a failure.
            gson.fromJson<List<SimbaPackage>>(replay, object : TypeToken<List<SimbaPackage>>() {}.type).orEmpty()
        } catch (_: Exception) {
            emptyList()
        }
    }

    /**
     * The response is returned without checking ok, so the caller must inspect it.
     */
    suspend fun payGateway(userId: String, token: String, packageId: String, amount: String): SimbaApiResponse =
        api(
            "/v1/gateway/subscription/purchase",
            mapOf("userId" to userId, "token" to token, "packageId" to packageId, "amount" to amount),
        )


    suspend fun register(username: String, password: String): SimbaSessionData? {
        val map = mapOf(
            "username" to username,
            "password" to password,
            "tokenNotif" to "",
            "image" to "https://lh3.googleusercontent.com/-XdUIqdMkCWA/AAAAAAAAAAI/AAAAAAAAAAA/4252rscbv5M/photo.jpg",
        ) + SimbaDeviceInfo.loginFields() + mapOf(
            "platform" to "android",
            "appVersion" to "161.0.0",
        )
        val response = api("/v1/gateway/auth/register", map)
        if (!response.ok) throw SimbaAuthException(response.message?.takeUnless { it.isBlank() } ?: "ثبت‌نام انجام نشد.")

        val data = response.map()
        val userId = data["id"].orEmpty()
        val token = data["token"].orEmpty()
        // Unlike login, missing id or token returns null rather than throwing. Name fields fall
        // back to the requested username.
        if (userId.isBlank() || token.isBlank()) return null
        return SimbaSessionData(
            userId = userId,
            token = token,
            salt = data["salt"].orEmpty(),
            displayName = data["name"].orEmpty().ifBlank { username },
            username = data["username"].orEmpty().ifBlank { username },
            imageUrl = data["url"].orEmpty(),
            gatewayType = data["type"].orEmpty(),
            isRegistered = true,
        )
    }

    suspend fun resetPassword(mobile: String): String {
        val response = api("/v1/gateway/auth/reset", mapOf("mobile" to mobile))
        // The server message is returned whether or not the call succeeded, with a fixed notice
        // when it is blank.
        return response.message?.takeUnless { it.isBlank() } ?: "اگر شماره در سیستم باشد، راهنمای بازیابی ارسال می‌شود."
    }
}
