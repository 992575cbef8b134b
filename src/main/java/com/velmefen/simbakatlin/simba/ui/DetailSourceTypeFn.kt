/*
 * Index-based content-type lambda that applies contentType to the source at that index, null
 * entries included.
 */
package com.velmefen.simbakatlin.simba.ui

import com.velmefen.simbakatlin.simba.data.SimbaSource

class DetailSourceTypeFn(
    private val contentType: (SimbaSource?) -> Any?,
    private val items: List<SimbaSource?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
