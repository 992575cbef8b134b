package com.velmefen.simbakatlin.simba.ui

/** Applies the key callback to the source at the given list index. */
class ExternalSheetItemKeyAt(
  private val key: (Any?) -> Any,
  private val items: List<Any?>,
) : (Int) -> Any {
  /**
   * The index must be within items, or the list lookup throws.
   */
  override fun invoke(index: Int): Any = key.invoke(items[index])
}
