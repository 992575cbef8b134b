/*
 * Wraps a remote social service's HTTP API: each public method builds a path and optional payload,
 * passes them to request with a bearer from requireBearer or optionalBearer where one is sent, and
 * maps the r_2 result into app models. The base address is shared state held in cachedBase,
 * lastProbeAt and prefs. setBaseAndProbe probes a new address before saving it.
 */
package com.velmefen.simbakatlin.simba.social

import K3.r_2

class SocialRepository(private val prefs: SocialPrefs) {

    /**
     * Volatile so a base written on one thread is seen by coroutines on others; setBaseAndProbe
     * assigns it after a successful probe.
     */
    @Volatile
    private var cachedBase: String? = null

    @Volatile
    private var lastProbeAt: Long = 0L

    /**
     * Page size is fixed at 20. If the response omits page, the requested page is echoed back. A
     * missing count or average becomes 0, and a missing hasMore becomes false.
     */
    suspend fun reviews(kind: String, id: String, page: Int): SocialReviewsPage {
        val value = request(
            "GET",
            "/v1/content/${pathKind(kind)}/${encodePath(id)}/reviews",
            query = "page=$page&limit=20",
            bearer = optionalBearer()
        ) as r_2
        val summary = value.n("summary")
        // The caller's own review is parsed only when the mine entry is an r_2; otherwise it stays
        // null.
        val mine = (summary?.l("mine") as? r_2)?.e()?.let { parseReview(it) }
        return SocialReviewsPage(
            value.m("reviews")?.mapNotNull { (it as? r_2)?.e()?.let { json -> parseReview(json) } }.orEmpty(),
            SocialReviewSummary(
                summary?.l("count")?.asIntOrNull() ?: 0,
                summary?.l("average")?.asDoubleOrNull() ?: 0.0,
                mine
            ),
            value.l("page")?.asIntOrNull() ?: page,
            value.l("hasMore")?.asBooleanOrNull() ?: false
        )
    }

    /**
     * Any exception from resolveBase(false) becomes null here.
     */
    suspend fun resolvedBaseOrNull(): String? = runCatching { resolveBase(false) }.getOrNull()

    suspend fun resolveFollowRequest(id: Long, approve: Boolean) {
        // approve true posts to the approve endpoint; false posts the same id payload to the plain
        // requests endpoint.
        val path = if (approve) "/v1/follow/requests/approve" else "/v1/follow/requests"
        request("POST", path, r_2().apply { j("id", id) }, bearer = requireBearer())
    }

    suspend fun revokeDevice(id: Long) {
        request("DELETE", "/v1/devices/$id", bearer = requireBearer())
    }

    suspend fun selectActor(name: String, image: String?) {
        val payload = r_2().apply { k("name", name) }
        // A null, empty or blank image such as "  " is left out of the payload.
        if (!image.isNullOrBlank()) payload.k("image", image)
        // No bearer is passed for this call.
        request("POST", "/v1/rankings/actor-select", payload)
    }

    suspend fun sendPartyReaction(id: String, emoji: String) {
        request(
            "POST",
            "/v1/party/${encode(id)}/reaction",
            r_2().apply { k("emoji", emoji) },
            bearer = requireBearer()
        )
    }

    suspend fun setAvatar(avatar: String): SocialUser {
        val value = request("PUT", "/v1/users/me/avatar", r_2().apply { k("avatar", avatar) }, bearer = requireBearer()) as r_2
        // Throws SocialApiException when the response has no user entry.
        val json = value.n("user") ?: throw SocialApiException("پاسخ تغییر عکس پروفایل معتبر نیست.")
        val user = SocialUser(
            json.l("id")?.asLongOrNull() ?: 0L,
            json.string("simbaId"),
            json.string("name"),
            json.stringOrNull("avatar"),
            json.l("private")?.asBooleanOrNull() ?: false,
            json.l("verified")?.asBooleanOrNull() ?: false
        )
        // Only an already stored user is updated, and only its avatar changes.
        prefs.socialUser?.let { prefs.socialUser = it.copy(avatar = user.avatar) }
        return user
    }

    suspend fun setBaseAndProbe(raw: String): SocialHealth {
        val normalized = normalizeBase(raw)
            ?: throw SocialNotConfiguredException("آدرس سرور معتبر نیست. آدرس کامل HTTPS را وارد کنید.")
        // The probe runs before any pref is written, so if it throws, the saved settings stay as
        // they were.
        val health = probe(normalized) as SocialHealth
        prefs.manualBaseUrl = normalized
        prefs.baseUrl = normalized
        prefs.baseUrlSavedAt = System.currentTimeMillis()
        prefs.baseUrlSource = "manual"
        cachedBase = normalized
        lastProbeAt = System.currentTimeMillis()
        // Every base change clears the stored session.
        prefs.clearSession()
        return health
    }

    suspend fun setProfilePrivate(value: Boolean): Boolean {
        val response = request(
            "PUT",
            "/v1/users/me/privacy",
            r_2().apply { i("private", value) },
            bearer = requireBearer()
        ) as r_2
        // Falls back to the requested value when the response omits private.
        return response.l("private")?.asBooleanOrNull() ?: value
    }

    suspend fun socialLinks(): Pair<String, String> {
        val value = request("GET", "/v1/app/social-links") as r_2
        return Pair(value.string("instagram"), value.string("telegram"))
    }

    suspend fun stopParty(id: String) {
        // Best effort: any failure while stopping the party is ignored.
        runCatching { request("POST", "/v1/party/${encode(id)}/stop", r_2(), bearer = requireBearer()) as r_2 }
    }

}
