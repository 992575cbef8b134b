/*
 * Captures the arguments of one of two restart functions and replays them when invoke receives a
 * composer and an Integer flags value. The constructor that is used fixes the variant. Variant 0
 * replays FilmDetailScreenKt.restartPosterDetailContent with a controller and a poster, and
 * variant 1 replays FilmDownloadModeSheetKt.restartDownloadModeSheet with three strings and an
 * action. The two variants share fields, so the runtime type of a field depends on the variant
 * that stored it.
 */
package com.velmefen.simbakatlin.simba.ui;

import com.velmefen.simbakatlin.simba.FilmController;
import com.velmefen.simbakatlin.simba.data.SimbaPoster;

public final class FilmDetailCallbackLambda implements i4.e_2 {
   public final int variant;
   public final Object controllerOrFirstText;
   public final Object posterOrSecondText;
   public final String text;
   public final boolean flag;
   public final T3.c_2 callback;
   public final int changed;

   public FilmDetailCallbackLambda(FilmController controller, SimbaPoster poster, String text, boolean flag,
         i4.c_2 callback, int changed) {
      this.variant = 0;
      this.controllerOrFirstText = controller;
      this.posterOrSecondText = poster;
      this.text = text;
      this.flag = flag;
      this.callback = callback;
      this.changed = changed;
   }

   public FilmDetailCallbackLambda(String text, String firstText, String secondText, boolean flag,
         i4.a action, int changed) {
      // The second constructor stores text first and the two extra strings next, which is the
      // order restartDownloadModeSheet receives them in invoke.
      this.variant = 1;
      this.text = text;
      this.controllerOrFirstText = firstText;
      this.posterOrSecondText = secondText;
      this.flag = flag;
      this.callback = action;
      this.changed = changed;
   }

   @Override
   public final Object invoke(Object composer, Object flagsArg) {
      int flags;
      // The flags are unboxed before the switch, so a null or non-Integer flags value fails for
      // both variants.
      flags = (Integer)flagsArg;
      switch (this.variant) {
         case 0:
            // These casts only hold because the variant-0 constructor stored a FilmController and
            // a SimbaPoster, and the callback is cast back to i4.c_2 here and to i4.a in the other
            // branch.
            return FilmDetailScreenKt.restartPosterDetailContent(
               (FilmController)this.controllerOrFirstText, (SimbaPoster)this.posterOrSecondText, this.text, this.flag,
               (i4.c_2)this.callback, this.changed, (Z.o_2)composer, flags
            );
         default:
            return FilmDownloadModeSheetKt.restartDownloadModeSheet(
               this.text, (String)this.controllerOrFirstText, (String)this.posterOrSecondText, this.flag,
               (i4.a)this.callback, this.changed, (Z.o_2)composer, flags
            );
      } 
   }
}
