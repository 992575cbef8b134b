package com.velmefen.simbakatlin.simba

import android.net.Uri
import com.velmefen.simbakatlin.simba.data.SimbaDownloadItem
import com.velmefen.simbakatlin.simba.download.FilmDownloadManager

/**
 * Resolved through FilmDownloadManager with this controller's context; the result may be null.
 */
private fun FilmController.playableUri(item: SimbaDownloadItem): Uri? {
    return FilmDownloadManager.resolvePlayableUri(this.context, item)
}
