/*
 * Holds one c0_2 entry, and when a is called with a row scope, a composer and Integer flags,
 * forwards them to FilmProfileExtrasKt.primaryRowContent for variant 0 or to secondaryRowContent
 * for any other variant.
 */
package com.velmefen.simbakatlin.simba.ui;

import Z.c0_2;

import x.b0_2;

public final class FilmProfileExtrasLambda implements i4.f_2 {
   public final int variant;
   public final c0_2 entry;

   public FilmProfileExtrasLambda(int variant, c0_2 entry) {
      this.variant = variant;
      this.entry = entry;
   }

   @Override
   public final Object a(Object scope, Object composer, Object flagsArg) {
      // The scope must be a b0_2, or this cast throws ClassCastException before any content
      // function runs.
      b0_2 rowScope = (b0_2)scope;
      Z.o_2 currentComposer = (Z.o_2)composer;
      int flags = (Integer)flagsArg;
      switch (this.variant) {
         case 0:
            return FilmProfileExtrasKt.primaryRowContent(this.entry, rowScope, currentComposer, flags);
         default:
            return FilmProfileExtrasKt.secondaryRowContent(this.entry, rowScope, currentComposer, flags);
      } 
   }
}
