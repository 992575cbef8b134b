/*
 * Groups a trend scope with its title and subtitle; equality compares all three.
 */
package com.velmefen.simbakatlin.simba.ui

data class TrendScopeInfo(
	val scope: String,
	val title: String,
	val subtitle: String
)
