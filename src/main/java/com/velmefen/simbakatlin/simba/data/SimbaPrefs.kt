/*
 * Stores player, subtitle, theme, download and taste settings plus the user's local library in one
 * private SharedPreferences file. Scalar settings are typed preference entries behind property
 * getters and setters, and several setters clamp the value before writing. Search recents, saved
 * items, watched items, downloads, playlists and history are kept as Gson JSON strings. Every
 * change reads the whole list through readList, builds a new list and writes it back through
 * writeList. History also has a separate set of hidden keys built by key(), and two merge methods
 * fold remote history and library data into the local lists.
 */
package com.velmefen.simbakatlin.simba.data

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import android.content.Context
import android.graphics.Color
import java.util.UUID

class SimbaPrefs(context: Context) {
    /**
     * Uses the application context, so holding this object does not keep an Activity alive.
     */
    private val prefs = context.applicationContext.getSharedPreferences("simba_prefs", Context.MODE_PRIVATE)
    private val gson = Gson()

    /**
     * The setter clamps to 0.5..2, so setting 3f stores 2f. The getter returns stored values
     * unchanged and defaults to 1f when nothing is stored.
     */
    var playbackRate: Float
        get() = prefs.getFloat(KEY_RATE, 1f)
        set(value) { prefs.edit().putFloat(KEY_RATE, value.coerceIn(0.5f, 2f)).apply() }

    var aspectMode: String
        get() = prefs.getString(KEY_ASPECT, "zoom") ?: "zoom"
        set(value) { prefs.edit().putString(KEY_ASPECT, value).apply() }

    /**
     * Clamped to 10..34 on write, so a request for 40 stores 34. The default is 16.
     */
    var subtitleSize: Int
        get() = prefs.getInt(KEY_SUBTITLE_SIZE, 16)
        set(value) { prefs.edit().putInt(KEY_SUBTITLE_SIZE, value.coerceIn(10, 34)).apply() }

    var subtitleTextColor: Int
        get() = prefs.getInt(KEY_SUBTITLE_TEXT, Color.WHITE)
        set(value) { prefs.edit().putInt(KEY_SUBTITLE_TEXT, value).apply() }

    var subtitleBackground: Int
        get() = prefs.getInt(KEY_SUBTITLE_BG, 0xB3000000.toInt())
        set(value) { prefs.edit().putInt(KEY_SUBTITLE_BG, value).apply() }

    var subtitleFont: String
        get() = prefs.getString(KEY_SUBTITLE_FONT, "vazirmatn") ?: "vazirmatn"
        set(value) { prefs.edit().putString(KEY_SUBTITLE_FONT, value).apply() }

    var accentColor: Int
        get() = prefs.getInt(KEY_ACCENT, 0xFF22C55E.toInt())
        set(value) { prefs.edit().putInt(KEY_ACCENT, value).apply() }

    var lightTheme: Boolean
        get() = prefs.getBoolean(KEY_LIGHT_THEME, false)
        set(value) { prefs.edit().putBoolean(KEY_LIGHT_THEME, value).apply() }

    var downloadMode: String
        get() = prefs.getString(KEY_DOWNLOAD_MODE, "internal") ?: "internal"
        set(value) { prefs.edit().putString(KEY_DOWNLOAD_MODE, value).apply() }

    /**
     * Clamped to 0..1440 minutes, so a negative delay becomes 0 and nothing above a full day is
     * stored.
     */
    var downloadDelayMinutes: Int
        get() = prefs.getInt(KEY_DOWNLOAD_DELAY, 0)
        set(value) { prefs.edit().putInt(KEY_DOWNLOAD_DELAY, value.coerceIn(0, 1440)).apply() }

    var downloadScheduleEnabled: Boolean
        get() = prefs.getBoolean(KEY_DOWNLOAD_SCHEDULE_ENABLED, false)
        set(value) { prefs.edit().putBoolean(KEY_DOWNLOAD_SCHEDULE_ENABLED, value).apply() }

    /**
     * The start and stop hours are each clamped independently to 0..23. Nothing here requires the
     * start hour to come before the stop hour.
     */
    var downloadStartHour: Int
        get() = prefs.getInt(KEY_DOWNLOAD_START_HOUR, 2)
        set(value) { prefs.edit().putInt(KEY_DOWNLOAD_START_HOUR, value.coerceIn(0, 23)).apply() }

