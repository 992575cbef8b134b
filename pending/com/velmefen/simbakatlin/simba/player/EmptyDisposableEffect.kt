/*
 * Implements dispose with an empty body, so disposing an instance does nothing.
 */
package com.velmefen.simbakatlin.simba.player

import Z.I_2

class EmptyDisposableEffect : I_2 {
    override fun dispose() {}
}
