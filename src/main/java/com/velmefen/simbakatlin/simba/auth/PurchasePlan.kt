/*
 * Starts a purchase for a chosen package and leaves a Persian result message in shared state.
 * PurchasePlan asks the controller for a payment URL. With a URL, it opens a view intent and tells
 * the user to return and refresh their status. Without one, it shows the controller's notice or a
 * fallback failure text. startPayment runs it in a child coroutine scope and returns the message.
 */
package com.velmefen.simbakatlin.simba.auth

import com.velmefen.simbakatlin.simba.data.SimbaPackage
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

internal class PurchasePlan(
    private val auth: SimbaAuthController,
    private val selected: SimbaPackage,
    private val context: Context,
    private val message: MutableState<String>,
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        val url = auth.purchase(selected)
        if (url != null) {
            // runCatching swallows launch failures, such as no app handling the URL, and the
            // message is still set afterwards.
            runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
            message.value = "پس از تکمیل پرداخت، به برنامه برگرد و وضعیت را به\u200cروزرسانی کن."
        } else {
            message.value = auth.notice ?: "درخواست پرداخت انجام نشد."
        }
    }
}

/**
 * Runs PurchasePlan and returns its message for the screen's payment dialog.
 */
internal suspend fun SimbaAuthController.startPayment(context: Context, plan: SimbaPackage): String? {
    val message = mutableStateOf("")
    coroutineScope { PurchasePlan(this@startPayment, plan, context, message)(this) }
    return message.value
}
