package com.velmefen.simbakatlin.simba.player

import androidx.compose.ui.text.font.FontFamily

/** Subtitle font choice: key, display label and font family. */
internal data class SubtitleFontOption(val key: String, val label: String, val family: FontFamily)

// The toolkit's own font families; the key is what SimbaPrefs.subtitleFont keeps. The first one is the default.
internal val subtitleFontOptions = listOf(
    SubtitleFontOption("vazirmatn", "پیش‌فرض", FontFamily.Default),
    SubtitleFontOption("sans-serif", "ساده", FontFamily.SansSerif),
    SubtitleFontOption("serif", "سریف", FontFamily.Serif),
    SubtitleFontOption("monospace", "هم‌عرض", FontFamily.Monospace),
    SubtitleFontOption("cursive", "دست‌نویس", FontFamily.Cursive),
)
