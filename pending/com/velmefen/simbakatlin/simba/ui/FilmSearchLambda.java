/*
 * Replays one of two text-field restart functions with the captured text, action, callback and
 * changed values when invoke supplies a composer and Integer flags.
 */
package com.velmefen.simbakatlin.simba.ui;

public final class FilmSearchLambda implements i4.e_2 {
   public final int variant;
   public final String text;
   public final i4.c_2 callback;
   public final i4.a action;
   public final int changed;

   /**
    * This constructor takes (String, i4.a, i4.c_2, int) and sets variant 0, while the other takes
    * (String, i4.c_2, i4.a, int) and sets variant 1. Java chooses between them from the static
    * argument types, so passing the action before the callback yields the profile text input. Both
    * branches of invoke pass action and callback in the same order.
    */
   public FilmSearchLambda(String text, i4.a action, i4.c_2 callback, int changed) {
      this.variant = 0;
      this.text = text;
      this.action = action;
      this.callback = callback;
      this.changed = changed;
   }

   public FilmSearchLambda(String text, i4.c_2 callback, i4.a action, int changed) {
      this.variant = 1;
      this.text = text;
      this.callback = callback;
      this.action = action;
      this.changed = changed;
   }

   @Override
   public final Object invoke(Object composer, Object flagsArg) {
      int flags = (Integer)flagsArg;
      switch (this.variant) {
         case 0:
            return FilmProfileExtrasKt.restartProfileTextInput(this.text, this.action, this.callback, this.changed,
                  (Z.o_2) composer, flags);
         default:
            return FilmSearchScreenKt.restartSearchBar(this.text, this.action, this.callback, this.changed,
                  (Z.o_2) composer, flags);
      } 
   }
}
