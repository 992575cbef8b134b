/*
 * Wraps a per-source key function so a lazy list can ask for keys by index alone.
 */
package com.velmefen.simbakatlin.simba.ui

import com.velmefen.simbakatlin.simba.data.SimbaSource

class DetailSourceKeyFn(
    private val key: (SimbaSource) -> Any,
    private val items: List<SimbaSource>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
