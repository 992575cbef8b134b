/*
 * Refreshes the subscription through the controller, then shows a short Persian toast. The toast
 * says whether a subscription is active, read from isSubscribed after the refresh finishes.
 */
package com.velmefen.simbakatlin.simba.auth

import android.content.Context
import android.widget.Toast
import kotlinx.coroutines.CoroutineScope

internal class RefreshSubscription(
    private val auth: SimbaAuthController,
    private val context: Context,
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        auth.refreshSubscription()
        Toast.makeText(
            context,
            if (auth.isSubscribed) "اشتراک فعال است" else "اشتراک فعالی پیدا نشد",
            Toast.LENGTH_SHORT,
        ).show()
    }
}
