/*
 * Reads the picked image on the IO dispatcher and shows a toast if it is unreadable, empty or too
 * large; otherwise it closes the avatar picker and passes the bytes, name and type to the social
 * upload.
 */
package com.velmefen.simbakatlin.simba.ui

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.velmefen.simbakatlin.simba.FilmController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun uploadAvatar(
    context: Context,
    film: FilmController,
    uri: Uri,
    avatarPickerOpen: MutableState<Boolean>,
) {
    val payload = withContext(Dispatchers.IO) {
        readAvatarPayload(context, uri)
    }
    if (payload == null || payload.first.isEmpty()) {
        Toast.makeText(context, "خواندن عکس انتخاب\u200cشده انجام نشد.", Toast.LENGTH_SHORT).show()
        return
    }
    // The limit is 6,291,456 bytes, so a file of exactly that size is still accepted.
    if (payload.first.size > 6 * 1024 * 1024) {
        Toast.makeText(context, "حجم عکس باید کمتر از ۶ مگابایت باشد.", Toast.LENGTH_SHORT).show()
        return
    }
    // The picker is closed only after both checks pass, so a rejected image leaves it open for
    // another choice.
    avatarPickerOpen.value = false
    film.social.uploadAvatar(payload.first, payload.second, payload.third)
}
