/*
 * Hands a video download link to an external download manager picked by mode, or sends the user to
 * that app's store page when none is installed. open builds one view intent with a video MIME type
 * and title extras, copies it for each candidate package and launches the first copy that resolves
 * to an activity. When no copy resolves, the caller's onMissing runs first, then the market page
 * of the first listed package opens, with the web store page as the second try.
 */
package com.velmefen.simbakatlin.simba

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast

object FilmExternalDownloaders {
    private val IDM_PACKAGES = listOf("idm.internet.download.manager", "idm.internet.download.manager.plus")
    private val ADM_PACKAGES = listOf("com.dv.adm", "com.dv.adm.pay")

    fun open(context: Context, url: String, title: String, mode: FilmDownloadMode, onMissing: () -> Unit) {
        if (url.isBlank()) { Toast.makeText(context, "لینک دانلود معتبر نیست.", Toast.LENGTH_SHORT).show(); return }
        val packages = when (mode) {
            FilmDownloadMode.Idm -> IDM_PACKAGES
            FilmDownloadMode.Adm -> ADM_PACKAGES
            // Internal has no packages, so it always reaches onMissing and opens no store page.
            FilmDownloadMode.Internal -> emptyList()
        }
        val intent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(Uri.parse(url), "video/*")
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            putExtra("title", title)
            putExtra(Intent.EXTRA_TITLE, title)
        }
        // List order decides which app wins when more than one is installed.
        val target = packages.firstNotNullOfOrNull { packageName ->
            Intent(intent).setPackage(packageName).takeIf { it.resolveActivity(context.packageManager) != null }
        }
        if (target != null) {
            runCatching { context.startActivity(target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
                .onFailure { Toast.makeText(context, "برنامه دانلود باز نشد.", Toast.LENGTH_SHORT).show() }
            return
        }
        // onMissing runs before the store is tried, whether or not a store page can open.
        onMissing()
        packages.firstOrNull()?.let { packageName ->
            val marketIntent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val webIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            runCatching { context.startActivity(marketIntent) }.onFailure { runCatching { context.startActivity(webIntent) } }
        }
    }
}
