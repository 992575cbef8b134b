package com.velmefen.simbakatlin.simba.player

import Z0.k_2

/** Subtitle font choice: key, display label and font family. */
private data class SubtitleFontOption(val key: String, val label: String, val family: k_2)
