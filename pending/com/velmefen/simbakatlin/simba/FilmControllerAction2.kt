/*
 * A private singleton that can be called with no arguments and always returns null.
 */
package com.velmefen.simbakatlin.simba

private object FilmControllerAction2 : () -> Nothing? {
    override operator fun invoke(): Nothing? {
        return null
    }
}
