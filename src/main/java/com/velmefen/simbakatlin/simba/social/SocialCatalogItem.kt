/*
 * Holds a catalog entry's id, title, type, year and genres as strings.
 */
package com.velmefen.simbakatlin.simba.social

data class SocialCatalogItem(
    val id: String,
    val title: String,
    val type: String,
    val year: String,
    val genres: String,
)