    var downloadStopHour: Int
        get() = prefs.getInt(KEY_DOWNLOAD_STOP_HOUR, 7)
        set(value) { prefs.edit().putInt(KEY_DOWNLOAD_STOP_HOUR, value.coerceIn(0, 23)).apply() }

    /**
     * The set returned by getStringSet is copied with toSet(), so callers never hold the instance
     * SharedPreferences owns.
     */
    var favoriteGenres: Set<String>
        get() = prefs.getStringSet(KEY_FAVORITE_GENRES, emptySet())?.toSet() ?: emptySet()
        set(value) { prefs.edit().putStringSet(KEY_FAVORITE_GENRES, value).apply() }

    var favoriteCountries: Set<String>
        get() = prefs.getStringSet(KEY_FAVORITE_COUNTRIES, emptySet())?.toSet() ?: emptySet()
        set(value) { prefs.edit().putStringSet(KEY_FAVORITE_COUNTRIES, value).apply() }

    var profileTasteDone: Boolean
        get() = prefs.getBoolean(KEY_PROFILE_TASTE_DONE, false)
        set(value) { prefs.edit().putBoolean(KEY_PROFILE_TASTE_DONE, value).apply() }

    /**
     * Queries shorter than two characters after trimming are ignored. Older entries that contain
     * the new query are dropped, so adding "bat" removes "batman". The new query goes first and
     * the list keeps 12 entries.
     */
    fun addSearch(query: String) {
        val clean = query.trim()
        if (clean.length < 2) return
        val next = (listOf(clean) + searchRecents().filterNot { it.contains(clean) }).take(12)
        writeList(KEY_SEARCH, next)
    }

    fun clearSearch() {
        writeList(KEY_SEARCH, emptyList<String>())
    }

    fun searchRecents() = readList<String>(KEY_SEARCH)
    fun saved() = readList<SimbaSavedItem>(KEY_SAVED)
    fun watched() = readList<SimbaWatchedItem>(KEY_WATCHED)
    fun downloads() = readList<SimbaDownloadItem>(KEY_DOWNLOADS)
    fun playlists() = readList<SimbaPlaylist>(KEY_PLAYLISTS)

    /**
     * Deserializes up to four stored lists. The check stops at the first one that is not empty.
     */
    fun hasLocalLibrary(): Boolean = saved().isNotEmpty() || watched().isNotEmpty() || playlists().isNotEmpty() || downloads().isNotEmpty()

    fun isSaved(id: String?, kind: String?) = saved().any { it.id == id && it.kind == kind }

    /**
     * Returns true when the poster was added and false when it was removed or has no id. New items
     * go to the front, and the "serie" or "movie" kind must match the kind strings used by isSaved
     * and removeSaved.
     */
    fun toggleSaved(poster: SimbaPoster): Boolean {
        val id = poster.id ?: return false
        val kind = if (poster.isSeries) "serie" else "movie"
        val list = saved().toMutableList()
        val exists = list.any { it.id == id && it.kind == kind }
        if (exists) list.removeAll { it.id == id && it.kind == kind }
        else list.add(0, SimbaSavedItem(id = id, kind = kind, title = poster.title.orEmpty(), image = poster.image, cover = poster.cover, year = poster.year))
        writeList(KEY_SAVED, list)
        return !exists
    }

    fun removeSaved(id: String, kind: String) {
        writeList(KEY_SAVED, saved().filterNot { it.id == id && it.kind == kind })
    }

    fun clearSaved() {
        writeList(KEY_SAVED, emptyList<SimbaSavedItem>())
    }

    /**
     * Entries with a blank contentId are ignored. Any earlier entry for the same content and
     * episode is replaced, the new copy is stamped with the current time and placed first, and the
     * list keeps 300 entries.
     */
    fun markWatched(item: SimbaWatchedItem) {
        if (item.contentId.isBlank()) return
        val next = watched().filterNot { it.contentId == item.contentId && it.episodeId == item.episodeId }.toMutableList()
        next.add(0, item.copy(watchedAt = System.currentTimeMillis()))
        writeList(KEY_WATCHED, next.take(300))
    }

    fun clearWatched() {
        writeList(KEY_WATCHED, emptyList<SimbaWatchedItem>())
    }

    fun clearWatchedFor(contentId: String) {
        writeList(KEY_WATCHED, watched().filterNot { it.contentId == contentId })
    }

