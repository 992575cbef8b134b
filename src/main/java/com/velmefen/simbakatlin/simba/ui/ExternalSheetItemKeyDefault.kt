package com.velmefen.simbakatlin.simba.ui

/** Item callback for the external sources list that yields null for every item. */
object ExternalSheetItemKeyDefault : (Any?) -> Any? {
  /**
   * The argument is never read; every source gets the same null.
   */
  override fun invoke(item: Any?): Any? = null
}
