package com.velmefen.simbakatlin.simba.social

import A3.i_2
import com.velmefen.simbakatlin.simba.data.SimbaDeviceInfo

/**
 * Contacts a single server to learn what it supports and to confirm it can respond.
 *
 * @param base Server root URL.
 * @return The server's version string and supported features.
 * @throws SocialNotConfiguredException if the server answers with an error status.
 */
private suspend fun SocialRepository.probeHealth(base: String): SocialHealth {
    val request = i_2().C("$base/v1/health").u("Accept", "application/json").u("User-Agent", "SimbaSocial/2.0").u("X-Simba-Device", SimbaDeviceInfo.deviceId()).u("X-Simba-Hardware", SimbaDeviceInfo.hardwareToken()).w("GET", null).i()
    // use closes the response on both the return and the throw.
    return client.a(request).e().use { response ->
        if (!response.b()) {
            // A non-success status throws, so a failed response never yields a SocialHealth. The
            // message includes response.m.
            throw SocialNotConfiguredException("سرور اجتماعی پاسخ نداد (${response.m}).")
        }
        val environment = parseEnvelope(response.p?.e() ?: "")
        // This can be null and is passed to parseFeatures unchanged.
        val featuresObject = environment.n("features")
        SocialHealth(string(environment, "version"), parseFeatures(featuresObject))
    }
}
