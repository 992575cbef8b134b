package com.velmefen.simbakatlin.simba.data

import android.util.Base64

data class SimbaComment(
    val id: Long? = null,
    val user: String? = null,
    val content: String? = null,
    val enabled: Boolean? = null,
    val image: String? = null,
    val created: String? = null,
) {
    // Decodes Base64 content; falls back to the raw text when decoding fails or yields blank text.
    fun decodedContent(): String {
        val raw = content?.trim().orEmpty()
        // Blank content returns "" without attempting a decode.
        if (raw.isEmpty()) return ""

        // Line breaks are removed first so wrapped Base64 text decodes as one block.
        val base64Input = raw.filterNot { it == '\n' || it == '\r' }.trim()
        val decoded = runCatching {
            // Malformed input makes decode throw, and runCatching turns that into null.
            String(Base64.decode(base64Input, Base64.DEFAULT), Charsets.UTF_8).trim()
        }.getOrNull()

        return decoded?.takeIf { it.isNotBlank() } ?: raw
    }
}
