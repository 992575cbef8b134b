package com.velmefen.simbakatlin.simba.social

import com.velmefen.simbakatlin.simba.data.SimbaDeviceInfo
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.UUID

class SocialRepository(
    private val prefs: SocialPrefs,
) {
    private val client: OkHttpClient

    suspend fun updateProfile(
        bearer: String,
        name: String,
        birthDate: String?,
        city: String?,
        gender: String?,
        favoriteGenres: List<String>,
        favoriteCountries: List<String>,
    ): SocialUser {
        val payload = JsonObject().also { obj ->
            obj.addProperty("name", name)
            // Null fields are sent as empty strings, not omitted.
            obj.addProperty("birthDate", birthDate.orEmpty())
            obj.addProperty("city", city.orEmpty())
            obj.addProperty("gender", gender.orEmpty())
            val genres = JsonArray()
            // Only the first four genres are sent; the same cap applies to countries.
            favoriteGenres.take(4).forEach { genres.add(it) }
            obj.add("favoriteGenres", genres)
            val countries = JsonArray()
            favoriteCountries.take(4).forEach { countries.add(it) }
            obj.add("favoriteCountries", countries)
        }
        val data = request(
            method = "PUT",
            path = "/v1/users/me/profile",
            body = payload,
            bearer = bearer,
        )
        val user = data.getAsJsonObject("user") ?: throw SocialApiException("پاسخ ویرایش پروفایل معتبر نیست.")
        // A missing id becomes 0 and a missing "private" becomes false.
        return SocialUser(
            id = user.get("id")?.asLongOrNull() ?: 0L,
            simbaId = user.string("simbaId"),
            name = user.string("name"),
            avatar = user.stringOrNull("avatar"),
            private = user.get("private")?.asBooleanOrNull() ?: false,
        )
    }

    suspend fun uploadAvatar(bytes: ByteArray, filename: String, mime: String): SocialUser {
        if (bytes.isEmpty()) throw SocialApiException("عکس انتخاب‌شده خالی است.")
        // The limit is 6 × 1024 × 1024 = 6,291,456 bytes, checked before any network work.
        if (bytes.size > 6 * 1024 * 1024) throw SocialApiException("حجم عکس باید کمتر از ۶ مگابایت باشد.")
        // execute() blocks, so the call runs on the IO dispatcher.
        return withContext(Dispatchers.IO) {
            val base = resolveBase(false)
            // Any character outside letters, digits, dot, underscore and hyphen becomes "_", e.g.
            // "my photo.png" becomes "my_photo.png"; a blank name becomes "avatar.jpg".
            val safeName = filename.ifBlank { "avatar.jpg" }.replace(Regex("[^A-Za-z0-9._-]"), "_")
            // Any MIME type not starting with "image/" is sent as image/jpeg.
            val type = mime.takeIf { it.startsWith("image/") } ?: "image/jpeg"
            val multipart = MultipartBody.Builder(UUID.randomUUID().toString())
                .setType(MultipartBody.MIXED)
                .addFormDataPart(
                    "avatar",
                    safeName,
                    bytes.toRequestBody(type.toMediaTypeOrNull()),
                )
                .build()
            val request = Request.Builder()
                .url("$base/v1/users/me/avatar-upload")
                .header("Accept", "application/json")
                .header("User-Agent", "SimbaSocial/2.0")
                .header("Authorization", "Bearer ${requireBearer()}")
                .header("X-Simba-Device", SimbaDeviceInfo.deviceId())
                .header("X-Simba-Hardware", SimbaDeviceInfo.hardwareToken())
                .post(multipart)
                .build()
            client.newCall(request).execute().use { response ->
                val text = response.body?.string()
                // Parsing runs before the status check, and any parse failure gives null, so a
                // non-JSON or empty body never throws here and falls through to the checks below.
                val root = try {
                    JsonParser.parseString(text.orEmpty())
                } catch (_: Throwable) {
                    null
                }
                // A 401 clears the stored session before any body check, even if the body held an
                // error object.
                if (response.code == 401) {
                    prefs.clearSession()
                    throw SocialAuthRequiredException()
                }
                val rootObject = root as? JsonObject
                // Only an explicit "ok": false throws here; a missing "ok" falls through to the
                // "data" check.
                if (rootObject?.get("ok")?.asBooleanOrNull() == false) {
                    val error = rootObject.getAsJsonObject("error")
                    throw SocialApiException(
                        message = error?.string("message") ?: "آپلود عکس پروفایل انجام نشد.",
                        code = error?.string("code").orEmpty(),
                        status = response.code,
                    )
                }
                val data = rootObject?.get("data") as? JsonObject
                    ?: throw SocialApiException("پاسخ آپلود عکس معتبر نیست.")
                val user = data.getAsJsonObject("user") ?: throw SocialApiException("پاسخ آپلود عکس معتبر نیست.")
                // If a user is already cached, only its avatar is replaced; the cached name and
                // other fields stay as they were. With nothing cached, nothing is stored.
                SocialUser(
                    id = user.get("id")?.asLongOrNull() ?: 0L,
                    simbaId = user.string("simbaId"),
                    name = user.string("name"),
                    avatar = user.stringOrNull("avatar"),
                    private = user.get("private")?.asBooleanOrNull() ?: false,
                    verified = user.get("verified")?.asBooleanOrNull() ?: false,
                ).also { updated ->
                    prefs.socialUser?.let { old ->
                        prefs.socialUser = old.copy(avatar = updated.avatar)
                    }
                }
            }
        }
    }

    suspend fun userProfile(userId: Long): SocialProfile = request(
        method = "GET",
        path = "/v1/users/$userId/profile",
        bearer = optionalBearer(),
    ).getAsJsonObject("profile").let(::parseProfile)
        ?: throw SocialApiException("پروفایل دریافت نشد.")

    suspend fun viewStory(storyId: Long) {
        request(
            method = "POST",
            path = "/v1/stories/$storyId/view",
            body = JsonObject().apply { addProperty("visitorId", visitorId) },
            bearer = optionalBearer(),
        )
    }

    suspend fun voteDuel(duelId: Long, choice: String) {
        request(
            body = JsonObject().apply {
                addProperty("id", duelId)
                addProperty("choice", choice)
            },
            method = "POST",
            path = "/v1/duels/vote",
            bearer = requireBearer(),
        )
    }

    suspend fun voteTweetPoll(postId: Long, option: Int): SocialPollVoteResult {
        val data = request(
            body = JsonObject().apply { addProperty("option", option) },
            method = "POST",
            path = "/v1/tweets/$postId/poll-vote",
            bearer = requireBearer(),
        )
        // Counts that aren't integers are dropped, and a missing array gives an empty list.
        return SocialPollVoteResult(
            counts = data.getAsJsonArray("counts")?.mapNotNull { it.asIntOrNull() }.orEmpty(),
            myVote = data.get("myVote")?.asIntOrNull(),
        )
    }

}
