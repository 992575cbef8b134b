/*
 * Pairs a link with its title; either may be null.
 */
package com.velmefen.simbakatlin.simba.data

data class SimbaCuratedLink(
    val title: String? = null,
    val link: String? = null,
)
