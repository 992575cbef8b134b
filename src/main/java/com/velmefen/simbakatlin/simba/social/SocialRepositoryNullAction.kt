/*
 * A file-private singleton zero-argument function that always returns null.
 */
package com.velmefen.simbakatlin.simba.social

private object SocialRepositoryNullAction : () -> Nothing? {
    override fun invoke(): Nothing? = null
}
