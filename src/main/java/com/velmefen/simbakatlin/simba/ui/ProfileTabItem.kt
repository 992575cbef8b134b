/*
 * Pairs a profile tab key with its label; equality compares both fields.
 */
package com.velmefen.simbakatlin.simba.ui

internal data class ProfileTabItem(
	val key: String,
	val label: String
)
