/*
 * Part of the film screen's controller, covering playback gating, downloads and the player launch.
 * allowFreePlayback counts distinct titles or episodes in prefs against a free limit and opens the
 * paywall once that limit is reached. Download requests are built from a poster and source and
 * either queued with FilmDownloadManager or handed to IDM or ADM. On old Android versions, queuing
 * is deferred into the pendingStorage fields while storage permission is requested. The companion
 * helpers set pendingDownloadEpisode and pendingDownloadSource before opening the download-mode
 * sheet, and executeDownload later reads the episode and clears both once the download has been
 * handed off.
 */
package com.velmefen.simbakatlin.simba

import K3.m_2
import M1.j_2
import T3.g_2
import s4.t_2
import s4.v_2
import com.velmefen.simbakatlin.simba.data.SimbaApi
import com.velmefen.simbakatlin.simba.data.SimbaCountry
import com.velmefen.simbakatlin.simba.data.SimbaDownloadRequest
import com.velmefen.simbakatlin.simba.data.SimbaEpisode
import com.velmefen.simbakatlin.simba.data.SimbaPoster
import com.velmefen.simbakatlin.simba.data.SimbaPrefs
import com.velmefen.simbakatlin.simba.data.SimbaSeason
import com.velmefen.simbakatlin.simba.data.SimbaSource
import com.velmefen.simbakatlin.simba.data.SimbaSubtitlePayload
import com.velmefen.simbakatlin.simba.download.FilmDownloadManager
import com.velmefen.simbakatlin.simba.download.FilmDownloadSchedule
import com.velmefen.simbakatlin.simba.player.FilmPlayerActivity
import com.velmefen.simbakatlin.simba.social.FilmSocialController
import com.velmefen.simbakatlin.simba.social.SocialTweet
import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import java.util.regex.Pattern

/**
 * Toasts, pausing music and the storage permission request arrive as callbacks, so this class only
 * invokes them and never shows UI itself.
 */
