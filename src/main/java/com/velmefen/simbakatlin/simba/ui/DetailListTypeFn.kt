/*
 * Turns a lazy-list index into a content type by applying contentType to the public list at that
 * position, nulls included.
 */
package com.velmefen.simbakatlin.simba.ui

import com.velmefen.simbakatlin.simba.social.SocialPublicList

class DetailListTypeFn(
    private val contentType: (SocialPublicList?) -> Any?,
    private val items: List<SocialPublicList?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
