package com.velmefen.simbakatlin.simba.ui

/** Item callback for the comments list that yields null for every item. */
object CommentTypeDefault : (Any?) -> Any? {
  /**
   * The argument is never read; every comment gets the same null.
   */
  override fun invoke(ignored: Any?): Any? = null
}
