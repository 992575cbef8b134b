/*
 * Stores the session and subscription as Gson JSON strings in private shared preferences and reads
 * them back. A missing or unparsable entry reads as a null session or a default
 * SimbaSubscriptionState. The constructor first initializes SimbaDeviceInfo, which deviceId and
 * deviceName then read.
 */
package com.velmefen.simbakatlin.simba.auth

import android.content.Context
import com.google.gson.Gson
import com.velmefen.simbakatlin.simba.data.SimbaDeviceInfo

/**
 * Session and last subscription state, in the same file as SimbaDeviceInfo's device id.
 */
class SimbaAuthPrefs(context: Context) {
    private val prefs = context.applicationContext.getSharedPreferences("simba_auth_v3", Context.MODE_PRIVATE)
    private val gson = Gson()

    init {
        SimbaDeviceInfo.init(context)
    }

    /**
     * Assigning null puts a null string, which SharedPreferences treats as removing the key, so
     * the getter then returns null.
     */
    var session: SimbaSessionData?
        get() = read(KEY_SESSION, SimbaSessionData::class.java)
        set(value) { prefs.edit().putString(KEY_SESSION, value?.let { gson.toJson(it) }).apply() }

    var subscription: SimbaSubscriptionState
        get() = read(KEY_SUBSCRIPTION, SimbaSubscriptionState::class.java) ?: SimbaSubscriptionState()
        set(value) { prefs.edit().putString(KEY_SUBSCRIPTION, gson.toJson(value)).apply() }

    val appVersion: String
        get() = "161.0.0"

    val deviceId: String
        get() = SimbaDeviceInfo.deviceId()

    val deviceName: String
        get() = SimbaDeviceInfo.deviceName

    val platform: String
        get() = "android"

    fun clearSession() {
        // The subscription goes with the session, so the getter falls back to a fresh
        // SimbaSubscriptionState.
        prefs.edit().remove(KEY_SESSION).remove(KEY_SUBSCRIPTION).apply()
    }

    private fun <T> read(key: String, type: Class<T>): T? =
        prefs.getString(key, null)?.let { runCatching { gson.fromJson(it, type) }.getOrNull() }

    private companion object {
        const val KEY_SESSION = "session"
        const val KEY_SUBSCRIPTION = "subscription"
    }
}
