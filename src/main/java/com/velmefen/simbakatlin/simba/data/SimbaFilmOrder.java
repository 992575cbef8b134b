/*
 * Lists the film sort orders, each pairing a value string with a display label.
 */
package com.velmefen.simbakatlin.simba.data;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;


public enum SimbaFilmOrder {
  Created("created", "جدیدترین"),
  Views("views", "محبوب\u200cترین"),
  Imdb("imdb", "بهترین IMDb"),
  Rating("rating", "امتیاز"),
  Year("year", "سال ساخت"),
  Title("title", "الفبا");

  /**
   * Built once from values(), so getEntries returns the same list, in declaration order, on every
   * call.
   */
  private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
  private final String label;
  private final String value;

  public static EnumEntries getEntries() {
    return $ENTRIES;
  }

  /**
   * The constructor takes the value first and the label second, matching each entry above.
   * Swapping them would show values as labels.
   */
  private SimbaFilmOrder(String value, String label) {
    this.value = value;
    this.label = label;
  }

  public final String getValue() {
    return this.value;
  }

  public final String getLabel() {
    return this.label;
  }
}
