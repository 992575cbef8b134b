/*
 * Builds this user's social features from local preferences and a social repository. It turns the
 * local library into a snapshot for social sync. Each action is gated on login and a non-blank
 * identity token. A social session is opened carrying the current subscription state. Failures
 * become toasts or login prompts. Profile loading runs in a coroutine on the given scope: it
 * refreshes the session when logged in, fetches the profile, then sets the profile loading and
 * error state or hands off to follow-request, followed-list or activity loaders.
 */
package com.velmefen.simbakatlin.simba.social

import com.velmefen.simbakatlin.simba.data.SimbaPrefs
import com.velmefen.simbakatlin.simba.download.FilmDownloadManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Login state, token and subscription are lambdas invoked at each use, so every call reads current
 * values rather than ones captured at construction.
 */
class FilmSocialController(
    private val prefs: SimbaPrefs,
    private val identityToken: () -> String?,
    // وضعیت اشتراک فعلی کاربر؛ هنگام ساخت نشست به مخزن داده می‌شود.
    private val currentSubscriptionProvider: () -> Pair<Boolean, String?>,
    internal val isLoggedIn: () -> Boolean,
    private val requestLogin: () -> Unit,
    private val toast: (String) -> Unit,
    internal val repo: SocialRepository,
    private val scope: CoroutineScope,
) {

    /** عکسِ کتابخانهٔ محلی برای سنکِ اجتماعی. */
    private fun buildSnapshot(): SocialLibrarySnapshot {
        // دانلودهایِ ذخیره‌شده + کارهایِ مدیرِ دانلود، بدون تکرارِ شناسه
        val downloads = (prefs.downloads() + FilmDownloadManager.tasks.items)
            .distinctBy { it.id }
            .map {
                // distinctBy keeps the first element for each id, and preference downloads come
                // before manager tasks in the concatenation. So a stored entry with id "a" wins
                // over a task with id "a". completedAt is copied from createdAt whatever the
                // status is.
                SocialLibraryDownload(
                    key = it.id,
                    contentId = it.contentId,
                    kind = it.kind,
                    title = it.title,
                    image = it.image,
                    episodeId = it.episodeId,
                    episodeTitle = it.episodeTitle,
                    quality = it.quality,
                    bytes = it.bytes,
                    total = it.total,
                    status = it.status,
                    completedAt = it.createdAt,
                )
            }
        // Each history entry becomes a progress record; position and duration are carried as pos
        // and dur.
        val progress = prefs.history().map {
            SocialLibraryProgress(
                key = it.id,
                kind = it.kind,
                title = it.title,
                image = it.image,
                episodeId = it.episodeId,
                episodeTitle = it.episodeTitle,
                season = it.season,
                episode = it.episode,
                pos = it.position,
                dur = it.duration,
                updatedAt = it.updatedAt
            )
        }
        // Unlike the other sections, watched records are keyed by contentId, not id.
        val watched = prefs.watched().map {
            SocialLibraryWatched(
                key = it.contentId,
                kind = it.kind,
                title = it.title,
                image = it.image,
                episodeId = it.episodeId,
                episodeTitle = it.episodeTitle,
                season = it.season,
                episode = it.episode,
                completedAt = it.watchedAt
            )
        }
        // Saved titles map one to one, with addedAt becoming savedAt.
        val saved = prefs.saved().map {
            SocialLibrarySaved(
                key = it.id,
                kind = it.kind,
                title = it.title,
                image = it.image,
                cover = it.cover,
                year = it.year,
                savedAt = it.addedAt
            )
        }
        // Playlists keep their own id, and their items are mapped in their stored order with
        // item.id as key.
        val playlists = prefs.playlists().map {
            SocialLibraryPlaylist(
                id = it.id,
                name = it.name,
                createdAt = it.createdAt,
                items = it.items.map { item ->
                    SocialLibraryPlaylistItem(
                        key = item.id,
                        kind = item.kind,
                        title = item.title,
                        image = item.image,
                        year = item.year,
                        addedAt = item.addedAt,
                    )
                }
            )
        }
        return SocialLibrarySnapshot(
            watched = watched,
            progress = progress,
            saved = saved,
            playlists = playlists,
            downloads = downloads,
        )
    }

    /**
     * توکنِ هویتِ کاربر را برمی‌گرداند. اگر کاربر وارد نشده یا توکن خالی باشد null می‌دهد
     * و فقط در حالتِ غیرِسکوت، ورود درخواست می‌شود.
     */
    private fun ensureAuthorized(silent: Boolean = false): String? {
        // Whether or not the toast and login prompt are shown, a logged-out user always gets null.
        if (!isLoggedIn()) {
            if (!silent) {
                toast("برای این بخش وارد حساب سیمبا شوید.")
                requestLogin()
            }
            return null
        }
        // A blank token counts as missing. Here only a login request is made, with no toast.
        val identity = identityToken()?.takeIf { it.isNotBlank() }
        if (identity == null) {
            if (!silent) requestLogin()
            return null
        }
        return identity
    }

    /**
     * اطمینان از وجود نشست اجتماعی. بدون توکنِ هویت SocialAuthRequiredException می‌دهد
     * و نام و آواتارِ کاربر را از نشست به‌روز می‌کند.
     */
    private suspend fun ensureSession(identity: String? = null, force: Boolean = false): SocialSession {
        // An explicit identity takes precedence over the token provider; null or blank fails
        // before the repository is called.
        val id = identity ?: identityToken()
        if (id == null || id.isBlank()) throw SocialAuthRequiredException()
        // The pair's first value is whether a subscription is active; the second is its expiry,
        // passed through as given.
        val sub = currentSubscriptionProvider()
        val session = repo.ensureSession(
            identity = id,
            displayName = currentUserName(),
            avatar = currentUserAvatar(),
            hasActiveSubscription = sub.first,
            subscriptionExpiresAt = sub.second,
            force = force,
        )
        // Session values overwrite local ones, but a null avatar or blank name leaves the current
        // value in place.
        setMyAvatar(session.user.avatar ?: getMyAvatar())
        setMyName(session.user.name.takeIf { it.isNotBlank() } ?: getMyName())
        return session
    }

    /**
     * نمایش خطا به کاربر.
     *
     * برای کاربرِ واردشده، خطای احراز هویت نشست را در پس‌زمینه از نو می‌سازد و
     * پیامِ پیش‌فرض را نشان می‌دهد؛ در غیر این صورت ورود درخواست می‌شود.
     */
    private fun handleError(error: Throwable, fallback: String) {
        if (error is SocialAuthRequiredException) {
            if (isLoggedIn()) {
                val id = identityToken()?.takeIf { it.isNotBlank() }
                // The forced session rebuild runs in the background with its failure swallowed,
                // and the user sees the fallback rather than the exception message.
                if (id != null) scope.launch { runCatching { ensureSession(identity = id, force = true) } }
                toast(fallback)
            } else {
                requestLogin()
            }
            return
        }
        // Any other error shows its own message, or the fallback when the message is null.
        toast(error.message ?: fallback)
    }

    /**
     * The loading flag is raised before the coroutine starts; reset clears an earlier error.
     */
    private fun loadUserProfile(userId: Long, reset: Boolean) {
        setProfileLoading(true)
        if (reset) setProfileError(null)
        scope.launch {
            // برای کاربرِ واردشده ابتدا نشست تازه می‌شود؛ خطای آن نادیده گرفته می‌شود.
            if (isLoggedIn()) runCatching { ensureSession() }
            // A session failure above does not stop this fetch.
            runCatching { repo.userProfile(userId) }
                .onSuccess { profile ->
                    setViewedProfile(profile)
                    // درخواست‌هایِ دنبال‌کردنِ منتظر فقط برای پروفایلِ «خودم» بارگیری می‌شود.
                    if (profile.isMe) loadFollowRequests()
                    // Only the no-access branch clears the loading flag here. With access, the
                    // flag stays raised when handing off to the tab loader.
                    if (profile.access) {
                        // The tab value "followed" selects followed lists; any other tab loads
                        // activity, both with reset true.
                        if (getProfileTab() == "followed") loadFollowedLists(true)
                        else loadProfileActivity(true)
                    } else setProfileLoading(false)
                }
                .onFailure {
                    // A null exception message falls back to the fixed Persian text.
                    setProfileError(it.message ?: "دریافت پروفایل انجام نشد.")
                    setProfileLoading(false)
                }
        }
    }

}
