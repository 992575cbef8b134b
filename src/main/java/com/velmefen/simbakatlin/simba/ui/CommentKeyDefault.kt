package com.velmefen.simbakatlin.simba.ui

/** Item callback for the comments list that yields null for every item. */
object CommentKeyDefault : (Any?) -> Any? {
  /**
   * The argument is never read; every comment gets the same null.
   */
  override fun invoke(item: Any?): Any? = null
}