class FilmController private constructor(
    private val context: Context,
    private val prefs: SimbaPrefs,
    private val isSubscribed: () -> Boolean,
    private val toast: (String) -> Unit,
    private val pauseMusic: () -> Unit,
    private val onRequestStoragePermission: () -> Unit,
    private val scope: t_2,
    private val social: FilmSocialController,
) {
    private val api = SimbaApi()

    private val gson = m_2()
    /**
     * Read and reset by launchPlayer; partyHost is only sent to the player when a code is set.
     */
    private var partyCode: String? = null
    private var partyHost = false
    /**
     * Filled by downloadEpisode and onDownloadSourceResolved just before the download-mode sheet
     * opens.
     */
    private var pendingDownloadEpisode: SimbaEpisode? = null
    private var pendingDownloadSource: SimbaSource? = null
    private var pendingStoragePoster: SimbaPoster? = null
    private var pendingStorageSource: SimbaSource? = null
    private var pendingStorageEpisode: SimbaEpisode? = null

    // Without a subscription only seven distinct titles or episodes can be played for free.
    private fun allowFreePlayback(poster: SimbaPoster): Boolean {
        // Subscribers are never counted, so their plays leave the free-use list unchanged.
        if (isSubscribed()) return true
        val used = prefs.freeUsedIds()
        // Example: a series with id "42", a current episode without an id, season index 0 and
        // episode index 2 gives "serie:42:1_3". A movie with a null id and title "Dune" gives
        // "movie:Dune". Posters with neither id nor title share one key per type and episode.
        val episodeKey = if (poster.isSeries) {
            val episode =
                currentEpisode()?.id?.takeIf(String::isNotBlank)
                    ?: "${selectedSeasonIndex + 1}_${selectedEpisodeIndex + 1}"
            "serie:${poster.id ?: poster.title ?: ""}:$episode"
        } else {
            "movie:${poster.id ?: poster.title.orEmpty()}"
        }

        // A key already counted replays without using another free slot.
        if (used.contains(episodeKey)) return true
        // With seven keys stored, an eighth distinct title is refused; the >= also refuses if more
        // than seven were somehow stored.
        if (used.size >= 7) {
            paywallMessage =
                "۷ تماشای رایگان شما تمام شده است. برای تماشای «${poster.title.orEmpty()}» اشتراک سیمبا پلاس را تهیه کن."
            paywallOpen = true
            return false
        }

        // Only recorded once the limit check passes, so a refused title never takes a slot.
        prefs.markFreeUsed(episodeKey)
        return true
    }

    /**
     * Trims each term, drops blank and mixed-script terms, removes case-insensitive duplicates
     * keeping the first, then keeps at most 20. Example: [" Dune ", "DUNE", ""] becomes ["Dune"].
     */
    private fun cleanTrendingTerms(items: List<String>): List<String> {
        val persianPattern = Pattern.compile("[\u0600-\u06FF]")
        val latinPattern = Pattern.compile("[A-Za-z]")
        return items
            .map { it.trim() }
            .filterNot(String::isBlank)
            .filterNot {
                // Terms mixing Persian and Latin letters are dropped.
                persianPattern.matcher(it).find() && latinPattern.matcher(it).find()
            }
            .distinctBy { it.lowercase() }
            .take(20)
    }

    /**
     * Duplicates are found by trimmed title and are case-sensitive; the first country with each
     * title is kept, with its title left untrimmed.
     */
    private fun curatedCountries(items: List<SimbaCountry>): List<SimbaCountry> =
        items
            .filter { !it.title.isNullOrBlank() }
            .distinctBy { it.title.orEmpty().trim() }

    /**
     * The default episode is taken from the current selection when the call is made, not when the
     * download later runs.
     */
    private fun enqueueDownload(
        poster: SimbaPoster,
        source: SimbaSource,
        episode: SimbaEpisode? = if (poster.isSeries) currentEpisode() else null,
    ) {
        // Older Android versions need the storage permission before a download can be saved.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            val granted =
                context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                    PackageManager.PERMISSION_GRANTED
            if (!granted) {
                // Kept so the download can be resumed once the storage permission result comes
                // back.
                pendingStoragePoster = poster
                pendingStorageSource = source
                pendingStorageEpisode = episode
                toast("برای ذخیره دانلود، اجازه دسترسی به حافظه را بده.")
                onRequestStoragePermission()
                return
            }
        }

        enqueueDownloadNow(poster, source, episode)
    }

    private fun enqueueDownloadNow(
        poster: SimbaPoster,
        source: SimbaSource,
        episode: SimbaEpisode? = if (poster.isSeries) currentEpisode() else null,
    ) {
        val url = source.url
        // Returning here means nothing is queued and no library sync is scheduled.
        if (url.isNullOrBlank()) {
            toast("لینک دانلود معتبر نیست.")
            return
        }

        // The first argument is the request id. Example: poster id 5, no episode and a source
        // without an id give "simba_5_main_" followed by the URL's hashCode. The last argument is
        // the start time: a delay of 15 minutes adds 900000 ms to now, and 0 means now. Movies
        // pass season number 0, while series pass a 1-based season.
        val request =
            SimbaDownloadRequest(
                "simba_${poster.id}_${episode?.id ?: "main"}_${source.id ?: url.hashCode()}",
                poster.id,
                url,
                poster.title.orEmpty(),
                api.resolveImage(poster.image ?: poster.cover),
                if (poster.isSeries) "serie" else "movie",
                source.quality,
                source.type,
                episode?.id,
                episode?.title,
                if (poster.isSeries) currentSeason()?.title else null,
                if (poster.isSeries) selectedSeasonIndex + 1 else 0,
                System.currentTimeMillis() + (downloadDelayMinutes * 60_000L),
            )
        FilmDownloadManager.enqueue(context, request)
        // Scheduled only after the request is queued, so a failed URL check never triggers a sync.
        social.scheduleLibrarySync()
        val scheduleText =
            if (downloadScheduleEnabled) {
                " • بازه دانلود: ${FilmDownloadSchedule.summary(prefs)}"
            } else {
                ""
            }
        toast(
            if (downloadDelayMinutes > 0) {
                "دانلود برای $downloadDelayMinutes دقیقه دیگر زمان\u200cبندی شد$scheduleText"
            } else {
                "دانلود در صف قرار گرفت$scheduleText"
            },
        )
    }

    private fun executeDownload(source: SimbaSource) {
        // Without a loaded detail, nothing happens and the pending fields stay as they are.
        val movie = detail ?: return
        // Episode and mode are read before the coroutine starts, so later changes to the sheet
        // don't alter this download.
        val episodeTarget = pendingDownloadEpisode
        val mode = downloadMode
        v_2.s(scope) {
            // When secureSource returns null it has already shown a toast, and the early return
            // leaves the pending source and episode set.
            val resolved =
                secureSource(movie, source, episodeTarget, "download")
                    ?: return@s
            when (mode) {
                // Going through enqueueDownload keeps the storage-permission check for internal
                // downloads.
                FilmDownloadMode.Internal ->
                    enqueueDownload(movie, resolved, episodeTarget)
                FilmDownloadMode.Idm, FilmDownloadMode.Adm -> {
                    val url = resolved.url.orEmpty()
                    if (url.isBlank()) {
                        toast("لینک دانلود معتبر نیست.")
                    } else {
                        // The trailing lambda shows a not-installed toast naming the chosen
                        // downloader.
                        FilmExternalDownloaders.open(
                            context = context,
                            url = url,
                            title = movie.title.orEmpty(),
                            mode = mode,
                        ) {
                            toast(
                                when (mode) {
                                    FilmDownloadMode.Idm -> "IDM روی دستگاه نصب نیست."
                                    else -> "ADM روی دستگاه نصب نیست."
                                },
                            )
                        }
                    }
                }
            }
            // Cleared only after the download was handed off.
            pendingDownloadSource = null
            pendingDownloadEpisode = null
        }
    }

    /**
     * Gives the index of the first episode that has sources. Example: [no sources, has sources]
     * gives 1. A null season, an empty list or no playable episode all give 0.
     */
    private fun firstPlayableEpisodeIndex(season: SimbaSeason?): Int =
        (season?.episodes ?: emptyList())
            .indexOfFirst { !it.sources.isNullOrEmpty() }
            .takeIf { it >= 0 } ?: 0

    private fun launchPlayer(
        poster: SimbaPoster,
        source: SimbaSource,
        episode: SimbaEpisode?,
        subtitles: List<SimbaSubtitlePayload>,
        startPositionMs: Long,
    ) {
        // The whole source list is sent to the player together with the chosen source's id.
        val playerSources = currentSources()
        val intent =
            Intent(context, FilmPlayerActivity::class.java).apply {
                // Needed because the context may not be an Activity, and starting an activity from
                // one requires a new task.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                putExtra("url", source.url)
                putExtra("title", poster.title)
                putExtra(
                    "subtitle",
                    if (episode != null) {
                        "${poster.title.orEmpty()} • ${episode.title.orEmpty()}"
                    } else {
                        // Movies, which have no episode, show the poster's display type as the
                        // subtitle line.
                        poster.displayType
                    },
                )
                putExtra(
                    "image",
                    api.resolveImage(poster.cover ?: poster.image),
                )
                putExtra("kind", if (poster.isSeries) "serie" else "movie")
                putExtra("id", poster.id)
                putExtra("episodeId", episode?.id)
                putExtra("episodeTitle", episode?.title)
                // Season and episode are passed 1-based.
                putExtra("season", selectedSeasonIndex + 1)
                putExtra("episode", selectedEpisodeIndex + 1)
                putExtra("startPosition", startPositionMs)
                // The source list and subtitles are serialized with the same gson instance used
                // throughout this class.
                putExtra("sources", gson.i(playerSources))
                putExtra("currentSourceId", source.id)
                putExtra("subtitles", gson.i(subtitles))
                partyCode?.let {
                    putExtra("partyCode", it)
                    putExtra("partyHost", partyHost)
                }
            }
        // The watch-party code is used for one launch only, so the next playback doesn't join the
        // party again.
        partyCode = null
        partyHost = false
        // Music is paused before the player starts.
        pauseMusic()
        context.startActivity(intent)
    }

    companion object {
        private fun defaultState() = g_2(false, null)

        private fun defaultUserLabel(): String = "کاربر"

        private fun chooseEpisodePlayer(
            controller: FilmController,
            poster: SimbaPoster,
            sources: List<SimbaSource>,
        ) {
            // One source plays directly; otherwise the user picks from the source sheet.
            if (sources.size == 1) {
                // prepareAndPlay checks the URL itself, so a source with a blank URL only produces
                // a toast.
                controller.prepareAndPlay(poster, sources.first())
            } else {
                controller.sourceAction = FilmSourceAction.Play
                controller.sourceSheetVisible = true
            }
        }

        private fun downloadEpisode(
            controller: FilmController,
            episode: SimbaEpisode,
            sources: List<SimbaSource>,
        ) {
            // The episode is stored with the source, so executeDownload targets it even if the
            // selection changes before the sheet is confirmed.
            controller.pendingDownloadEpisode = episode
            // singleOrNull gives null for zero or several sources, leaving the choice to the
            // sheet.
            controller.pendingDownloadSource = sources.singleOrNull()
            controller.downloadModeSheetVisible = true
        }

        private fun onDownloadSourceResolved(
            controller: FilmController,
            poster: SimbaPoster,
            source: SimbaSource?,
            sources: List<SimbaSource>,
        ) {
            // For series, the currently selected episode is used; movies always clear it to null.
            controller.pendingDownloadEpisode = if (poster.isSeries) controller.currentEpisode() else null
            // An explicit source wins; otherwise a lone source is preselected.
            controller.pendingDownloadSource = source ?: sources.singleOrNull()
            controller.downloadModeSheetVisible = true
        }

        private fun updateContentTweet(controller: FilmController, updatedTweet: SocialTweet) {
            // Keeps the replies already loaded for this tweet, since the update replaces
            // everything else; other tweets stay as they are.
            controller.contentTweets = controller.contentTweets.map { current ->
                if (current.id == updatedTweet.id) updatedTweet.copy(replies = current.replies) else current
            }
        }

        private fun unitCallback(): () -> Unit = {}
    }
}
