package app.savedstate

import Z.CompositionLocal
import Z.StaticProvidableCompositionLocal
import app.dispatch.DefaultLocalProvider
import b3.g_2

object SavedStateRegistryOwnerLocal {

    // Uses the local exposed by the Compose UI platform when it can be looked up, else a static fallback
    @JvmField
    val localSavedStateRegistryOwner: CompositionLocal<*> = runCatching {
        // The !! throws if g_2 has no class loader, and runCatching turns that into the static
        // fallback.
        val clazz = g_2::class.java.classLoader!!
        val method = clazz.loadClass("androidx.compose.ui.platform.AndroidCompositionLocals_androidKt").getMethod("getLocalSavedStateRegistryOwner")
        // A T3.a annotation on the getter leads to the static fallback too.
        if (method.annotations.any { it is T3.a }) {
            null
        } else {
            method.invoke(null) as? CompositionLocal<*>
        }
    }.getOrNull() ?: StaticProvidableCompositionLocal(DefaultLocalProvider(24))

}
