/*
 * Tracks downloads as SimbaDownloadItem entries in an observable map and mirrors every change into
 * SimbaPrefs, while the byte transfer itself is left to FilmDownloadService, which is driven by
 * intents. enqueue calls init before anything else, and init loads the saved items and turns
 * interrupted ones into paused. State changes pass through update, which persists an item and then
 * publishes it to tasks. When a finished file is needed for playback, the lookup tries the stored
 * uri, then a MediaStore name query, then the public Downloads/Simba folder.
 */
package com.velmefen.simbakatlin.simba.download

import android.annotation.SuppressLint
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore

import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.core.content.ContextCompat

import com.velmefen.simbakatlin.simba.data.SimbaDownloadItem
import com.velmefen.simbakatlin.simba.data.SimbaDownloadRequest
import com.velmefen.simbakatlin.simba.data.SimbaPrefs

import com.google.gson.Gson

import java.io.File
import java.security.MessageDigest

object FilmDownloadManager {
    private const val FOLDER_NAME = "Simba"

    private val gson = Gson()
    /**
     * Keyed by item id; being a Compose snapshot map, UI code reading it is recomposed when
     * entries change.
     */
    val tasks = SnapshotStateMap<String, SimbaDownloadItem>()
    private var prefs: SimbaPrefs? = null
    private var appContext: Context? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    fun init(context: Context) {
        // init runs once per process, so repeated calls from enqueue neither reload prefs nor
        // overwrite entries already in memory.
        if (appContext != null) return
        appContext = context.applicationContext
        prefs = SimbaPrefs(appContext!!)
        // Downloads that were running when the app stopped come back paused.
        val active = prefs?.downloads().orEmpty().map { item ->
            when (item.status) {
                "downloading", "queued", "scheduled" -> item.copy(status = "paused")
                "removing" -> item.copy(status = "completed")
                else -> item
            }
        }
        // The normalized list is written back so that saved statuses agree with the in-memory
        // ones.
        active.forEach { tasks[it.id] = it }
        prefs?.saveDownloads(active)
    }

