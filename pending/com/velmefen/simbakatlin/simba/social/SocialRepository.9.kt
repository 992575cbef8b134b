package com.velmefen.simbakatlin.simba.social

import K3.r_2
import com.velmefen.simbakatlin.simba.data.SimbaDeviceInfo

class SocialRepository(private val prefs: SocialPrefs) {

    /**
     * Create (or refresh) a social session for the current Simba identity.
     *
     * The cached session is returned as is while its token stays valid for at least
     * another minute, it is bound to the current Simba id, the profile was synced
     * within the last twelve hours and the given name and avatar match the cached user.
     * Otherwise the bridge proof, the profile and the device details are exchanged for
     * a new token. If that exchange fails, the cached session is returned instead,
     * unless a refresh was forced, the cache is not usable or the server returned a
     * user bound to another Simba account.
     *
     * Throws SocialAuthRequiredException when the server returns a user bound to
     * another Simba account; the stored session is cleared first.
     */
    suspend fun ensureSession(
        bridgeToken: String,
        name: String,
        avatar: String?,
        subscriptionActive: Boolean,
        subscriptionEnd: String?,
        forceRefresh: Boolean,
    ): SocialSession {
        // A single timestamp is used for the freshness window, the one-minute expiry margin and
        // the stored sync time, so all three agree.
        val now = System.currentTimeMillis()
        val simbaId = requiredIdentity()
        val cachedToken = prefs.socialToken
        val cachedExpiry = prefs.socialTokenExpiry
        val cachedUser = prefs.socialUser
        // A missing binding compares as an empty string, so it matches only an empty Simba id.
        val boundTo = prefs.boundSimbaId.orEmpty()
        // The synced profile counts as recent for twelve hours.
        val profileFresh = (now - prefs.profileSyncedAt) < 43_200_000L

        // Fast path: the token is still valid and the pushed profile is recent
        // and matches what we already have.
        val cachedIsUsable =
            cachedToken != null &&
                cachedToken.isNotBlank() &&
                cachedExpiry > now + 60_000 &&
                cachedUser != null &&
                boundTo == simbaId

        // The generic placeholder name is not treated as a profile change.
        val freshName = name.trim().takeIf { it.isNotBlank() && it != "کاربر" }
        // Only counts when a cached user exists. A blank avatar or the placeholder name never
        // triggers a refresh.
        val profileChanged =
            cachedUser != null &&
                (
                    (freshName != null && cachedUser.name != freshName) ||
                        (!avatar.isNullOrBlank() && cachedUser.avatar != avatar)
                    )

        // The token must outlive now by more than 60,000 ms. For example, an expiry 59,999 ms away
        // forces a new exchange.
        if (!forceRefresh && cachedIsUsable && profileFresh && !profileChanged) {
            return SocialSession(cachedToken!!, cachedExpiry, cachedUser!!)
        }

        // This is set before throwing so the catch rethrows instead of returning the cached
        // session that was just cleared.
        var identityMismatch = false
        return try {
            // The proof uses the same trimmed, empty-when-null end date that is sent in the body,
            // so the two cannot disagree.
            val proof = bridgeProof(bridgeToken, subscriptionActive, subscriptionEnd?.trim() ?: "")
            val body = r_2().apply {
                k("name", name.take(120))
                avatar?.takeIf { it.isNotBlank() }?.let { k("avatar", it) }
                i("subscriptionActive", subscriptionActive)
                k("subscriptionEnd", subscriptionEnd?.trim() ?: "")
                k("deviceId", SimbaDeviceInfo.deviceId())
                k("deviceName", SimbaDeviceInfo.deviceName)
                k("hardwareToken", SimbaDeviceInfo.hardwareToken())
                k("androidVersion", SimbaDeviceInfo.androidVersion)
                k("deviceModel", SimbaDeviceInfo.model)
                k("manufacturer", SimbaDeviceInfo.manufacturer)
                k("platform", "android")
                k("appVersion", "161.0.0")
                j("ts", proof.first)
                k("bridge", proof.second)
            }

            val response = rawRequest(
                method = "POST",
                path = "/v1/auth/session",
                body = body,
                bearer = bridgeToken,
                allowAnonymous = false,
            ) as r_2

            val token = response.string("token")
            // A missing expiry is stored as 0, which fails the usable check on the next call and
            // forces another exchange.
            val tokenExpiry = response.l("expiresAt")?.asLongOrNull() ?: 0L
            val userRaw = response.n("user")
            val returnedSimbaId = userRaw?.string("simbaId").orEmpty()
            // A blank returned id is accepted. Only a non-blank, different id counts as a
            // mismatch.
            if (returnedSimbaId.isNotBlank() && returnedSimbaId != simbaId) {
                identityMismatch = true
                prefs.clearSession()
                throw SocialAuthRequiredException("حساب متصل با حساب سیمبا هم\u200cخوانی ندارد.")
            }

            val user = SocialUser(
                id = userRaw?.l("id")?.asLongOrNull() ?: 0L,
                simbaId = returnedSimbaId,
                name = userRaw?.string("name").orEmpty(),
                avatar = userRaw?.stringOrNull("avatar"),
                isPrivate = userRaw?.l("private")?.asBooleanOrNull() ?: false,
                isVerified = userRaw?.l("verified")?.asBooleanOrNull() ?: false,
            )

            // This runs after the mismatch check, so a foreign account is reported even when the
            // token is blank. A blank token is a plain failure, and the catch may still fall back
            // to the cache.
            if (token.isBlank()) {
                throw SocialApiException("توکن اجتماعی دریافت نشد.")
            }

            // Nothing is written until every check has passed, so a failed exchange leaves the
            // previous cache untouched.
            prefs.socialToken = token
            prefs.socialTokenExpiry = tokenExpiry
            prefs.socialUser = user
            // If the server omits the simbaId, the session is bound to the local identity.
            prefs.boundSimbaId = user.simbaId.ifBlank { simbaId }
            prefs.profileSyncedAt = now

            SocialSession(token = token, tokenExpiry = tokenExpiry, user = user)
        } catch (e: Throwable) {
            // Falling back is only allowed when the cache would have been valid on its own and no
            // identity conflict occurred.
            if (forceRefresh || !cachedIsUsable || identityMismatch) {
                throw e
            }
            SocialSession(token = cachedToken!!, tokenExpiry = cachedExpiry, user = cachedUser!!)
        }
    }

