/*
 * Groups the ranked rows for one year with the list of selectable years.
 */
package com.velmefen.simbakatlin.simba.social

data class SocialContentRankPage(
    val year: Int = 0,
    val years: List<Int> = emptyList(),
    val items: List<SocialContentRank> = emptyList()
)
