package com.velmefen.simbakatlin.simba.data;

import Z0.l_2;

import a4.a;

public enum SimbaSearchTab {
  Persian("فارسی"),
  English("English");

  /**
   * Built from values(), so the entries follow declaration order: Persian, then English.
   */
  private static final a $ENTRIES = l_2.m(values());
  private final String label;

  public static a getEntries() {
    return $ENTRIES;
  }

  /**
   * The label is the only per-constant data; it is displayed text, not a key.
   */
  private SimbaSearchTab(String label) {
    this.label = label;
  }

  public final String getLabel() {
    return this.label;
  }
}
