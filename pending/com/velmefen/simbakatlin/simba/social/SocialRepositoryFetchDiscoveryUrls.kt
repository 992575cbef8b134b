package com.velmefen.simbakatlin.simba.social

import A3.i_2
import M1.j_2

/**
 * Fetches the discovery file and extracts candidate server URLs from it.
 *
 * @return The URLs found. If anything fails, an empty list.
 */
private suspend fun SocialRepository.fetchDiscoveryUrlsBody(): List<String> {
    val url = "https://config.example/discovery/new-simba-v1.txt"
    if (url.isBlank()) return emptyList()
    return runCatching {
        val request = i_2().C(url).u("Accept", "text/plain, application/json").u("Cache-Control", "no-cache").u("User-Agent", "SimbaSocial/2.0").w("GET", null).i()
        configClient.a(request).e().use { response ->
            if (!response.b()) return@use emptyList()
            val text = (response.p?.e() ?: "").trim()
            if (text.isBlank()) return@use emptyList()
            // A LinkedHashSet drops duplicates and keeps first-found order, so JSON fields come
            // before regex matches.
            val urls = LinkedHashSet<String>()
            // If the body is not JSON, this is null and only the text scans below apply.
            val root = runCatching { j_2.a0(text).e() }.getOrNull()
            if (root != null) {
                // The order of these keys sets the order of the resulting URLs.
                val keys = listOf("api", "url", "base_url", "baseUrl", "domain", "server", "link")
                for (field in keys) {
                    stringOrNull(root, field)?.takeIf { it.isNotBlank() }?.let { urls.add(it) }
                }
                root.n("data")?.let { data ->
                    for (field in keys) {
                        stringOrNull(data, field)?.takeIf { it.isNotBlank() }?.let { urls.add(it) }
                    }
                }
            }
            Regex("https?://[^\\s\"'<>]+").findAll(text).forEach { match ->
                urls.add(match.value.trim().trimEnd(',', ';'))
            }
            // This runs only if nothing was found. A line like "api.example.org" is kept; lines
            // with no dot, with a space, or over 300 characters are dropped.
            if (urls.isEmpty()) {
                // Fall back to treating each line as a bare host or URL.
                text.lineSequence().map(::cleanUrlCandidate).filter(::containsDot).filter(::isPlausibleUrl).forEach { urls.add(it) }
            }
            urls.toList()
        }
    }.getOrDefault(emptyList())
}

private fun cleanUrlCandidate(value: String): String = value.trim().trim('"', '\'', '[', ']')

private fun containsDot(value: String): Boolean = value.contains('.')

private fun isPlausibleUrl(value: String): Boolean = value.isNotBlank() && value.length <= 300 && !value.contains(' ')
