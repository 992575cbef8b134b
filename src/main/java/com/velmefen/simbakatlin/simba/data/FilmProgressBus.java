package com.velmefen.simbakatlin.simba.data;

import i4.c_2;

public final class FilmProgressBus {
  public static final int $stable = 8;
  public static final FilmProgressBus INSTANCE = new FilmProgressBus();
  /**
   * Volatile so a listener set on one thread is seen by notifySaved on another; only one listener
   * is held, and setting a new one replaces the old.
   */
  private static volatile c_2 listener;

  private FilmProgressBus() {
  }

  public final c_2 getListener() {
    return listener;
  }

  /**
   * Passing null clears the listener, after which notifySaved does nothing.
   */
  public final void setListener(c_2 listener) {
    FilmProgressBus.listener = listener;
  }

  public final void notifySaved(boolean z) {
    // Read the volatile field once into a local so a concurrent setListener(null) cannot clear it
    // between the null check and the call.
    c_2 listener = FilmProgressBus.listener;
    if (listener != null) {
      listener.invoke(z);
    }
  }
}