    fun enqueue(context: Context, request: SimbaDownloadRequest) {
        init(context)
        val existing = tasks[request.id]
        // A download that is already downloading or queued is left alone, so a duplicate enqueue
        // does not restart it.
        if (existing?.status == "downloading" || existing?.status == "queued") return
        // An existing entry keeps its other fields but loses its progress: a paused item at bytes
        // 5000 becomes queued with bytes 0, total 0 and no fileUri or fileName.
        update(
            existing?.copy(
                contentId = request.contentId,
                url = request.url,
                title = request.title,
                image = request.image,
                kind = request.kind,
                quality = request.quality,
                type = request.type,
                episodeId = request.episodeId,
                episodeTitle = request.episodeTitle,
                seasonTitle = request.seasonTitle,
                seasonNumber = request.seasonNumber,
                fileUri = null,
                fileName = null,
                bytes = 0L,
                total = 0L,
                status = "queued",
                startAt = request.startAt,
            ) ?: SimbaDownloadItem(
                id = request.id,
                contentId = request.contentId,
                url = request.url,
                title = request.title,
                image = request.image,
                kind = request.kind,
                quality = request.quality,
                type = request.type,
                episodeId = request.episodeId,
                episodeTitle = request.episodeTitle,
                seasonTitle = request.seasonTitle,
                seasonNumber = request.seasonNumber,
                startAt = request.startAt,
            ),
        )
        // The whole request travels as JSON in the "request" extra, with action ENQUEUE telling
        // the service what to do.
        val intent = Intent(context, FilmDownloadService::class.java).apply {
            action = "com.velmefen.simbakatlin.download.ENQUEUE"
            putExtra("request", gson.toJson(request))
        }
        // From Android O onward a service started for background work must go through
        // startForegroundService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ContextCompat.startForegroundService(context, intent)
        } else {
            context.startService(intent)
        }
    }

    /**
     * resume is the same as retry: it rebuilds a request from the stored item with startAt 0L, and
     * enqueue then resets the tracked progress.
     */
    fun resume(context: Context, item: SimbaDownloadItem) = retry(context, item)

    fun retry(context: Context, item: SimbaDownloadItem) {
        // The arguments are positional, so their order must follow the SimbaDownloadRequest
        // constructor.
        enqueue(context, SimbaDownloadRequest(item.id, item.contentId, item.url, item.title, item.image, item.kind, item.quality, item.type, item.episodeId, item.episodeTitle, item.seasonTitle, item.seasonNumber, 0L))
    }

    fun pause(context: Context, id: String) {
        // Any failure to start the service is swallowed, and the entry is marked paused either
        // way.
        runCatching {
            val intent = Intent(context, FilmDownloadService::class.java).apply {
                action = "com.velmefen.simbakatlin.download.PAUSE"
                putExtra("id", id)
            }
            context.startService(intent)
        }
        // An id that is not tracked leaves state unchanged.
        tasks[id]?.let { update(it.copy(status = "paused")) }
    }

    fun cancel(context: Context, id: String) {
        runCatching {
            val intent = Intent(context, FilmDownloadService::class.java).apply {
                action = "com.velmefen.simbakatlin.download.CANCEL"
                putExtra("id", id)
            }
            context.startService(intent)
        }
        // As in pause, the local status changes even if the intent could not be delivered.
        tasks[id]?.let { update(it.copy(status = "canceled")) }
    }

    fun remove(context: Context, id: String) {
        // The item is captured first so that its fileUri is still known when the file is deleted
        // below.
        val item = tasks[id]
        tasks[id]?.let { update(it.copy(status = "canceled", bytes = 0, error = null)) }
        runCatching {
            val intent = Intent(context, FilmDownloadService::class.java).apply {
                action = "com.velmefen.simbakatlin.download.CANCEL"
                putExtra("id", id)
            }
            context.startService(intent)
        }
        // The finished file and the cache partial file are both deleted before the entry leaves
        // memory and prefs.
        deleteFile(context, item?.fileUri)
        tempFile(context, id).delete()
        tasks.remove(id)
        prefs?.removeDownload(id)
    }

    fun clearAll(context: Context) {
        // The values are copied to a list because remove modifies tasks during the iteration.
        tasks.values.toList().forEach { remove(context, it.id) }
        tasks.clear()
        prefs?.saveDownloads(emptyList())
    }

    fun resolvePlayableUri(context: Context, item: SimbaDownloadItem): String? {
        // The order of lookup is the stored uri, then the newest MediaStore Downloads row whose
        // display name matches, then a non-empty file in Downloads/Simba.
        if (isReadable(context, item.fileUri)) return item.fileUri
        val name = item.fileName?.takeIf { it.isNotBlank() } ?: return null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            runCatching {
                val projection = arrayOf(MediaStore.Downloads._ID)
                val selection = "${MediaStore.Downloads.DISPLAY_NAME} = ?"
                val args = arrayOf(name)
                // The rows are sorted by DATE_ADDED DESC, so only the most recently added file
                // with that name is tried.
                context.contentResolver.query(
                    MediaStore.Downloads.EXTERNAL_CONTENT_URI,
                    projection,
                    selection,
                    args,
                    "${MediaStore.Downloads.DATE_ADDED} DESC",
                )?.use { query ->
                    if (query.moveToFirst()) {
                        val uri = ContentUris.withAppendedId(MediaStore.Downloads.EXTERNAL_CONTENT_URI, query.getLong(0))
                        // runCatching is inline, so this return leaves resolvePlayableUri itself;
                        // a query error just falls through to the folder check.
                        if (isReadable(context, uri.toString())) return uri.toString()
                    }
                }
            }
        }
        val candidates = listOf(
            File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), FOLDER_NAME),
            File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), FOLDER_NAME),
        )
        candidates.firstNotNullOfOrNull { dir ->
            File(dir, name).takeIf { it.isFile && it.length() > 0L }?.let { Uri.fromFile(it).toString() }
        }?.let { return it }
        return null
    }

    /**
     * A content uri counts when a stream can be opened, and that stream is closed at once; a file
     * uri counts when it names a non-empty regular file; every other scheme, and any exception,
     * gives false.
     */
    private fun isReadable(context: Context, uriString: String?): Boolean {
        if (uriString.isNullOrBlank()) return false
        return runCatching {
            val uri = Uri.parse(uriString)
            when (uri.scheme) {
                "content" -> context.contentResolver.openInputStream(uri)?.use { true } ?: false
                "file" -> File(uri.path.orEmpty()).let { it.isFile && it.length() > 0L }
                else -> false
            }
        }.getOrDefault(false)
    }

    /**
     * Only content and file schemes are handled, and errors are ignored.
     */
    fun deleteFile(context: Context, fileUri: String?) {
        if (fileUri.isNullOrBlank()) return
        runCatching {
            val uri = Uri.parse(fileUri)
            when (uri.scheme) {
                "content" -> context.contentResolver.delete(uri, null, null)
                "file" -> uri.path?.let { File(it).delete() }
            }
        }
    }

    // Partial download file in the cache, named after a hash of the download id.
    @SuppressLint("DefaultLocale")
    fun tempFile(context: Context, id: String): File {
        // Each byte is masked to 0..255 so that a negative byte such as -1 formats as "ff";
        // keeping 24 hex characters uses the first 12 digest bytes, and the same id always gives
        // the same path.
        val hash = MessageDigest.getInstance("SHA-256")
            .digest(id.toByteArray())
            .joinToString("") { byte -> String.format("%02x", byte.toInt() and 0xff) }
            .take(24)
        return File(context.cacheDir, "simba_$hash.part")
    }

    /**
     * Reads only the in-memory map, which init fills from prefs.
     */
    fun task(id: String): SimbaDownloadItem? = tasks[id]

    fun update(item: SimbaDownloadItem) {
        // Before init has set prefs the item is kept only in memory; afterwards it is persisted
        // first and then published to tasks.
        prefs?.upsertDownload(item)
        tasks[item.id] = item
    }
}