    /**
     * Follow or unfollow a public list.
     * Returns the updated follow state and follower count.
     */
    suspend fun followPublicList(list: String, following: Boolean): SocialListFollowResult {
        val path = "/v1/lists/${list.encodePath()}/follow"
        val body = r_2().apply {
            i("following", following)
        }
        return request(
            method = "POST",
            path = path,
            body = body,
            bearer = requireBearer(),
        ).let { root ->
            val obj = root as r_2
            SocialListFollowResult(
                following = obj.l("following")?.asBooleanOrNull() ?: following,
                followers = obj.l("followers")?.asIntOrNull() ?: 0,
            )
        }
    }

    /**
     * Fetch follow requests for the current user.
     */
    suspend fun followRequests(): List<SocialFollowRequest> {
        return (
            request(
                method = "GET",
                path = "/v1/follow/requests",
                bearer = requireBearer(),
            ) as r_2
            ).m("requests")
            ?.mapNotNull { item ->
                val obj = (item as? r_2)?.e() ?: return@mapNotNull null
                // Entries that are not objects are skipped rather than failing the whole list.
                SocialFollowRequest(
                    id = obj.l("id")?.asLongOrNull() ?: 0L,
                    followerId = obj.l("followerId")?.asLongOrNull() ?: 0L,
                    name = obj.string("name"),
                    avatar = obj.stringOrNull("avatar"),
                    createdAt = obj.stringOrNull("createdAt"),
                )
            } ?: emptyList()
    }

    /**
     * Fetch the current user's fun stats (XP, level, streak, watched minutes,
     * top genre and its rank, earned badges).
     */
    suspend fun funStats(): SocialFunStats {
        val obj = request(
            method = "GET",
            path = "/v1/fun/me",
            bearer = requireBearer(),
        ) as r_2
        // Icon and label are joined with a space and trimmed. An icon with an empty label yields
        // just the icon, and an entry with neither yields an empty string that is still kept.
        val badges = obj.m("badges")?.mapNotNull { item ->
            val badge = (item as? r_2)?.e() ?: return@mapNotNull null
            "${badge.string("icon")} ${badge.string("label")}".trim()
        } ?: emptyList()
        return SocialFunStats(
            xp = obj.l("xp")?.asIntOrNull() ?: 0,
            level = obj.l("level")?.asIntOrNull() ?: 1,
            levelName = obj.string("levelName"),
            title = obj.string("title"),
            streak = obj.l("streak")?.asIntOrNull() ?: 0,
            watchedMinutes = obj.l("watchedMinutes")?.asIntOrNull() ?: 0,
            topGenre = obj.string("topGenre"),
            genreRank = obj.l("genreRank")?.asIntOrNull() ?: 0,
            badges = badges,
        )
    }

    /**
     * Snapshot of a watch party by id, asking for what came after [after].
     */
    suspend fun getParty(partyId: String, after: Long): SocialWatchParty {
        val path = "/v1/party/${partyId.encode()}"
        val obj = request(
            method = "GET",
            path = path,
            query = "after=$after",
            bearer = requireBearer(),
        ) as r_2
        return parseParty(obj.n("party"))
    }

    val visitorId: String get() = prefs.visitorId
}
