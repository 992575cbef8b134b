/*
 * Index-based content-type lambda that applies contentType to the poster at that position, which
 * may be null.
 */
package com.velmefen.simbakatlin.simba.ui

import com.velmefen.simbakatlin.simba.data.SimbaPoster

class DetailPosterTypeFn(
    private val contentType: (SimbaPoster?) -> Any?,
    private val items: List<SimbaPoster?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
