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
        title = { Text("اشتراک سیمبا") },
        text = { Text(controller.paywallMessage.orEmpty()) },
        confirmButton = { TextButton(controller::subscribeFromPaywall) { Text(if (controller.loggedIn) "خرید اشتراک" else "ورود و خرید اشتراک") } },
        dismissButton = { TextButton(controller::dismissPaywall) { Text("بعداً") } },
    )
    if (controller.subscriptionNoticeOpen) AlertDialog(
        onDismissRequest = controller::dismissSubscriptionNotice,
        title = { Text("اشتراک سیمبا") },
        text = { Text(controller.subscriptionNoticeMessage.orEmpty()) },
        confirmButton = { TextButton(controller::subscribeFromNotice) { Text("تمدید اشتراک") } },
        dismissButton = { TextButton(controller::dismissSubscriptionNotice) { Text("بستن") } },
    )
}