    /**
     * When episodeId is null, any watched entry for the content counts, including episode entries.
     */
    fun isWatched(contentId: String?, episodeId: String? = null): Boolean {
        if (contentId.isNullOrBlank()) return false
        return watched().any { it.contentId == contentId && (episodeId == null || it.episodeId == episodeId) }
    }

    fun watchedEpisodes(contentId: String): List<SimbaWatchedItem> = watched().filter { it.contentId == contentId && it.episodeId != null }

    /**
     * An existing download with the same id is replaced in place and keeps its position. A new id
     * is inserted at the front.
     */
    fun upsertDownload(item: SimbaDownloadItem) {
        val next = downloads().toMutableList()
        val index = next.indexOfFirst { it.id == item.id }
        if (index >= 0) next[index] = item else next.add(0, item)
        saveDownloads(next)
    }

    fun saveDownloads(items: List<SimbaDownloadItem>) = writeList(KEY_DOWNLOADS, items)

    fun removeDownload(id: String) {
        saveDownloads(downloads().filterNot { it.id == id })
    }

    fun history() = readList<SimbaHistoryItem>(KEY_HISTORY)

    fun hiddenHistoryKeys(): Set<String> = prefs.getStringSet(KEY_HIDDEN_HISTORY, emptySet())?.toSet() ?: emptySet()

    /**
     * Positions under five seconds are not recorded. Saving first removes any hidden mark for this
     * entry, so it shows again. A position within 20 seconds of a known duration is stored as 0:
     * with duration 3,600,000 and position 3,590,000, 3,590,000 ≥ 3,580,000, so 0 is stored. The
     * entry moves to the front, and the list keeps 100 entries.
     */
    fun saveHistory(item: SimbaHistoryItem) {
        if (item.id.isBlank() || item.position < 5_000L) return
        unhideHistory(item.id, item.episodeId)
        val stored = if (item.duration > 0L && item.position >= item.duration - 20_000L) item.copy(position = 0L) else item
        val next = history().filterNot { it.id == stored.id && it.episodeId == stored.episodeId }.toMutableList()
        next.add(0, stored.copy(updatedAt = System.currentTimeMillis()))
        writeList(KEY_HISTORY, next.take(100))
    }

    fun removeHistory(id: String, episodeId: String?) {
        writeList(KEY_HISTORY, history().filterNot { it.id == id && it.episodeId == episodeId })
    }

    /**
     * Only records the key in the hidden set. The history list itself is left unchanged, and
     * removeHistory deletes entries.
     */
    fun hideHistory(id: String, episodeId: String?) {
        // key("42", null) gives "42|", the same key an empty-string episodeId produces.
        val hiddenKey = key(id, episodeId)
        val next = hiddenHistoryKeys().toMutableSet().apply { add(hiddenKey) }
        prefs.edit().putStringSet(KEY_HIDDEN_HISTORY, next).apply()
    }

    fun unhideHistory(id: String, episodeId: String?) {
        val hiddenKey = key(id, episodeId)
        val current = hiddenHistoryKeys()
        if (!current.contains(hiddenKey)) return
        prefs.edit().putStringSet(KEY_HIDDEN_HISTORY, current - hiddenKey).apply()
    }

    fun clearHistoryFor(contentId: String) {
        writeList(KEY_HISTORY, history().filterNot { it.id == contentId })
    }

    fun clearHistory() {
        writeList(KEY_HISTORY, emptyList<SimbaHistoryItem>())
    }

    /**
     * Merges remote history items into the local history, only overwriting an item when the
     * local copy is not newer (updatedAt) than the remote one. Returns the number of items taken over.
     */
    fun mergeRemoteHistory(remote: List<SimbaHistoryItem>): Int {
        if (remote.isEmpty()) return 0
        // Keyed by key(id, episodeId), so a remote entry replaces the local entry for the same
        // content and episode instead of being added beside it.
        val byKey = LinkedHashMap<String, SimbaHistoryItem>()
        // Load locals first (they'll be the base into which remotes are merged in)
        for (local in history()) {
            byKey[key(local.id, local.episodeId)] = local
        }
        var upserted = 0
        for (remoteRaw in remote) {
            if (remoteRaw.id.isBlank()) continue
            // A finished remote entry is reset to position 0; the 5-second check below reads the
            // position the remote sent. Ties on updatedAt go to the remote copy, and each accepted
            // item counts towards the returned number even if it equals the local one.
            val remoteItem = if (remoteRaw.duration > 0L && remoteRaw.position >= remoteRaw.duration - 20_000L && remoteRaw.position > 5_000L) {
                remoteRaw.copy(position = 0L)
            } else remoteRaw
            if (remoteRaw.position < 5_000L) continue
            val itemKey = key(remoteItem.id, remoteItem.episodeId)
            val local = byKey[itemKey]
            if (local == null || remoteItem.updatedAt >= local.updatedAt) {
                byKey[itemKey] = remoteItem
                upserted++
            }
        }
        // Nothing is written when no remote entry was accepted. Otherwise the combined entries are
        // ordered newest first by updatedAt, and 100 are kept.
        if (upserted > 0) {
            val merged = byKey.values.sortedByDescending { it.updatedAt }.take(100)
            writeList(KEY_HISTORY, merged)
        }
        return upserted
    }

