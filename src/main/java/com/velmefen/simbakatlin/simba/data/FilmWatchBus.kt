package com.velmefen.simbakatlin.simba.data

/**
 * Relays watch reports to the registered [listener]; reports with a blank name or a
 * non-positive watch time are dropped.
 */
object FilmWatchBus {

    /**
     * Volatile so that a listener set on one thread is seen by reporting threads.
     */
    @Volatile
    var listener: ((name: String, kind: String, category: String?, watchSeconds: Int) -> Unit)? = null

    fun report(name: String?, kind: String, category: String?, watchSeconds: Int) {
        val safeName = name?.takeIf { it.isNotBlank() } ?: return
        if (watchSeconds <= 0) return
        // With no listener set, the report is discarded.
        listener?.invoke(safeName, kind, category, watchSeconds)
    }
}
