/*
 * Holds one emoji and its count, defaulting to empty and zero.
 */
package com.velmefen.simbakatlin.simba.social

data class SocialEmojiCount(val emoji: String = "", val count: Int = 0)