    /**
     * Merges a remote library into the local one. Saved and watched items are unioned, newest
     * first, capped per type; local playlists win over remote ones with the same id.
     */
    fun mergeRemoteLibrary(remoteSaved: List<SimbaSavedItem>, remoteWatched: List<SimbaWatchedItem>, remotePlaylists: List<SimbaPlaylist>) {
        // distinctBy keeps the first occurrence, so for a duplicate id and kind the local item
        // survives even if the remote copy has a later addedAt. The survivors are then sorted and
        // 500 are kept.
        val mergedSaved = (this.saved() + remoteSaved)
            .distinctBy { it.id to it.kind }
            .sortedByDescending { it.addedAt }
            .take(500)
        // Duplicates are judged by contentId, episodeId and kind, and local copies win. The cap of
        // 1000 is larger than the 300 that markWatched keeps.
        val mergedWatched = (this.watched() + remoteWatched)
            .distinctBy { Triple(it.contentId, it.episodeId, it.kind) }
            .sortedByDescending { it.watchedAt }
            .take(1000)
        val localPlaylists = this.playlists()
        // With no local playlists, the remote list is stored as given. Otherwise the local
        // playlists come first in their own order, followed by remote playlists whose ids are new.
        val mergedPlaylists = if (localPlaylists.isNotEmpty()) {
            val byId = LinkedHashMap<String, SimbaPlaylist>()
            for (playlist in localPlaylists) byId[playlist.id] = playlist
            for (playlist in remotePlaylists) byId.putIfAbsent(playlist.id, playlist)
            byId.values.toList()
        } else remotePlaylists
        writeList(KEY_SAVED, mergedSaved)
        writeList(KEY_WATCHED, mergedWatched)
        writeList(KEY_PLAYLISTS, mergedPlaylists)
    }

    /**
     * A null episodeId matches only entries stored without an episode and never an episode entry.
     * The first match is the most recently saved entry, because saving puts entries at the front.
     */
    fun historyFor(id: String?, episodeId: String?): SimbaHistoryItem? {
        if (id.isNullOrBlank()) return null
        val items = history()
        if (episodeId != null) return items.firstOrNull { it.id == id && it.episodeId == episodeId }
        return items.firstOrNull { it.id == id && it.episodeId == null }
    }

    /**
     * The name is trimmed and cut to 60 characters, and a blank result returns null. The id is
     * "pl-" followed by a random UUID, and the new playlist is placed first.
     */
    fun createPlaylist(name: String): SimbaPlaylist? {
        val clean = name.trim().take(60)
        if (clean.isBlank()) return null
        val item = SimbaPlaylist(id = "pl-${UUID.randomUUID()}", name = clean)
        writeList(KEY_PLAYLISTS, listOf(item) + playlists())
        return item
    }

    fun deletePlaylist(id: String) {
        writeList(KEY_PLAYLISTS, playlists().filterNot { it.id == id })
    }

    fun playlist(id: String): SimbaPlaylist? = playlists().firstOrNull { it.id == id }

    /**
     * Returns false when the poster has no id, the playlist is not found, or the same id and kind
     * are already in it. Otherwise the item is put at the front of that playlist.
     */
    fun addToPlaylist(playlistId: String, poster: SimbaPoster): Boolean {
        val id = poster.id ?: return false
        val kind = if (poster.isSeries) "serie" else "movie"
        val next = playlists().toMutableList()
        val index = next.indexOfFirst { it.id == playlistId }
        if (index < 0) return false
        val playlist = next[index]
        if (playlist.items.any { it.id == id && it.kind == kind }) return false
        next[index] = playlist.copy(items = listOf(SimbaPlaylistItem(id, kind, poster.title.orEmpty(), poster.image, poster.year)) + playlist.items)
        writeList(KEY_PLAYLISTS, next)
        return true
    }

