/*
 * Syncs the local library with a social backend and posts reactions to comments and content,
 * running each network call in the given coroutine scope. Pull and push share the syncing flag and
 * syncError: a call made while syncing is true returns at once, and each sync can start the other
 * once its coroutine ends. Pulled data is mapped into local Simba types, merged through prefs, and
 * announced with onLibraryChanged. Every request awaits ensureSession before calling the
 * repository.
 */
package com.velmefen.simbakatlin.simba.social

import com.velmefen.simbakatlin.simba.data.SimbaHistoryItem
import com.velmefen.simbakatlin.simba.data.SimbaPlaylist
import com.velmefen.simbakatlin.simba.data.SimbaPlaylistItem
import com.velmefen.simbakatlin.simba.data.SimbaPrefs
import com.velmefen.simbakatlin.simba.data.SimbaSavedItem
import com.velmefen.simbakatlin.simba.data.SimbaWatchedItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class FilmSocialController(
    private val scope: CoroutineScope,
    private val repo: SocialRepository,
    private val prefs: SimbaPrefs,
    private val socialPrefs: SocialPrefs,
    private val toast: (String) -> Unit,
    private val onLibraryChanged: () -> Unit,
) {
    fun pullLibraryNow(silent: Boolean = false, interactive: Boolean = false, pushAfter: Boolean = false) {
        // A null token ends the call before syncing or syncError change; the argument passed is
        // the negation of interactive.
        val token = ensureAuthorized(!interactive) ?: return
        if (syncing) return
        // The flag is set before launching and cleared after either outcome, so a second call in
        // between returns at the check above.
        syncing = true
        syncError = null
        // Set only when the remote library was merged, so a failed pull never pushes back.
        var pulled = false
        scope.launch {
            runCatching {
                ensureSession(token)
                repo.pullLibrary()
            }.onSuccess { remote ->
                if (remote.progress.isNotEmpty()) {
                    prefs.mergeRemoteHistory(remote.progress.map {
                        SimbaHistoryItem(it.contentId, it.kind, it.title, it.image, it.episodeId, it.episodeTitle, it.season, it.episode, it.position, it.duration, it.updatedAt)
                    })
                    onLibraryChanged()
                }
                prefs.mergeRemoteLibrary(
                    saved = remote.saved.map {
                        SimbaSavedItem(it.id, it.kind, it.title, it.image, it.cover, it.year, it.addedAt)
                    },
                    watched = remote.watched.map {
                        SimbaWatchedItem(it.contentId, it.kind, it.title, it.image, it.episodeId, it.episodeTitle, it.season, it.episode, it.watchedAt)
                    },
                    playlists = remote.playlists.map { playlist ->
                        SimbaPlaylist(
                            id = playlist.id,
                            name = playlist.name,
                            createdAt = playlist.createdAt,
                            items = playlist.items.map {
                                SimbaPlaylistItem(it.id, it.kind, it.title, it.image, it.year, it.addedAt)
                            },
                        )
                    },
                )
                // The pull records the local clock as its sync time, while a push records the
                // timestamp returned by the repository.
                lastSyncAt = System.currentTimeMillis()
                socialPrefs.lastSyncAt = lastSyncAt
                onLibraryChanged()
                pulled = true
                if (!silent) toast("کتابخانه از سرور به‌روزرسانی شد.")
            }.onFailure {
                syncError = it.message ?: "دریافت کتابخانه انجام نشد."
                if (!silent) toast(syncError ?: "دریافت کتابخانه انجام نشد.")
            }
            // Clearing the flag before chaining is required, since pushLibraryNow would otherwise
            // see syncing still true and return without pushing.
            syncing = false
            if (pushAfter && pulled) pushLibraryNow()
        }
    }

    fun pushLibraryNow(interactive: Boolean = false, pullAfter: Boolean = false) {
        val token = ensureAuthorized(!interactive) ?: return
        if (syncing) return
        syncing = true
        syncError = null
        scope.launch {
            runCatching {
                ensureSession(token)
                // The snapshot is built inside the coroutine after the session check, so it
                // reflects local state at send time rather than at the call.
                repo.pushLibrary(buildSnapshot())
            }.onSuccess { timestamp ->
                lastSyncAt = timestamp
                socialPrefs.lastSyncAt = timestamp
                syncError = null
            }.onFailure {
                // Push failures only record the message and never show a toast, unlike a
                // non-silent pull.
                syncError = it.message ?: "همگام‌سازی انجام نشد."
            }
            syncing = false
            // The follow-up pull runs whether or not the push succeeded, and always silently.
            if (pullAfter) pullLibraryNow(silent = true)
        }
    }

    fun reactComment(commentId: Long, reaction: String, authorName: String?) {
        val token = ensureAuthorized() ?: return
        scope.launch {
            runCatching {
                ensureSession(token)
                repo.reactComment(commentId, reaction, authorName)
            }.onSuccess {
                // When page equals 1, the result is applied with update; on any other page it goes
                // through updateNested.
                lastComments = if (page == 1) lastComments.update(it) else lastComments.updateNested(it)
            }.onFailure {
                handleError(it, "ثبت واکنش انجام نشد.")
            }
        }
    }

    fun reactContent(
        kind: String,
        id: String,
        reaction: String,
        emoji: String?,
        title: String?,
        image: String?,
        year: String?,
    ) {
        val token = ensureAuthorized() ?: return
        scope.launch {
            runCatching {
                ensureSession(token)
                repo.reactContent(kind, id, reaction, emoji, title, image, year)
            }.onSuccess {
                // A successful reaction replaces the shown stats with the returned ones and clears
                // any earlier stats error.
                setContentStats(it)
                setContentStatsError(null)
            }.onFailure {
                handleError(it, "ثبت واکنش انجام نشد.")
            }
        }
    }
}
