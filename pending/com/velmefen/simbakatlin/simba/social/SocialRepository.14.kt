package com.velmefen.simbakatlin.simba.social

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class SocialRepository(
    private val prefs: SocialPrefs
) {
    @Volatile
    private var cachedBase: String? = null

    @Volatile
    private var lastProbeAt: Long = 0L

    /**
     * Callers resolve one at a time, never probing in parallel.
     */
    private val resolverMutex = Mutex()

    // Resolves the social server base URL by trying the cached, manual, saved, primary and discovered
    // endpoints in turn, then the built-in fallback.
    suspend fun resolveBase(forceRefresh: Boolean): String = resolverMutex.withLock {
        val now = System.currentTimeMillis()
        // A cached base is reused for one day unless a refresh is forced.
        if (!forceRefresh && cachedBase != null && now - lastProbeAt < 86_400_000L) {
            return@withLock cachedBase!!
        }

        val tried = mutableSetOf<String>()
        suspend fun tryBase(base: String?, source: String): String? {
            val b = base?.trim()?.trimEnd('/') ?: return null
            // Blank bases and bases already probed in this call are skipped.
            if (b.isBlank() || !tried.add(b)) return null
            return if (probeSocialBase(b, source)) {
                cachedBase = b
                lastProbeAt = now
                b
            } else {
                null
            }
        }

        tryBase(prefs.getManualBaseUrl(), "manual")?.let { return@withLock it }

        val saved = normalizeBase(prefs.getBaseUrl())
        if (!forceRefresh) {
            tryBase(saved, "saved")?.let { return@withLock it }
        }

        // With no saved base, the primary endpoints are probed before discovery; otherwise only
        // after it.
        if (saved == null) {
            tryBase(SocialEndpointConfig.primaryBase, "film-api")?.let { return@withLock it }
            tryBase(SocialEndpointConfig.primaryBaseInsecure, "film-api-http")?.let { return@withLock it }
        }

        for (discoveryUrl in fetchDiscoveryUrls()) {
            for (candidate in discoveryBases(discoveryUrl)) {
                tryBase(candidate, "discovery")?.let { return@withLock it }
            }
        }

        // Saved and primary bases are retried here, but tried skips any base already probed above,
        // so each base is probed at most once per call.
        tryBase(saved, "saved")?.let { return@withLock it }
        tryBase(SocialEndpointConfig.primaryBase, "film-api")?.let { return@withLock it }
        tryBase(SocialEndpointConfig.primaryBaseInsecure, "film-api-http")?.let { return@withLock it }
        tryBase("http://social.example/api-user/social-api", "fallback")?.let { return@withLock it }

        // A total failure clears the cache, so the next call probes again.
        cachedBase = null
        throw SocialNotConfiguredException("سرور اجتماعی در دسترس نیست. آدرس سرور را در تنظیمات بررسی کنید.")
    }

}
