/*
 * Key function that returns null for every item it receives.
 */
package com.velmefen.simbakatlin.simba.ui

private object ComposerDefaultKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
