/*
 * Keeps sign-in, subscription and payment state as Compose observable values, mirroring the
 * session and subscription into SimbaAuthPrefs so they outlive the process. Each network action
 * sets busy, clears old messages, runs a SimbaAuthApi call on Dispatchers.IO and reports through
 * error or notice; every public action but loadPackages catches its own exceptions. A successful
 * login or register stores the session and then refreshes the subscription. The dialog flags let
 * the UI resume a purchase after sign-in: openLogin(true) marks it and consumePendingSubscription
 * reads and clears the mark.
 */
package com.velmefen.simbakatlin.simba.auth

import com.velmefen.simbakatlin.simba.data.SimbaPackage
import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SimbaAuthController(context: Context) {
    private val prefs = SimbaAuthPrefs(context)
    private val api = SimbaAuthApi()

    /**
     * Starts from the saved session; later changes go through applySession or logout so memory and
     * prefs agree.
     */
    var session by mutableStateOf(prefs.session)
        private set

    var subscription by mutableStateOf(prefs.subscription)
        private set

    var loginOpen by mutableStateOf(false)
        private set

    var subscriptionOpen by mutableStateOf(false)
        private set

    var pendingSubscription by mutableStateOf(false)
        private set

    var busy by mutableStateOf(false)
        private set

    var error by mutableStateOf<String?>(null)
        private set

    var notice by mutableStateOf<String?>(null)
        private set

    var packages by mutableStateOf<List<SimbaPackage>>(emptyList())
        private set

    var packagesLoading by mutableStateOf(false)
        private set

    /**
     * Needs both the registered flag and a non-blank token, so a stored session with a blank token
     * counts as logged out and the refresh, social identity and token paths all skip it.
     */
    val isLoggedIn: Boolean
        get() = session?.isRegistered == true && !session?.token.isNullOrBlank()

    val userId: String
        get() = session?.userId.orEmpty()

    val displayName: String
        get() = session?.displayName.orEmpty().ifBlank { "کاربر سیمبا" }

    val avatar: String?
        get() = session?.imageUrl?.takeIf { it.isNotBlank() }

    val isSubscribed: Boolean
        get() = subscription.active

    val subscriptionEndIso: String?
        get() = subscription.endIso()

    val appVersion: String
        get() = prefs.appVersion

    val deviceId: String
        get() = prefs.deviceId

    val deviceName: String
        get() = prefs.deviceName

    val platform: String
        get() = prefs.platform

    val socialIdentity: String?
        get() = if (isLoggedIn) userId else null

    /**
     * The token is derived from userId alone, and only while logged in.
     */
    val socialToken: String?
        get() = if (isLoggedIn) SimbaIdentityToken.build(userId) else null

    private fun applySession(value: SimbaSessionData?) {
        session = value
        prefs.session = value
    }

    // Converts Extended Arabic-Indic and Arabic-Indic digits to ASCII digits.
    private fun normalizeDigits(value: String): String = buildString(value.length) {
        // Example: '۵' maps to '0'.code + 5, giving '5'; any other character, including Latin
        // letters, passes through unchanged.
        value.forEach { char ->
            append(
                when {
                    char in '۰'..'۹' -> ('0'.code + char.code - '۰'.code).toChar()
                    char in '٠'..'٩' -> ('0'.code + char.code - '٠'.code).toChar()
                    else -> char
                }
            )
        }
    }

    fun clearMessages() {
        error = null
        notice = null
    }

    fun setNoticeText(value: String) {
        notice = value
    }

    fun openLogin(pendingPackage: Boolean = false) {
        pendingSubscription = pendingPackage
        error = null
        notice = null
        loginOpen = true
    }

    fun closeLogin() {
        loginOpen = false
        error = null
        notice = null
    }

    fun openSubscription() {
        subscriptionOpen = true
    }

    fun closeSubscription() {
        subscriptionOpen = false
    }

    fun cancelPendingSubscription() {
        pendingSubscription = false
    }

    /**
     * Read-and-reset, so a second call returns false until openLogin(true) runs again.
     */
    fun consumePendingSubscription(): Boolean {
        val value = pendingSubscription
        pendingSubscription = false
        return value
    }

    /**
     * Empties packages so the next loadPackages fetches again rather than reusing the cached list.
     */
    fun logout() {
        session = null
        subscription = SimbaSubscriptionState()
        prefs.clearSession()
        pendingSubscription = false
        packages = emptyList()
    }

    suspend fun login(phone: String, password: String): Boolean {
        busy = true
        error = null
        notice = null
        return try {
            // The phone is trimmed before digit normalization; any exception from the API lands in
            // the catch below and becomes the error text.
            val loggedIn = withContext(Dispatchers.IO) { api.login(normalizeDigits(phone.trim()), password) }
            applySession(loggedIn)
            // refreshSubscriptionNow catches its own failures, so a failed subscription check
            // still lets login return true.
            withContext(Dispatchers.IO) { refreshSubscriptionNow() }
            true
        } catch (failure: Exception) {
            error = failure.message ?: "ورود انجام نشد."
            false
        } finally {
            busy = false
        }
    }

    suspend fun register(phone: String, password: String): Boolean {
        busy = true
        error = null
        notice = null
        return try {
            val registered = withContext(Dispatchers.IO) { api.register(normalizeDigits(phone.trim()), password) }
            // A null from register falls back to logging in with the same normalized phone and
            // password.
            val finalSession = registered ?: withContext(Dispatchers.IO) { api.login(normalizeDigits(phone.trim()), password) }
            applySession(finalSession)
            withContext(Dispatchers.IO) { refreshSubscriptionNow() }
            true
        } catch (failure: Exception) {
            error = failure.message ?: "ثبت‌نام انجام نشد."
            false
        } finally {
            busy = false
        }
    }

    suspend fun resetPassword(phone: String) {
        busy = true
        error = null
        notice = null
        try {
            notice = withContext(Dispatchers.IO) { api.resetPassword(normalizeDigits(phone.trim())) }
        } catch (failure: Exception) {
            error = failure.message ?: "ارسال راهنمای بازیابی انجام نشد."
        } finally {
            busy = false
        }
    }

    suspend fun sendRegisterCode(phone: String): Boolean {
        busy = true
        error = null
        notice = null
        return try {
            val response = withContext(Dispatchers.IO) { api.sendCode(normalizeDigits(phone.trim())) }
            if (!response.ok) {
                // A not-ok response is turned into an exception so the shared catch sets error and
                // returns false; a blank server message is replaced by the default text.
                throw SimbaAuthException(response.message?.takeIf { it.isNotBlank() } ?: "ارسال کد تایید انجام نشد.")
            }
            notice = response.message?.takeIf { it.isNotBlank() } ?: "کد تایید ارسال شد."
            true
        } catch (failure: Exception) {
            error = failure.message ?: "ارسال کد تایید انجام نشد."
            false
        } finally {
            busy = false
        }
    }

    suspend fun verifyRegisterCode(code: String): Boolean {
        busy = true
        error = null
        notice = null
        return try {
            val response = withContext(Dispatchers.IO) { api.checkCode(normalizeDigits(code.trim())) }
            if (!response.ok) {
                throw SimbaAuthException(response.message?.takeIf { it.isNotBlank() } ?: "کد تایید درست نیست.")
            }
            notice = response.message?.takeIf { it.isNotBlank() } ?: "کد تایید شد."
            true
        } catch (failure: Exception) {
            error = failure.message ?: "بررسی کد تایید انجام نشد."
            false
        } finally {
            busy = false
        }
    }

    suspend fun refreshIfStale(thresholdMillis: Long = 10 * 60_000L) {
        if (!isLoggedIn) return
        // With the default 10-minute threshold (600000 ms), a subscription checked 5 minutes ago
        // is left alone.
        if (System.currentTimeMillis() - subscription.checkedAt < thresholdMillis) return
        refreshSubscription()
    }

    suspend fun refreshSubscription() {
        // Logged out resets the in-memory state only; prefs are not written here.
        if (!isLoggedIn) {
            subscription = SimbaSubscriptionState()
            return
        }
        withContext(Dispatchers.IO) { refreshSubscriptionNow() }
    }

    private suspend fun refreshSubscriptionNow() {
        val currentSession = session ?: return
        val next = try {
            api.checkSubscription(currentSession.userId, currentSession.token)
        } catch (failure: Exception) {
            // On failure the previous active, days and checkedAt are kept, so the unchanged
            // checkedAt lets refreshIfStale retry on its next call.
            SimbaSubscriptionState(subscription.active, subscription.days, subscription.checkedAt)
        }
        subscription = next
        prefs.subscription = next
    }

    suspend fun loadPackages(force: Boolean = false) {
        // Returns the cached list unless force is set; API errors are not caught here and reach
        // the caller, while finally still clears packagesLoading.
        if (packages.isNotEmpty() && !force) return
        packagesLoading = true
        try {
            packages = withContext(Dispatchers.IO) { api.packages() }
        } finally {
            packagesLoading = false
        }
    }

    suspend fun purchase(plan: SimbaPackage): String? {
        // Without a session it returns null and sets no notice.
        val currentSession = session ?: return null
        // The discount price wins unless blank or "0"; with price "500000" and priceoff "0" the
        // amount sent is "500000".
        val amount = plan.priceoff?.takeIf { it.isNotBlank() && it != "0" } ?: plan.price.orEmpty()
        return try {
            val response = withContext(Dispatchers.IO) {
                api.payGateway(currentSession.userId, currentSession.token, plan.id.orEmpty(), amount)
            }
            if (!response.ok) {
                notice = response.message?.takeIf { it.isNotBlank() } ?: "درخواست پرداخت انجام نشد."
                return null
            }
            val values = response.map()
            // Keys are tried in this order and the first value starting with "http" becomes the
            // redirect; if none match, a notice is set and null is returned.
            val redirect = listOf(
                "PAY_URL",
                "pay_url",
                "PayUrl",
                "paymentUrl",
                "url",
                "link",
                "gateway",
                "payment_url",
                "redirect",
            ).firstNotNullOfOrNull { key -> values[key]?.takeIf { it.startsWith("http") } }

            if (redirect == null) {
                notice = response.message?.takeIf { it.isNotBlank() } ?: "لینک پرداخت از سرور دریافت نشد."
            }
            redirect
        } catch (failure: Exception) {
            notice = failure.message ?: "اتصال به درگاه پرداخت برقرار نشد."
            null
        }
    }
}
