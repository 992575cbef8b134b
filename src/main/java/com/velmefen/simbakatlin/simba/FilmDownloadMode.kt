/*
 * Lists the download handlers, each with its lowercase key string.
 */
package com.velmefen.simbakatlin.simba

enum class FilmDownloadMode(val key: String) { Internal("internal"), Idm("idm"), Adm("adm") }
