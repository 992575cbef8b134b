/*
 * Shows the paywall and the subscription notice as two alert dialogs, each composed only while its
 * controller flag is true. The message text comes from the controller, and every button calls back
 * into it, so a dialog closes only when the controller clears its flag. Both can be composed at
 * once if both flags are set.
 */
package com.velmefen.simbakatlin.simba.ui

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import com.velmefen.simbakatlin.simba.FilmController

// پی‌وال و یادآوری اشتراک؛ هر دو به صفحه خرید اشتراک می‌روند.
@Composable
fun FilmPaywallDialog(controller: FilmController) {
    if (controller.paywallOpen) AlertDialog(
        onDismissRequest = controller::dismissPaywall,
        title = ComposableSingletons.paywallTitle,
        text = { Text(controller.paywallMessage) },
        confirmButton = { TextButton(controller::subscribeFromPaywall, content = ComposableSingletons.buySubscriptionLabel) },
        dismissButton = { TextButton(controller::dismissPaywall, content = ComposableSingletons.laterLabel) },
    )
    if (controller.subscriptionNoticeOpen) AlertDialog(
        onDismissRequest = controller::dismissSubscriptionNotice,
        title = { Text("اشتراک سیمبا") },
        text = { Text(controller.subscriptionNoticeMessage) },
        confirmButton = { TextButton(controller::subscribeFromNotice) { Text("تمدید اشتراک") } },
        dismissButton = { TextButton(controller::dismissSubscriptionNotice) { Text("بستن") } },
    )
}
