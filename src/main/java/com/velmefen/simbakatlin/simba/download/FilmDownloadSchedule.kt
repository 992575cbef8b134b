package com.velmefen.simbakatlin.simba.download

import com.velmefen.simbakatlin.simba.data.SimbaPrefs
import java.time.LocalDateTime
import java.time.ZoneId
import java.util.Locale

/**
 * قانون پنجرهٔ دانلود خودکار (ساعتی).
 *
 * این قانون به SimbaPrefs وصل است:
 * downloadScheduleEnabled / downloadStartHour / downloadStopHour.
 */
object FilmDownloadSchedule {

    fun isEnabled(prefs: SimbaPrefs): Boolean = prefs.downloadScheduleEnabled

    /**
     * Stored hours outside 0..23 are clamped, so 30 becomes 23.
     */
    fun startHour(prefs: SimbaPrefs): Int = prefs.downloadStartHour.coerceIn(0, 23)
    fun stopHour(prefs: SimbaPrefs): Int = prefs.downloadStopHour.coerceIn(0, 23)

    /**
     * آیا الان داخل پنجرهٔ مجاز دانلود هستیم؟
     * وقتی زمان‌بندی خاموش است همیشه true.
     * start == stop یعنی همهٔ ساعت‌ها مجازند (پنجرهٔ صفر).
     * پنجرهٔ طبیعی start<stop، و پنجرهٔ عبوری شب (start>stop) هردو قانونی‌اند.
     */
    fun withinWindow(prefs: SimbaPrefs, now: LocalDateTime = LocalDateTime.now()): Boolean {
        if (!isEnabled(prefs)) return true
        val start = startHour(prefs)
        val stop = stopHour(prefs)
        if (start == stop) return true
        val hour = now.hour
        return if (start < stop) {
            // The stop hour is exclusive, so 2–6 ends at 05:59.
            hour in start until stop
        } else {
            // Overnight window: 22–6 allows 22:00 through 05:59.
            hour >= start || hour < stop
        }
    }

    /**
     * زمانِ شروعِ بعدی پنجره.
     * - زمان‌بندی خاموش، یا الان داخل پنجره و در همان ساعتِ شروع → همان now
     * - در غیر این صورت → ساعت start امروز (یا فردا اگر گذشته)
     */
    fun nextStart(prefs: SimbaPrefs, now: LocalDateTime = LocalDateTime.now()): LocalDateTime {
        if (isEnabled(prefs)) {
            val start = startHour(prefs)
            // Inside the window but past its first hour, this still waits for the next start hour.
            // For example, a 2–6 window at 04:30 gives tomorrow 02:00. Only during the start hour
            // itself does it return now.
            if (!withinWindow(prefs, now) || now.hour != start) {
                val candidate = now.withHour(start).withMinute(0).withSecond(0).withNano(0)
                return if (candidate.isAfter(now)) candidate else candidate.plusDays(1)
            }
        }
        return now
    }

    /**
     * زمانِ stop امن: stopHour همان روز (یا فردا اگر گذشته).
     */
    fun nextStop(prefs: SimbaPrefs, now: LocalDateTime = LocalDateTime.now()): LocalDateTime {
        if (!isEnabled(prefs)) return now
        val stop = stopHour(prefs)
        val candidate = now.withHour(stop).withMinute(0).withSecond(0).withNano(0)
        // isAfter is strict, so any time within the stop hour, including its exact start, gives
        // tomorrow.
        return if (candidate.isAfter(now)) candidate else candidate.plusDays(1)
    }

    /** برچسب خوانا برای UI مثل "02:00". */
    fun label(hour: Int): String = "%02d:00".format(Locale.US, hour.coerceIn(0, 23))

    /**
     * زمان شروع مؤثر با اعمال پنجرهٔ ساعتی.
     *
     *   زمان‌بندی خاموش → همان desiredStart
     *   وسطِ پنجره        → desiredStart (مقدار غیرمثبت → 0)
     *   بیرون پنجره     → بیشترِ desiredStart و شروع بعدی پنجره
     */
    fun effectiveStart(
        prefs: SimbaPrefs,
        desiredStart: Long,
        now: LocalDateTime = LocalDateTime.now(),
    ): Long {
        if (!isEnabled(prefs)) return desiredStart
        // Zero or negative desired starts become 0, so outside the window maxOf returns the next
        // opening.
        val desired = desiredStart.takeIf { it > 0 } ?: 0L
        if (withinWindow(prefs, now)) return desired
        val nextOpen = nextStart(prefs, now)
            .atZone(ZoneId.systemDefault())
            .toInstant()
            .toEpochMilli()
        // The opening is converted using the system default zone, and a later desired start is
        // kept.
        return maxOf(desired, nextOpen)
    }

    /** خلاصهٔ یک‌خطی برای نمایش در UI. */
    fun summary(prefs: SimbaPrefs): String {
        if (!isEnabled(prefs)) return "غیرفعال • دانلود در هر ساعتی شروع می\u200cشود"
        return "فعال • از ${startHour(prefs).toString().padStart(2, '0')}:00 " +
            "تا ${stopHour(prefs).toString().padStart(2, '0')}:00"
    }
}
