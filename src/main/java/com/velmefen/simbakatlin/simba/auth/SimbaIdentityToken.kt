package com.velmefen.simbakatlin.simba.auth

import android.util.Base64
import com.google.gson.JsonObject

/**
 * Identity token for the social server, in the shape SocialRepository's bridge proof reads: three
 * dot-separated parts, the second URL-safe base64 JSON with userID and exp. It carries no secret
 * and no signature.
 */
object SimbaIdentityToken {
    fun build(userId: String): String {
        val payload = JsonObject().apply {
            addProperty("userID", userId)
            addProperty("exp", System.currentTimeMillis() / 1000L + 3600L)
        }
        return part("{\"typ\":\"JWT\"}") + "." + part(payload.toString()) + "."
    }

    private fun part(json: String): String =
        Base64.encodeToString(json.toByteArray(Charsets.UTF_8), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
}