    /**
     * An unknown playlist id is ignored, and nothing is written.
     */
    fun removeFromPlaylist(playlistId: String, contentId: String, kind: String) {
        val next = playlists().toMutableList()
        val index = next.indexOfFirst { it.id == playlistId }
        if (index < 0) return
        val playlist = next[index]
        next[index] = playlist.copy(items = playlist.items.filterNot { it.id == contentId && it.kind == kind })
        writeList(KEY_PLAYLISTS, next)
    }

    /**
     * Stored as a JSON set under its own key. A missing or unreadable value yields an empty
     * mutable set, so callers can add to the result directly.
     */
    fun freeUsedIds(): MutableSet<String> {
        val raw = prefs.getString(KEY_FREE_USED, null) ?: return linkedSetOf()
        return runCatching { gson.fromJson<Set<String>>(raw, object : TypeToken<Set<String>>() {}.type).toMutableSet() }.getOrElse { linkedSetOf() }
    }

    fun freeUsedCount(): Int = freeUsedIds().size

    /**
     * The set is written back only when add reports a new key. Repeated calls with the same key
     * cost no write.
     */
    fun markFreeUsed(contentKey: String) {
        val ids = freeUsedIds()
        if (ids.add(contentKey)) prefs.edit().putString(KEY_FREE_USED, gson.toJson(ids)).apply()
    }

    fun resetFreeUsed() {
        prefs.edit().remove(KEY_FREE_USED).apply()
    }

    /**
     * The reified type lets TypeToken capture the element type, so Gson builds the real item
     * classes. A missing key, JSON null or malformed JSON all give an empty list.
     */
    private inline fun <reified T> readList(key: String): List<T> {
        val raw = prefs.getString(key, null) ?: return emptyList()
        val type = object : TypeToken<List<T>>() {}.type
        return runCatching { gson.fromJson<List<T>>(raw, type) ?: emptyList() }.getOrDefault(emptyList())
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background. A
     * read right after a write sees the new list.
     */
    private fun <T> writeList(key: String, list: List<T>) {
        prefs.edit().putString(key, gson.toJson(list)).apply()
    }

    /**
     * Joins the id and episode id with "|", using an empty episode part for null. Hidden history
     * and mergeRemoteHistory both rely on this format.
     */
    private fun key(id: String, episodeId: String?) = "$id|${episodeId.orEmpty()}"

    /**
     * These strings are the stored preference names. Changing one makes values saved under the old
     * name unreadable through this class.
     */
    private companion object {
        const val KEY_RATE = "rate"
        const val KEY_ASPECT = "aspect"
        const val KEY_SUBTITLE_SIZE = "subtitle_size"
        const val KEY_SUBTITLE_TEXT = "subtitle_text_color"
        const val KEY_SUBTITLE_BG = "subtitle_background"
        const val KEY_SUBTITLE_FONT = "subtitle_font_v2"
        const val KEY_ACCENT = "accent_color"
        const val KEY_LIGHT_THEME = "light_theme"
        const val KEY_SEARCH = "search"
        const val KEY_SAVED = "saved"
        const val KEY_WATCHED = "watched"
        const val KEY_DOWNLOADS = "downloads"
        const val KEY_HISTORY = "history"
        const val KEY_PLAYLISTS = "playlists"
        const val KEY_FREE_USED = "free_used"
        const val KEY_DOWNLOAD_MODE = "download_mode"
        const val KEY_DOWNLOAD_DELAY = "download_delay_minutes"
        const val KEY_DOWNLOAD_SCHEDULE_ENABLED = "download_schedule_enabled"
        const val KEY_DOWNLOAD_START_HOUR = "download_start_hour"
        const val KEY_DOWNLOAD_STOP_HOUR = "download_stop_hour"
        const val KEY_HIDDEN_HISTORY = "hidden_history"
        const val KEY_FAVORITE_GENRES = "favorite_genres"
        const val KEY_FAVORITE_COUNTRIES = "favorite_countries"
        const val KEY_PROFILE_TASTE_DONE = "profile_taste_done"
    }
}
