/*
 * Builds the device identity sent as login fields: a stored random device id, a SHA-256 hardware
 * token and Build strings. init must run first with a Context; before that, deviceId returns a
 * fresh id on each call without saving it, and hardwareToken hashes only the build fingerprint.
 */
package com.velmefen.simbakatlin.simba.data

import android.content.Context
import android.os.Build
import android.provider.Settings

import java.security.MessageDigest
import java.util.Locale
import java.util.UUID

object SimbaDeviceInfo {
    private const val AUTH_PREFS = "simba_auth_v3"
    private const val DEVICE_KEY = "device_id"

    /**
     * Volatile so a context set by init on one thread is seen by callers on other threads.
     */
    @Volatile
    private var appContext: Context? = null

    fun init(context: Context) {
        appContext = context.applicationContext
    }

    fun deviceId(): String {
        val context = appContext
        val prefs = context?.getSharedPreferences(AUTH_PREFS, Context.MODE_PRIVATE)
        val existing = prefs?.getString(DEVICE_KEY, null)
        if (!existing.isNullOrBlank()) return existing

        // A UUID has 32 hex chars without dashes, so takeLast(40) keeps them all; apply saves the
        // id in the background.
        val generated = "simba-" + UUID.randomUUID().toString().replace("-", "").takeLast(40)
        prefs?.edit()?.putString(DEVICE_KEY, generated)?.apply()
        return generated
    }

    val manufacturer: String
        get() = Build.MANUFACTURER.orEmpty()

    val model: String
        get() = Build.MODEL.orEmpty()

    val androidVersion: String
        get() = Build.VERSION.RELEASE.orEmpty()

    val deviceName: String
        get() = "${Build.MANUFACTURER} ${Build.MODEL}".trim().ifBlank { "Android" }

    fun hardwareToken(): String {
        val context = appContext ?: return sha256(Build.FINGERPRINT + "|simba")
        val androidId = runCatching {
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        }.getOrNull().orEmpty()
        // Field order fixes the hash; a failed ANDROID_ID read leaves an empty first field.
        val payload = listOf(
            androidId,
            Build.FINGERPRINT,
            Build.MANUFACTURER,
            Build.MODEL,
            Build.BOARD,
            context.packageName,
        ).joinToString("|")
        return sha256(payload)
    }

    fun loginFields(): Map<String, String> = linkedMapOf(
        "deviceId" to deviceId(),
        "hardwareToken" to hardwareToken(),
        "androidVersion" to androidVersion,
        "deviceModel" to model,
        "manufacturer" to manufacturer,
        "deviceName" to deviceName,
    )

    private fun sha256(value: String): String {
        val digest = MessageDigest.getInstance("SHA-256").digest(value.toByteArray(Charsets.UTF_8))
        // Masks each signed byte to 0..255 so it prints as two lowercase hex digits, e.g. -1
        // becomes ff.
        return digest.joinToString("") { "%02x".format(Locale.US, it.toInt() and 0xff) }
    }
}
