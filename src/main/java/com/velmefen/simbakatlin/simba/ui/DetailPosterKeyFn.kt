/*
 * Lets a per-poster key function serve as an index-based key lambda by looking up items by
 * position.
 */
package com.velmefen.simbakatlin.simba.ui

import com.velmefen.simbakatlin.simba.data.SimbaPoster

class DetailPosterKeyFn(
    private val key: (SimbaPoster) -> Any,
    private val items: List<SimbaPoster>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
