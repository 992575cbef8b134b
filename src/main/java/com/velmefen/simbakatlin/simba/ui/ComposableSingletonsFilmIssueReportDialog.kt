/*
 * Keeps three text lambdas in one object so each is created once and reused: a muted cancel label,
 * plus a label and a placeholder that are both set at 10sp.
 */
package com.velmefen.simbakatlin.simba.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

internal object ComposableSingletonsFilmIssueReportDialog {

    /**
     * The RowScope receiver matches the content slot of Material buttons, which lay out their
     * content in a row.
     */
    internal val cancelLabel: @Composable RowScope.() -> Unit = {
        Text(
            "\u0627\u0646\u0635\u0631\u0627\u0641",
            color = filmMuted,
        )
    }

    internal val detailsLabel: @Composable () -> Unit = {
        Text(
            "\u062a\u0648\u0636\u06cc\u062d \u0628\u06cc\u0634\u062a\u0631 (\u0627\u062e\u062a\u06cc\u0627\u0631\u06cc)",
            fontSize = 10.sp,
        )
    }

    internal val detailsPlaceholder: @Composable () -> Unit = {
        Text(
            "\u0645\u062b\u0644\u0627\u064b: \u06a9\u06cc\u0641\u06cc\u062a \u06f7\u06f2\u06f0 \u0644\u06cc\u0646\u06a9 \u062f\u0648\u0645 \u067e\u062e\u0634 \u0646\u0645\u06cc\u200c\u0634\u0648\u062f \u06cc\u0627 \u0632\u06cc\u0631\u0646\u0648\u06cc\u0633 \u0647\u0645\u0627\u0647\u0646\u06af \u0646\u06cc\u0633\u062a...",
            fontSize = 10.sp,
        )
    }
}
