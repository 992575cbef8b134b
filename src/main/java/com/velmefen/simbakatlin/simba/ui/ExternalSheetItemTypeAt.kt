package com.velmefen.simbakatlin.simba.ui

/** Applies the content type callback to the source at the given list index. */
class ExternalSheetItemTypeAt(
  private val contentType: (Any?) -> Any?,
  private val items: List<Any?>,
) : (Int) -> Any? {
  /**
   * The index must be within items; a null item reaches the callback.
   */
  override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
