/*
 * Keeps one API base URL for the app. resolve downloads a config text, normalizes and validates
 * it, and saves the chosen URL in shared preferences with its source and a timestamp. If the
 * download fails it uses the saved value, and then the configured fallback. domain and root read
 * the saved value on each call, so init must run first for anything saved to be seen; before that
 * they return only the in-memory value.
 */
package com.velmefen.simbakatlin.simba.data

import android.content.Context
import android.content.SharedPreferences
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Dynamische Domain-Ermittlung.
 *
 * Ablauf:
 *   1. Gespeicherte Domain verwenden, solange sie gültig und noch frisch ist (außer bei force).
 *   2. Sonst Config-URL abrufen – liefert die aktuelle API-Domain.
 *   3. Ergebnis validieren, normalisieren und in SharedPreferences persistieren.
 *   4. Bei Fehler: gespeicherte Domain verwenden, sonst FALLBACK_API.
 *
 * Besonderheiten:
 *   - Eigener OkHttpClient mit kurzen Timeouts (7 s Connect, 10 s Read, 14 s Write).
 *   - [lastSource] zeigt an, woher die Domain kommt ("config" | "saved" | "fallback").
 */
object SimbaDomainResolver {

    private const val PREFS = "simba_domain_v3"
    private const val KEY_DOMAIN = "domain"
    private const val KEY_TS = "domain_ts"
    private const val KEY_SOURCE = "domain_source"

    /**
     * Starts at the configured fallback and is replaced by whatever valid value init, domain or
     * resolve last loaded.
     */
    @Volatile private var current: String = SimbaConfig.INSTANCE.getFALLBACK_API()
    /**
     * Tells where the value behind the last resolve came from; when a fresh saved entry is used,
     * this is the source stored with that entry, not "saved".
     */
    @Volatile var lastSource: String = "fallback"
        private set

    private var prefs: SharedPreferences? = null
    private val client = OkHttpClient.Builder()
        .connectTimeout(7, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .writeTimeout(14, TimeUnit.SECONDS)
        .build()

    fun domain(): String {
        // gespeicherte Domain direkt aus den Preferences lesen
        val saved = prefs?.getString(KEY_DOMAIN, null)
        // A valid saved value overrides current on every call, so a fallback that resolve saved is
        // also returned here.
        if (isValid(saved)) current = normalize(saved)
        return current
    }

    fun root(): String = domain().replace(Regex("/api/?$"), "").trimEnd('/')

    fun init(context: Context) {
        prefs = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        prefs?.getString(KEY_DOMAIN, null)?.let { if (isValid(it)) current = normalize(it) }
    }

    suspend fun resolve(force: Boolean = false): String = withContext(Dispatchers.IO) {
        // The lock covers the network call, so concurrent resolves run one after another; because
        // apply updates the in-memory preferences at once, a later caller finds a fresh entry and
        // skips the download.
        synchronized(this@SimbaDomainResolver) {
            val saved = prefs?.getString(KEY_DOMAIN, null)
            // A missing timestamp reads as 0, so that entry counts as stale; the freshness window
            // is 600000 ms.
            val ts = prefs?.getLong(KEY_TS, 0L) ?: 0L
            // gespeicherte Domain gilt 10 Minuten als frisch
            val fresh = System.currentTimeMillis() - ts < 10 * 60_000L

            if (!force && isValid(saved) && fresh) {
                current = normalize(saved); lastSource = prefs?.getString(KEY_SOURCE, null) ?: "saved"
            } else {
                val downloaded = downloadConfig()
                // Every branch is saved below, including saved and fallback, so each one restarts
                // the ten-minute window and a failed download is not retried until it expires or
                // force is set.
                val (resolved, source) = when {
                    isValid(downloaded) -> downloaded to "config"
                    isValid(saved) -> normalize(saved) to "saved"
                    else -> SimbaConfig.INSTANCE.getFALLBACK_API() to "fallback"
                }
                current = resolved; lastSource = source
                prefs?.edit()
                    ?.putString(KEY_DOMAIN, resolved)?.putString(KEY_SOURCE, source)
                    ?.putLong(KEY_TS, System.currentTimeMillis())?.apply()
            }
        }
        return@withContext current
    }

    /**
     * Needs an http or https scheme, no whitespace and a trailing slash, which normalize adds.
     */
    fun isValid(d: String?) = !d.isNullOrBlank() &&
            Pattern.compile("^https?://\\S+/$", Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE).matcher(d!!).matches()

    fun normalize(d: String?): String {
        var s = (d ?: "").replace("\uFEFF", "")
        val line = s.lineSequence().map { it.trim() }.firstOrNull { it.startsWith("http://", true) || it.startsWith("https://", true) }
        s = line ?: return ""
        s = s.trim('"', '\'', ';', ',')
        if (!s.endsWith("/")) s += "/"
        return s
    }

    private fun downloadConfig(): String = try {
        val req = Request.Builder().apply {
            url(SimbaConfig.INSTANCE.getCONFIG_URL())
            header("User-Agent", "Simba/2.0")
            header("Cache-Control", "no-cache")
        }.build()
        // Non-2xx responses and any exception give an empty result, which isValid rejects, so
        // resolve moves on to the saved value.
        client.newCall(req).execute().use { if (!it.isSuccessful) "" else normalize(it.body?.string()) }
    } catch (e: Exception) { "" }
}
