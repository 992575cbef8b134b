/*
 * Reads a content URI fully into memory and returns its bytes, a file name and a MIME type, or
 * null if any step throws.
 */
package com.velmefen.simbakatlin.simba.ui

import android.content.Context
import android.net.Uri
import java.io.ByteArrayOutputStream
import kotlin.math.max

internal fun readAvatarPayload(context: Context, uri: Uri): Triple<ByteArray, String, String>? =
    runCatching {
        val type = context.contentResolver.getType(uri) ?: "image/jpeg"
        val bytes = context.contentResolver.openInputStream(uri)?.use { input ->
            val output = ByteArrayOutputStream(max(8_192, input.available()))
            input.copyTo(output)
            output.toByteArray()
        } ?: ByteArray(0)
        Triple(
            bytes,
            uri.lastPathSegment?.substringAfterLast('/') ?: "avatar.jpg",
            type,
        )
    }.getOrNull()
