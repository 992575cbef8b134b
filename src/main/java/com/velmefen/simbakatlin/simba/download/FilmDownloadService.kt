/*
 * Keeps one coroutine job per download id on an IO scope. ENQUEUE replaces any job for that id,
 * while PAUSE and CANCEL only cancel it. Each job waits out its schedule and streams the body to
 * FilmDownloadManager's temp file. It then moves that file to a named file, posting every status
 * change to the main thread. The jobs map is touched only from onStartCommand and from main-thread
 * posts. The service stops itself once no job in it is active.
 */
package com.velmefen.simbakatlin.simba.download

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import com.velmefen.simbakatlin.simba.data.SimbaDownloadItem
import com.velmefen.simbakatlin.simba.data.SimbaDownloadRequest
import com.velmefen.simbakatlin.simba.data.SimbaPrefs
import com.google.gson.Gson
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

// Fetches queued downloads over HTTP into app storage; started by FilmDownloadManager's intents.
class FilmDownloadService : Service() {
    /**
     * SupervisorJob keeps one download's failure from cancelling the others; onDestroy cancels
     * them all at once.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val jobs = mutableMapOf<String, Job>()
    private val main = Handler(Looper.getMainLooper())

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        FilmDownloadManager.init(this)
        // From API 26 the service runs in the foreground with a low-importance notification while
        // it handles the action.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) startForeground(NOTIFICATION_ID, notification())
        when (intent?.action) {
            "com.velmefen.simbakatlin.download.ENQUEUE" ->
                Gson().fromJson(intent.getStringExtra("request"), SimbaDownloadRequest::class.java)?.let(::start)
            "com.velmefen.simbakatlin.download.PAUSE", "com.velmefen.simbakatlin.download.CANCEL" ->
                jobs.remove(intent.getStringExtra("id"))?.cancel()
        }
        // An intent that starts nothing, or a pause or cancel of the last active job, stops the
        // service here.
        stopIfIdle()
        // If the process is killed, the system does not restart the service with a null intent.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    private fun start(request: SimbaDownloadRequest) {
        // Cancelling the earlier job first leaves only the new job in the map for a re-enqueued
        // id.
        jobs.remove(request.id)?.cancel()
        jobs[request.id] = scope.launch {
            try {
                val prefs = SimbaPrefs(applicationContext)
                // Waits for the requested start time and the allowed hours.
                while (System.currentTimeMillis() < request.startAt || !FilmDownloadSchedule.withinWindow(prefs)) {
                    setStatus(request.id) { it.copy(status = "scheduled") }
                    // Waits the time left until startAt, clamped to 1 to 60 seconds. A start 90 s
                    // away waits 60 s, then 30 s. Once startAt has passed, the difference is
                    // negative and clamps to 1 s, so a wait outside the allowed hours polls every
                    // second.
                    delay((request.startAt - System.currentTimeMillis()).coerceIn(1_000L, 60_000L))
                }
                fetch(request)
            } catch (e: Exception) {
                // A cancellation rethrows here, so a paused or canceled download is not marked
                // failed.
                ensureActive()
                setStatus(request.id) { it.copy(status = "failed", error = e.message ?: "دانلود انجام نشد.") }
            } finally {
                // Runs after the job ends, on the main thread. It removes the entry only if that
                // entry is not active, since a newer job for the same id may already hold the
                // slot.
                main.post { if (jobs[request.id]?.isActive != true) jobs.remove(request.id); stopIfIdle() }
            }
        }
    }

    // Resumes from the partial file with a Range request; a server ignoring the range restarts from zero.
    private suspend fun fetch(request: SimbaDownloadRequest) {
        val part = FilmDownloadManager.tempFile(this, request.id)
        val connection = URL(request.url).openConnection() as HttpURLConnection
        // Asks only for the bytes after those already on disk: a 5 000 000-byte part sends
        // bytes=5000000-.
        if (part.length() > 0L) connection.setRequestProperty("Range", "bytes=${part.length()}-")
        try {
            val code = connection.responseCode
            if (code !in 200..299) throw IllegalStateException("HTTP $code")
            // Only 206 Partial Content appends. Any other 2xx reply truncates the part and counts
            // from zero.
            val append = code == 206
            var done = if (append) part.length() else 0L
            // On a 206 the content length covers only the remaining bytes, so the total adds what
            // is stored: 5 MB kept plus 20 MB sent gives 25 MB. An unknown length of -1 gives 0.
            val total = connection.contentLengthLong.let { if (it >= 0) it + done else 0L }
            setStatus(request.id) { it.copy(status = "downloading", bytes = done, total = total, error = null) }
            connection.inputStream.use { input ->
                FileOutputStream(part, append).use { output ->
                    val buffer = ByteArray(64 * 1024)
                    var lastReport = 0L
                    while (true) {
                        // Checked before each 64 KB read, so a cancel stops the copy between reads
                        // and leaves the part file for a later Range resume.
                        currentCoroutineContext().ensureActive()
                        val read = input.read(buffer)
                        if (read < 0) break
                        output.write(buffer, 0, read)
                        done += read
                        // Progress is posted at most about twice a second. The copy into bytes
                        // fixes the value the posted lambda sees, since done keeps changing.
                        if (System.currentTimeMillis() - lastReport > 500L) {
                            lastReport = System.currentTimeMillis()
                            val bytes = done
                            setStatus(request.id) { it.copy(bytes = bytes) }
                        }
                    }
                }
            }
            // Uses the external Movies directory when it is available, else internal storage, in a
            // Simba subfolder.
            val dir = File(getExternalFilesDir(Environment.DIRECTORY_MOVIES) ?: filesDir, "Simba").apply { mkdirs() }
            val name = fileName(request, connection.url.path)
            val target = File(dir, name)
            // Any earlier file of that name is replaced. When the rename fails, the part is copied
            // over and then deleted.
            target.delete()
            if (!part.renameTo(target)) part.copyTo(target, overwrite = true).also { part.delete() }
            val bytes = done
            setStatus(request.id) {
                it.copy(status = "completed", bytes = bytes, total = bytes, fileUri = Uri.fromFile(target).toString(), fileName = name)
            }
        } finally {
            connection.disconnect()
        }
    }

    private fun fileName(request: SimbaDownloadRequest, path: String): String {
        // Takes the extension from the URL path's last segment, at most 5 characters, and uses mp4
        // when there is no dot: /v/film.mkv gives mkv, /v/stream gives mp4.
        val ext = path.substringAfterLast('/').substringAfterLast('.', "mp4").take(5)
        // Joins title, episode title and quality with underscores and turns each run of other
        // characters into one underscore. A blank result falls back to the id. The id's hash as an
        // unsigned int is appended after it.
        val base = listOfNotNull(request.title, request.episodeTitle, request.quality)
            .joinToString("_").replace(Regex("[^\\p{L}\\p{N}._-]+"), "_").trim('_').ifBlank { request.id }
        return "${base}_${request.id.hashCode().toUInt()}.$ext"
    }

    // Updates run on the main thread; a download removed or no longer running is left alone.
    private fun setStatus(id: String, change: (SimbaDownloadItem) -> SimbaDownloadItem) {
        main.post {
            val item = FilmDownloadManager.task(id) ?: return@post
            // Late posts from a job that was paused or canceled do not overwrite that status.
            if (item.status == "paused" || item.status == "canceled") return@post
            FilmDownloadManager.update(change(item))
        }
    }

    private fun stopIfIdle() {
        // Counts only active jobs, so finished entries still in the map do not keep the service
        // running.
        if (jobs.values.none { it.isActive }) stopSelf()
    }

    private fun notification(): Notification {
        // Creating a channel that already exists does not add a second one, so this can run on
        // every start.
        getSystemService(NotificationManager::class.java)?.createNotificationChannel(NotificationChannel(CHANNEL, "دانلودها", NotificationManager.IMPORTANCE_LOW))
        return Notification.Builder(this, CHANNEL)
            .setSmallIcon(android.R.drawable.stat_sys_download)
            .setContentTitle("دانلود سیمبا")
            .build()
    }

    private companion object {
        const val CHANNEL = "simba_downloads"
        const val NOTIFICATION_ID = 4101
    }
}
