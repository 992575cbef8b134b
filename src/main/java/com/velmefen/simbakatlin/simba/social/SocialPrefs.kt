/*
 * Stores the social login session, an anonymous visitor id, AI history and base URL data in one
 * private SharedPreferences file named "simba_social". Every setter writes through apply(), so the
 * value is visible to later reads at once while the disk write happens in the background. Most
 * nullable string setters remove their key when given null or blank text, so the getters return
 * null rather than an empty string. clearSession drops only the login-bound keys in a single edit.
 */
package com.velmefen.simbakatlin.simba.social

import android.content.Context
import android.content.SharedPreferences

import com.google.gson.Gson

import java.util.UUID

/** Persists the social session + resolved auth base. */
class SocialPrefs(context: Context) {
    /**
     * Taking the application context means an Activity passed in is not held by this object.
     */
    private val prefs = context.applicationContext.getSharedPreferences("simba_social", Context.MODE_PRIVATE)
    private val gson = Gson()

    /**
     * A null or blank token removes the key, so the getter then returns null.
     */
    var socialToken: String? get() = prefs.getString(KEY_SOCIAL_TOKEN, null)
        set(v) { prefs.edit().let { if (v.isNullOrBlank()) it.remove(KEY_SOCIAL_TOKEN) else it.putString(KEY_SOCIAL_TOKEN, v) }.apply() }
    /** Token expiry (0 when unset). */
    var socialTokenExpiry: Long get() = prefs.getLong(KEY_SOCIAL_EXPIRY, 0L)
        set(v) { prefs.edit().putLong(KEY_SOCIAL_EXPIRY, v).apply() }
    /** The signed-in social account, cached locally. */
    var socialUser: SocialUser?
        get() = prefs.getString(KEY_SOCIAL_USER, null)?.let { runCatching { gson.fromJson(it, SocialUser::class.java) }.getOrNull() }
        set(v) {
            // Null removes the cached user; the getter also returns null when the stored JSON
            // cannot be parsed, because runCatching swallows the Gson error.
            val e = prefs.edit()
            if (v == null) e.remove(KEY_SOCIAL_USER) else e.putString(KEY_SOCIAL_USER, gson.toJson(v))
            e.apply()
        }
    /** Wipes the social session ONLY — keeps baseUrl + aiHistory. */
    fun clearSession() {
        // visitorId, manualBaseUrl, baseUrlSource, baseUrlSavedAt and lastSyncAt also survive,
        // since their keys are not removed here.
        prefs.edit().remove(KEY_SOCIAL_TOKEN).remove(KEY_SOCIAL_EXPIRY).remove(KEY_SOCIAL_USER)
            .remove(KEY_BOUND_SIMBA).remove(KEY_PROFILE_SYNCED_AT).apply()
    }

    /** Anonymous per-device id, generated once and then kept. */
    val visitorId: String get() {
        // A stored blank id is treated as missing and replaced.
        prefs.getString(KEY_VISITOR, null)?.let { if (it.isNotBlank()) return it }
        // A random UUID has 36 characters including 4 hyphens; stripping those leaves 32 hex
        // digits, so the id is 33 characters with the "v" prefix.
        val fresh = "v" + UUID.randomUUID().toString().replace("-", "")
        // Once saved, later calls return this same id.
        prefs.edit().putString(KEY_VISITOR, fresh).apply()
        return fresh
    }
    /**
     * Null or blank history removes the key instead of storing empty text.
     */
    var aiHistory: String? get() = prefs.getString(KEY_AI_HISTORY, null)
        set(v) { prefs.edit().let { if (v.isNullOrBlank()) it.remove(KEY_AI_HISTORY) else it.putString(KEY_AI_HISTORY, v) }.apply() }

    /** The user's explicitly chosen/saved base. */
    var manualBaseUrl: String? get() = prefs.getString(KEY_MANUAL_BASE, null)?.takeIf { it.isNotBlank() }
        set(v) { prefs.edit().let { if (v.isNullOrBlank()) it.remove(KEY_MANUAL_BASE) else it.putString(KEY_MANUAL_BASE, v) }.apply() }

    /** The resolved/active base URL. */
    var baseUrl: String? get() = prefs.getString(KEY_BASE, null)?.takeIf { it.isNotBlank() }
        set(v) { prefs.edit().let { if (v.isNullOrBlank()) it.remove(KEY_BASE) else it.putString(KEY_BASE, v) }.apply() }

    /** Where the base URL came from. */
    var baseUrlSource: String? get() = prefs.getString(KEY_BASE_SOURCE, null)
        set(v) { prefs.edit().let { if (v.isNullOrBlank()) it.remove(KEY_BASE_SOURCE) else it.putString(KEY_BASE_SOURCE, v) }.apply() }

    /** When the base URL was saved. */
    var baseUrlSavedAt: Long get() = prefs.getLong(KEY_BASE_TS, 0L)
        set(v) { prefs.edit().putLong(KEY_BASE_TS, v).apply() }

    /** Last successful data sync. */
    var lastSyncAt: Long get() = prefs.getLong(KEY_LAST_SYNC, 0L)
        set(v) { prefs.edit().putLong(KEY_LAST_SYNC, v).apply() }

    /** The Simba account id this login is bound to. */
    var boundSimbaId: String? get() = prefs.getString(KEY_BOUND_SIMBA, null)
        set(v) { prefs.edit().let { if (v.isNullOrBlank()) it.remove(KEY_BOUND_SIMBA) else it.putString(KEY_BOUND_SIMBA, v) }.apply() }

    /** When the cached member profile was last synced. */
    var profileSyncedAt: Long get() = prefs.getLong(KEY_PROFILE_SYNCED_AT, 0L)
        set(v) { prefs.edit().putLong(KEY_PROFILE_SYNCED_AT, v).apply() }

    /**
     * These strings are the keys on disk; renaming one makes existing installs lose the value
     * stored under the old key.
     */
    private companion object {
        const val KEY_SOCIAL_TOKEN = "social_token"
        const val KEY_SOCIAL_EXPIRY = "social_token_expiry"
        const val KEY_SOCIAL_USER = "social_user"
        const val KEY_BASE = "base_url"
        const val KEY_BASE_SOURCE = "base_url_source"
        const val KEY_BASE_TS = "base_url_saved_at"
        const val KEY_MANUAL_BASE = "manual_base_url"
        const val KEY_LAST_SYNC = "last_sync_at"
        const val KEY_BOUND_SIMBA = "bound_simba_id"
        const val KEY_PROFILE_SYNCED_AT = "profile_synced_at"
        const val KEY_AI_HISTORY = "ai_history"
        const val KEY_VISITOR = "visitor_id"
    }
}
