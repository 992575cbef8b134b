package com.velmefen.simbakatlin.simba.social

// ═══════════════════════════════════════════════════════════════════════
// COMMENTS
// ═══════════════════════════════════════════════════════════════════════

data class SocialCommentUser(
    val id: Long = 0,
    val name: String = "",
    val avatar: String? = null,
    val title: String = "",
    val level: Int = 1,
    val levelName: String = "",
    val verified: Boolean = false,
)
