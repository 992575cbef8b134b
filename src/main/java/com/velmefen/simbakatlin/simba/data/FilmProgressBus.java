/*
 * Lets one listener at a time be told when film progress is saved, through a process-wide
 * singleton that keeps the listener in a volatile static field.
 */
package com.velmefen.simbakatlin.simba.data;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class FilmProgressBus {
  public static final int $stable = 8;
  public static final FilmProgressBus INSTANCE = new FilmProgressBus();
  /**
   * Volatile, so a listener set on one thread is seen by notifySaved on another. Setting a new
   * listener replaces the old one.
   */
  private static volatile Function1<Boolean, Unit> listener;

  private FilmProgressBus() {
  }

  public final Function1<Boolean, Unit> getListener() {
    return listener;
  }

  public final void setListener(Function1<Boolean, Unit> listener) {
    FilmProgressBus.listener = listener;
  }

  public final void notifySaved(boolean immediate) {
    // The listener is read once into a local, so a concurrent setListener(null) between the check
    // and the call cannot cause a NullPointerException.
    Function1<Boolean, Unit> listener = FilmProgressBus.listener;
    if (listener != null) {
      listener.invoke(immediate);
    }
  }
}
