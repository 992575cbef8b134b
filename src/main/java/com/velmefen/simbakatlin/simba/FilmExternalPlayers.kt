/*
 * Picks the target for a video link: the named player app when a package is given, otherwise the
 * system chooser. open builds one view intent, then either copies it with the chosen package set
 * or wraps it in a chooser. A package counts as installed when it has a launch intent or the
 * package manager returns package info for it. If no candidate is installed, a toast shows, the
 * store page of the first candidate opens and nothing plays.
 */
package com.velmefen.simbakatlin.simba

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast

/** Opens video links in an external player app, or in a chooser when no player is given. */
object FilmExternalPlayers {
    const val VLC = "org.videolan.vlc"
    const val MX = "com.mxtech.videoplayer.ad"
    const val MX_PRO = "com.mxtech.videoplayer.pro"
    const val KM = "com.kmplayer"
    const val GOM = "com.gretech.gomplayerko"

    private fun openStore(context: Context, packageName: String) {
        val market = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val web = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        runCatching { context.startActivity(market) }.onFailure { runCatching { context.startActivity(web) } }
    }

    /**
     * MX maps to [MX, MX_PRO], so MX is checked first and gets the store page. Any other name maps
     * to a one-element list, even names not among the constants.
     */
    private fun packagesFor(packageName: String): List<String> = when (packageName) {
        MX -> listOf(MX, "com.mxtech.videoplayer.pro")
        else -> listOf(packageName)
    }

    fun open(context: Context, url: String, title: String, player: String? = null) {
        if (url.isBlank()) { Toast.makeText(context, "لینک پخش معتبر نیست.", Toast.LENGTH_SHORT).show(); return }
        val intent = Intent(Intent.ACTION_VIEW).apply {
            // This variant lowercases the URI scheme and the MIME type before setting them.
            setDataAndTypeAndNormalize(Uri.parse(url), "video/*")
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            putExtra("title", title)
            // These extras ask a player that reads them to start at position zero.
            putExtra("from_start", false)
            putExtra("position", 0)
        }
        val direct = player?.let { selected ->
            val packageManager = context.packageManager
            packagesFor(selected).firstOrNull { packageName ->
                packageManager.getLaunchIntentForPackage(packageName) != null ||
                    runCatching { packageManager.getPackageInfo(packageName, 0) }.isSuccess
            }?.let { packageName ->
                Intent(intent).setPackage(packageName)
            } ?: run {
                Toast.makeText(context, "این پلیر نصب نیست؛ فروشگاه باز می\u200cشود.", Toast.LENGTH_SHORT).show()
                // first() cannot throw, since packagesFor never returns an empty list.
                openStore(context, packagesFor(selected).first())
                // This returns from open itself, so neither the direct launch nor the chooser
                // runs.
                return
            }
        }
        // direct is null only when no player was passed, because a missing player has already
        // returned.
        if (direct != null) {
            runCatching { context.startActivity(direct.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
                .onFailure { Toast.makeText(context, "پلیر خارجی باز نشد.", Toast.LENGTH_SHORT).show() }
        } else {
            // The chooser lists every app that handles the intent and leaves the choice to the
            // user.
            val chooser = Intent.createChooser(intent, "پخش با پلیر خارجی").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            runCatching { context.startActivity(chooser) }
                .onFailure { Toast.makeText(context, "پلیر خارجی باز نشد.", Toast.LENGTH_SHORT).show() }
        }
    }
}
