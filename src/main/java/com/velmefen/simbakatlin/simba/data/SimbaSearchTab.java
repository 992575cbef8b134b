/*
 * Names the two search tabs, each with a display label. getEntries returns a list built once from
 * values(), in declaration order.
 */
package com.velmefen.simbakatlin.simba.data;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;


public enum SimbaSearchTab {
  Persian("فارسی"),
  English("English");

  private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
  private final String label;

  public static EnumEntries getEntries() {
    return $ENTRIES;
  }

  private SimbaSearchTab(String label) {
    this.label = label;
  }

  public final String getLabel() {
    return this.label;
  }
}
