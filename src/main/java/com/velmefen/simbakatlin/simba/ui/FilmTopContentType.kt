/*
 * Index-based content-type lookup that assigns no type to any entry.
 */
package com.velmefen.simbakatlin.simba.ui

import com.velmefen.simbakatlin.simba.social.SocialTopContent

internal class FilmTopContentType(private val items: List<SocialTopContent>) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? {
        // Items carry no content type.
        items[index]
        return null
    }
}
