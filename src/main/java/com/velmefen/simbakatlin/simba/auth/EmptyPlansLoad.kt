/*
 * Suspending callback that ignores its scope and asks the controller to load packages, always
 * passing true.
 */
package com.velmefen.simbakatlin.simba.auth

import kotlinx.coroutines.CoroutineScope

internal class EmptyPlansLoad(private val auth: SimbaAuthController) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        auth.loadPackages(true)
    }
}
